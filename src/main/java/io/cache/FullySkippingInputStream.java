package io.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps skipping until the requested count is reached or the stream ends.
 */
public final class FullySkippingInputStream extends FilterInputStream {
    public FullySkippingInputStream(InputStream in) {
        super(in);
    }

    /**
     * Returns the count actually skipped, which is below n only if the stream ends first; n of
     * zero or less returns 0 without touching the stream.
     */
    @Override
    public final long skip(long n) throws IOException {
        long total = 0;
        long skipped;
        while (total < n) {
            skipped = in.skip(n - total);
            if (skipped == 0) {
                // skip made no progress: read one byte to test for end of stream
                if (read() < 0) {
                    break;
                } else {
                    // The byte just read counts as one skipped byte.
                    total++;
                }
            } else {
                total += skipped;
            }
        }
        return total;
    }
}
