/*
 * Keeps returned buffers in two lists: bySize, sorted by ascending length, for lookups, and
 * byLastUse, in return order, for eviction. currentSize is the total length of the kept buffers.
 * getBuf removes and hands out the first buffer long enough, which is the smallest fit, or
 * allocates one of exactly the asked length. returnBuf files a buffer in both lists, then drops
 * the oldest buffers until the total fits sizeLimit.
 */
package org.velreren.net.toolbox;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Pool of byte buffers, so reading bodies does not allocate a buffer per read; holds at most
 * sizeLimit bytes, dropping the oldest buffers first.
 */
public class ByteArrayPool {
    private final List<byte[]> byLastUse = new LinkedList<>();
    private final List<byte[]> bySize = new ArrayList<>(64);
    private int currentSize = 0;
    private final int sizeLimit;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < bySize.size(); i++) {
            byte[] buf = bySize.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                bySize.remove(i);
                byLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        // A null buffer, or one longer than the whole limit, is not kept.
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        byLastUse.add(buf);
        int pos = 0;
        while (pos < bySize.size() && bySize.get(pos).length < buf.length) {
            pos++;
        }
        bySize.add(pos, buf);
        currentSize += buf.length;
        // Example: with a limit of 4096, a 1024-byte buffer returned first and a 2048 kept (3072
        // total), returning another 2048 gives 5120. The 1024 is evicted, leaving 4096.
        while (currentSize > sizeLimit) {
            byte[] old = byLastUse.remove(0);
            bySize.remove(old);
            currentSize -= old.length;
        }
    }
}
