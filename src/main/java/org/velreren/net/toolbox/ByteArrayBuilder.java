/*
 * Collects written bytes in a buffer borrowed from a ByteArrayPool. Before any write that would
 * overflow it, the builder swaps in a larger pooled buffer, and close gives the buffer back to the
 * pool.
 */
package org.velreren.net.toolbox;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Output stream whose buffers come from (and go back to) a {@link ByteArrayPool}.
 */
public class ByteArrayBuilder extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public ByteArrayBuilder(ByteArrayPool pool, int size) {
        this.pool = pool;
        // A requested size below 256 still gets a buffer of at least 256 bytes.
        this.buf = pool.getBuf(Math.max(size, 256));
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        expand(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        expand(1);
        super.write(oneByte);
    }

    private void expand(int len) {
        if (count + len <= buf.length) {
            return;
        }
        // The requested size is doubled: with count 200 and len 100, the pool is asked for 600
        // bytes. The old buffer goes back to the pool only after its bytes have been copied.
        byte[] newBuf = pool.getBuf((count + len) * 2);
        System.arraycopy(buf, 0, newBuf, 0, count);
        pool.returnBuf(buf);
        buf = newBuf;
    }

    @Override
    public synchronized String toString() {
        return new String(buf, 0, count, StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        // The buffer is returned to the pool and then dropped.
        pool.returnBuf(buf);
        buf = null;
    }
}
