/*
 * Holds what one bitmap load needs: cache key, source URI, target, memory policy, listener, and
 * values read from DisplayOptions when the request is built. The decode options are copied field
 * by field into a fresh BitmapFactory.Options, so assigning fields on the request's copy leaves
 * the DisplayOptions object unchanged.
 */
package image.request;

import android.graphics.BitmapFactory;
import android.os.Build;

import config.DisplayOptions;
import io.cache.ImageAware;
import listener.ImageListener;

public final class BitmapRequest {

    public final ImageListener listener;
    public final int maxWidth;
    public final int memoryPolicy;
    public final String key;
    public final String uri;
    public final Object tag;
    public final BitmapFactory.Options decodeOptions;
    public final ImageAware target;
    public final boolean skipMemoryCache;

    public BitmapRequest(String key, String uri, ImageAware target, int memoryPolicy,
            ImageListener listener, DisplayOptions options) {
        this.key = key;
        this.uri = uri;
        this.target = target;
        maxWidth = options.getMaxWidth();
        this.memoryPolicy = memoryPolicy;
        this.listener = listener;
        tag = options.getTag();
        skipMemoryCache = options.isSkipMemoryCache();
        decodeOptions = new BitmapFactory.Options();
        copyOptions(options.getDecodeOptions(), decodeOptions);
    }

    public final void copyOptions(BitmapFactory.Options src, BitmapFactory.Options dest) {
        dest.inDensity = src.inDensity;
        dest.inDither = src.inDither;
        dest.inInputShareable = src.inInputShareable;
        dest.inJustDecodeBounds = src.inJustDecodeBounds;
        dest.inPreferredConfig = src.inPreferredConfig;
        dest.inPurgeable = src.inPurgeable;
        dest.inSampleSize = src.inSampleSize;
        dest.inScaled = src.inScaled;
        dest.inScreenDensity = src.inScreenDensity;
        dest.inTargetDensity = src.inTargetDensity;
        // inTempStorage, and inBitmap below, are references, so both options objects share the
        // same array and bitmap rather than separate copies.
        dest.inTempStorage = src.inTempStorage;
        // inPreferQualityOverSpeed exists only from API 10 (GINGERBREAD_MR1), so older devices
        // keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            dest.inPreferQualityOverSpeed = src.inPreferQualityOverSpeed;
        }
        // inBitmap and inMutable were added in API 11 (HONEYCOMB); below that they stay at their
        // defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dest.inBitmap = src.inBitmap;
            dest.inMutable = src.inMutable;
        }
    }
}
