package cache;

import app.digest.StringHasher;

import java.io.File;

/**
 * Adds no behavior; reserveCacheDir becomes the fallback directory.
 */
public final class DiskCache extends FileCache {
    public DiskCache(File cacheDir, File reserveCacheDir, StringHasher fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }
}
