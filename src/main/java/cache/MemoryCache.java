package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import app.imagecache.BitmapCache;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Bitmaps kept in memory up to a byte size; the least recently used go first.
 */
public final class MemoryCache implements BitmapCache {
    public final LruCache<String, Bitmap> bitmaps;

    public MemoryCache(int maxBytes) {
        bitmaps = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * Memory has no slower source to load from, so loading is the same lookup as getBitmap.
     */
    @Override
    public final Bitmap loadBitmap(String resId) {
        return getBitmap(resId);
    }

    @Override
    public final Bitmap getBitmap(String resId) {
        return bitmaps.get(resId);
    }

    @Override
    public final boolean putBitmap(String resId, Bitmap b) {
        bitmaps.put(resId, b);
        return true;
    }

    @Override
    public final Collection<String> getKeys() {
        return new ArrayList<>(bitmaps.snapshot().keySet());
    }
}
