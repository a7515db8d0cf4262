/*
 * Passes every stream operation except available() straight to the wrapped stream, including
 * close, mark, reset and skip.
 */
package io.cache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a stream and reports a fixed number of available bytes.
 */
public final class LimitedInputStream extends InputStream {
    public final InputStream stream;
    /**
     * Fixed at construction and returned unchanged by available() however many bytes are read or
     * skipped; reads themselves are not capped by this count.
     */
    public final int available;

    public LimitedInputStream(InputStream stream, int available) {
        super();
        this.stream = stream;
        this.available = available;
    }

    @Override
    public final int available() {
        return this.available;
    }

    @Override
    public final void close() throws IOException {
        this.stream.close();
    }

    @Override
    public final void mark(int readlimit) {
        this.stream.mark(readlimit);
    }

    @Override
    public final boolean markSupported() {
        return this.stream.markSupported();
    }

    @Override
    public final int read() throws IOException {
        return this.stream.read();
    }

    @Override
    public final void reset() throws IOException {
        this.stream.reset();
    }

    @Override
    public final long skip(long n) throws IOException {
        return this.stream.skip(n);
    }

    @Override
    public final int read(byte[] b) throws IOException {
        return this.stream.read(b);
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        return this.stream.read(b, off, len);
    }
}
