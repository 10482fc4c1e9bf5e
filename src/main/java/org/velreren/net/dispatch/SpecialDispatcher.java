/*
 * Performs requests from its own queue one after another on a single thread. It uses the same
 * NetworkDispatcher.process step for cancel checks, caching and delivery.
 */
package org.velreren.net.dispatch;

import java.util.concurrent.BlockingQueue;

import org.velreren.net.Request;

/**
 * Thread of its own for special requests, so they never wait behind ordinary ones.
 */
public class SpecialDispatcher extends Thread {
    private final BlockingQueue<Request<?>> queue;
    private final ResponseCache responseCache;
    private final ResponseDelivery delivery;
    private volatile boolean quit = false;

    public SpecialDispatcher(BlockingQueue<Request<?>> queue, ResponseCache responseCache, ResponseDelivery delivery) {
        super("SpecialDispatcher");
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
        // quit sets the volatile flag before interrupting, so a take woken by the interrupt sees
        // it and the thread returns; other interrupts resume waiting.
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
