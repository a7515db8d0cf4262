package imageloader;

import android.content.Context;
import android.graphics.BitmapFactory;

import app.digest.HashCodeHasher;
import app.digest.StringHasher;
import app.imagecache.BitmapCache;

import cache.DiskCache;
import cache.FileCache;
import cache.MemoryCache;

import config.DisplayOptions;

import java.io.File;

/**
 * Settings of the image loader, made by ImageLoaderConfigBuilder.build().
 */
public final class ImageLoaderConfig {
    /**
     * Null when the builder did not ask for a memory cache.
     */
    public final BitmapCache memoryCache;
    /**
     * Null when the builder did not ask for a disk cache.
     */
    public final FileCache diskCache;
    public final DisplayOptions displayOptions;
    public final int threadPoolSize;

    private ImageLoaderConfig(ImageLoaderConfigBuilder builder) {
        memoryCache = builder.cacheInMemory ? new MemoryCache(builder.memoryCacheSize) : null;
        diskCache = builder.cacheOnDisk ? new DiskCache(builder.cacheDir, builder.reserveCacheDir, builder.hasher) : null;
        // No caller tags its images, so the tag stays null.
        displayOptions = new DisplayOptions(builder.maxWidth, null, !builder.cacheInMemory, builder.decodeOptions);
        threadPoolSize = builder.threadPoolSize;
    }

    public static final class ImageLoaderConfigBuilder {
        // One loader thread: two loads of the same address never write its cache file at once.
        private static final int DEFAULT_THREAD_POOL_SIZE = 1;
        private static final String CACHE_DIR_NAME = "images";

        private final Context context;
        public boolean cacheInMemory;
        public boolean cacheOnDisk;
        private StringHasher hasher;
        private int threadPoolSize;
        private int memoryCacheSize;
        private int maxWidth;
        private File cacheDir;
        private File reserveCacheDir;
        private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        public ImageLoaderConfigBuilder(Context context) {
            // The application context, so the loader singleton does not keep an activity.
            this.context = context.getApplicationContext();
        }

        /**
         * One loading thread, files named by their hash code in the "images" folder of the
         * app cache (or the cache folder itself when that folder cannot be made). Both caches
         * stay off until their fields are set.
         */
        public ImageLoaderConfigBuilder applyDefaults() {
            threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
            hasher = new HashCodeHasher();
            reserveCacheDir = context.getCacheDir();
            cacheDir = new File(reserveCacheDir, CACHE_DIR_NAME);
            return this;
        }

        public ImageLoaderConfigBuilder setHasher(StringHasher hasher) {
            this.hasher = hasher;
            return this;
        }

        /**
         * The memory cache may use an eighth of the heap, and images are decoded no wider than
         * needed for the screen width.
         */
        public ImageLoaderConfigBuilder applyLimits() {
            memoryCacheSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
            maxWidth = context.getResources().getDisplayMetrics().widthPixels;
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }
}
