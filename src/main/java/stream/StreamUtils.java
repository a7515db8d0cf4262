package stream;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    public static final int BUFFER_SIZE = 32768;

    /**
     * Progress of a copy. No caller follows it, so it has no method.
     */
    public interface ProgressListener {
    }

    /**
     * Copies until the input ends and returns true; the streams are left open.
     */
    public static boolean copy(InputStream inputStream, OutputStream outputStream, ProgressListener listener) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
            outputStream.write(buffer, 0, count);
        }
        outputStream.flush();
        return true;
    }

    /**
     * A null stream is ignored, and an exception from close() is dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
