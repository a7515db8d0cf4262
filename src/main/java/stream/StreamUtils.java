package stream;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    public static final int BUFFER_SIZE = 32768;

    /**
     * Told after each copied chunk.
     */
    public interface ProgressListener {
        /**
         * total is what the input reported as available before the copy; returning false stops
         * the copy.
         */
        boolean onBytesCopied(int current, int total);
    }

    /**
     * Copies until the input ends. Returns false only when the listener stopped the copy; the
     * streams are left open.
     */
    public static boolean copy(InputStream inputStream, OutputStream outputStream, ProgressListener listener) throws IOException {
        int total = inputStream.available();
        int current = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
            outputStream.write(buffer, 0, count);
            current += count;
            if (listener != null && !listener.onBytesCopied(current, total)) {
                return false;
            }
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
