/*
 * Unit tests for three stream helpers. LimitedInputStream passes reads and skips through to the
 * wrapped stream, while available() returns the number given to its constructor.
 * FullySkippingInputStream reads bytes where the wrapped skip returns 0. ArrayHelper.decrement
 * subtracts one but throws NullPointerException for zero.
 */
package io.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;

import org.junit.Test;

public class StreamsTest {

    @Test
    public void limitedStreamReportsFixedAvailableAndPassesReads() throws Exception {
        LimitedInputStream stream = new LimitedInputStream(new ByteArrayInputStream(new byte[] {7, 8, 9}), 100);
        assertEquals(7, stream.read());
        assertEquals(1, stream.skip(1));
        assertEquals(9, stream.read());
        assertEquals(100, stream.available());
    }

    @Test
    public void fullySkippingReadsWhereSkipStalls() throws Exception {
        InputStream stalling = new FilterInputStream(new ByteArrayInputStream(new byte[] {0, 1, 2, 3, 4, 5})) {
            @Override
            public long skip(long n) {
                return 0;
            }
        };
        FullySkippingInputStream stream = new FullySkippingInputStream(stalling);
        assertEquals(4, stream.skip(4));
        assertEquals(4, stream.read());
        // After byte 4 has been read only byte 5 is left, so skip(10) reports 1.
        assertEquals(1, stream.skip(10));
    }

    @Test
    public void decrementSubtractsOneAndRejectsZero() {
        assertEquals(4, ArrayHelper.decrement(5));
        try {
            ArrayHelper.decrement(0);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
