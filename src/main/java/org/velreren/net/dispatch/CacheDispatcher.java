/*
 * Runs a loop that takes requests from the cache queue and looks each one up by its cache key in
 * the shared cache held by NetworkConfig. NetworkDispatcher fills that same cache after successful
 * cacheable responses. Misses and expired entries go on to the network queue. Fresh entries are
 * turned into a response on this thread and posted through the delivery.
 */
package org.velreren.net.dispatch;

import java.util.concurrent.BlockingQueue;

import org.velreren.net.NetworkConfig;
import org.velreren.net.Request;
import org.velreren.net.cache.Cache;
import org.velreren.net.response.HttpResponse;
import org.velreren.net.stack.HttpStack;

/**
 * Thread that answers cacheable requests from the cache while fresh, and otherwise hands them to
 * the network queue with the stale entry attached (for If-None-Match / If-Modified-Since).
 */
public class CacheDispatcher extends Thread {
    private final BlockingQueue<Request<?>> cacheQueue;
    private final BlockingQueue<Request<?>> networkQueue;
    private final ResponseDelivery delivery;
    private volatile boolean quit = false;

    public CacheDispatcher(BlockingQueue<Request<?>> cacheQueue, BlockingQueue<Request<?>> networkQueue,
                           HttpStack httpStack, ResponseDelivery delivery) {
        super("CacheDispatcher");
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.delivery = delivery;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        // take blocks until a request arrives. quit interrupts it, and an interrupt without quit
        // set simply resumes waiting.
        while (!quit) {
            try {
                dispatch(cacheQueue.take());
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
            }
        }
    }

    private <T> void dispatch(Request<T> request) {
        if (request.isCanceled()) {
            request.finish("cache-discard-canceled");
            return;
        }
        Cache.CacheEntry entry = NetworkConfig.getInstance().getCache().get(request.getCacheKey());
        if (entry == null) {
            networkQueue.add(request);
            return;
        }
        if (entry.isExpired()) {
            request.setCacheEntry(entry);
            networkQueue.add(request);
            return;
        }
        request.addMarker("cache-hit");
        // The synthetic 200 response is parsed by the request's own parser, so cached and network
        // answers reach the caller the same way.
        delivery.postResponse(request, request.parseNetworkResponse(
                new HttpResponse(200, entry.data, entry.headers, true, entry.ttl, entry.etag, null, null, null)));
    }
}
