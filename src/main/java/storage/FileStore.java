package storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import stream.StreamUtils;

/**
 * Key-addressed file storage; write returns whether the whole stream was stored.
 */
public interface FileStore {
    File getFile(String key);

    boolean write(String key, InputStream inputStream, StreamUtils.ProgressListener listener) throws IOException;
}
