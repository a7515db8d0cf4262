package config;

import android.graphics.BitmapFactory;

/**
 * How loaded images are decoded and cached.
 */
public final class DisplayOptions {
    /**
     * Images wider than this are decoded at a power-of-two reduced size; 0 keeps the full size.
     */
    public final int maxWidth;
    public final Object tag;
    public final boolean skipMemoryCache;
    public final BitmapFactory.Options decodeOptions;

    public DisplayOptions(int maxWidth, Object tag, boolean skipMemoryCache, BitmapFactory.Options decodeOptions) {
        this.maxWidth = maxWidth;
        this.tag = tag;
        this.skipMemoryCache = skipMemoryCache;
        this.decodeOptions = decodeOptions;
    }

    public final int getMaxWidth() {
        return maxWidth;
    }

    public final Object getTag() {
        return tag;
    }

    public final boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public final BitmapFactory.Options getDecodeOptions() {
        return decodeOptions;
    }
}
