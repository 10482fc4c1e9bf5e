/*
 * Runs a single loop that takes requests from one queue and passes each to
 * NetworkDispatcher.process. Requests are therefore performed and delivered one at a time, in the
 * order the queue yields them.
 */
package org.velreren.net.dispatch;

import java.util.concurrent.BlockingQueue;

import org.velreren.net.Request;
import org.velreren.net.stack.HttpStack;

/**
 * The one thread that sends the network queue's requests when the super pipe (one multiplexed
 * link) is in use.
 */
public class PipeDispatcher extends Thread {
    private final BlockingQueue<Request<?>> queue;
    private final ResponseCache responseCache;
    private final ResponseDelivery delivery;
    private volatile boolean quit = false;

    public PipeDispatcher(BlockingQueue<Request<?>> queue, ResponseCache responseCache, HttpStack httpStack,
                          ResponseDelivery delivery) {
        super("PipeDispatcher");
        this.queue = queue;
        this.responseCache = responseCache;
        this.delivery = delivery;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        // take blocks until a request arrives. quit interrupts it to end the thread, while an
        // interrupt without quit set goes back to waiting.
        while (!quit) {
            try {
                NetworkDispatcher.process(queue.take(), responseCache, delivery);
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
            }
        }
    }
}
