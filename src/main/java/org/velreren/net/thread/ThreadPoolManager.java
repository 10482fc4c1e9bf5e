package org.velreren.net.thread;

import android.os.HandlerThread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Background threads of the request layer: an I/O pool and one handler thread for delayed checks.
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ThreadPoolExecutor ioExecutor = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private HandlerThread handlerThread;

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    /** Core and max threads of the I/O pool (a max below the core is raised to it). */
    public void setIoPoolSize(int core, int max) {
        int realMax = Math.max(Math.max(core, max), 1);
        if (realMax >= ioExecutor.getCorePoolSize()) {
            ioExecutor.setMaximumPoolSize(realMax);
            ioExecutor.setCorePoolSize(Math.max(core, 1));
        } else {
            ioExecutor.setCorePoolSize(Math.max(core, 1));
            ioExecutor.setMaximumPoolSize(realMax);
        }
    }

    public ThreadPoolExecutor getIoExecutor() {
        return ioExecutor;
    }

    public synchronized HandlerThread getHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("net-handler");
            handlerThread.start();
        }
        return handlerThread;
    }
}
