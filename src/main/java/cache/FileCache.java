package cache;

import android.graphics.Bitmap;

import app.digest.StringHasher;

import stream.StreamUtils;

import storage.FileStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Each key maps to a file named by its hash. The file lives in directory, or in fallbackDirectory
 * when directory cannot be created.
 */
public abstract class FileCache implements FileStore {
    public static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.PNG;
    public final File directory;
    public final File fallbackDirectory;
    public Bitmap.CompressFormat format;
    public final StringHasher fileNameGenerator;

    public FileCache(File directory, File fallbackDirectory, StringHasher fileNameGenerator) {
        this.format = DEFAULT_FORMAT;
        // Every lookup hashes the key, so a generator is required.
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }
        this.directory = directory;
        this.fallbackDirectory = fallbackDirectory;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public final File getFile(String imageUri) {
        return resolveFile(imageUri);
    }

    public final File resolveFile(String imageUri) {
        String fileName = this.fileNameGenerator.hash(imageUri);
        File dir = this.directory;
        // The fallback is chosen only if directory is missing and cannot be made, and the fallback
        // exists or can be made. Otherwise the path stays in directory and a later write fails
        // there.
        if (!dir.exists() && !this.directory.mkdirs() && this.fallbackDirectory != null && (this.fallbackDirectory.exists() || this.fallbackDirectory.mkdirs())) {
            dir = this.fallbackDirectory;
        }
        return new File(dir, fileName);
    }

    @Override
    public final boolean write(String imageUri, InputStream inputStream, StreamUtils.ProgressListener listener) throws IOException {
        File file = resolveFile(imageUri);
        // Data goes to a temporary file first and is moved into place only after a complete copy
        File tmpFile = new File(file.getAbsolutePath() + ".tmp");
        boolean copied = false;
        try {
            // 32 KB buffer.
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tmpFile), StreamUtils.BUFFER_SIZE);
            try {
                copied = StreamUtils.copy(inputStream, outputStream, listener);
            } finally {
                StreamUtils.closeQuietly(outputStream);
            }
        } finally {
            // A failed rename counts as a failed write, so the target never holds a partial copy.
            if (copied && !tmpFile.renameTo(file)) {
                copied = false;
            }
            // Also runs when the copy throws; the temp file is removed and the exception
            // propagates.
            if (!copied) {
                tmpFile.delete();
            }
        }
        return copied;
    }
}
