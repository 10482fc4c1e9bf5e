/*
 * Runs a worker loop that polls the network queue, and holds the static process step that
 * PipeDispatcher and SpecialDispatcher also use. process sends a request through the ResponseCache
 * and parses the result. It then stores successful cacheable bodies in the NetworkConfig cache
 * that CacheDispatcher reads, and posts either the parsed response or an HttpException through the
 * delivery. When a poll times out, the owning RequestQueue decides whether this thread ends.
 */
package org.velreren.net.dispatch;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.velreren.net.NetworkConfig;
import org.velreren.net.NetworkResponse;
import org.velreren.net.Request;
import org.velreren.net.RequestLog;
import org.velreren.net.cache.Cache;
import org.velreren.net.exception.HttpException;
import org.velreren.net.response.HttpResponse;
import org.velreren.net.stack.HttpStack;

/**
 * Thread that takes requests from the network queue, performs them and posts the results. A
 * thread that is not a core thread ends once it idles while the queue has fewer requests than threads.
 */
public class NetworkDispatcher extends Thread {
    private final RequestQueue requestQueue;
    private final BlockingQueue<Request<?>> queue;
    private final ResponseCache responseCache;
    private final ResponseDelivery delivery;
    private volatile boolean quit = false;
    private boolean coreThread = false;

    public NetworkDispatcher(RequestQueue requestQueue, BlockingQueue<Request<?>> queue, ResponseCache responseCache,
                             HttpStack httpStack, ResponseDelivery delivery, int index) {
        super("NetworkDispatcher-" + index);
        this.requestQueue = requestQueue;
        this.queue = queue;
        this.responseCache = responseCache;
        this.delivery = delivery;
    }

    public void setCoreThread(boolean coreThread) {
        this.coreThread = coreThread;
    }

    public boolean isCoreThread() {
        return coreThread;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            Request<?> request;
            try {
                request = queue.poll(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                continue;
            }
            if (request == null) {
                // Reached after 30 idle seconds. If the queue agrees, returning ends the thread;
                // otherwise the thread waits another round.
                if (requestQueue.shouldRemoveDispatcher(this)) {
                    return;
                }
                continue;
            }
            process(request, responseCache, delivery);
        }
    }

    /** Performs one request and posts its response or error; cacheable answers are stored. */
    static <T> void process(Request<T> request, ResponseCache responseCache, ResponseDelivery delivery) {
        if (request.isCanceled()) {
            request.finish("network-discard-cancelled");
            return;
        }
        try {
            HttpResponse response = responseCache.performRequest(request);
            request.addMarker("network-http-complete");
            NetworkResponse<T> parsed = request.parseNetworkResponse(response);
            // A body is stored only when parsing succeeded, the request allows caching and a body
            // exists. Storing happens before posting, so a repeated request can already find the
            // entry.
            if (parsed.isSuccess() && request.shouldCache() && response.body != null) {
                Cache.CacheEntry entry = new Cache.CacheEntry();
                entry.data = response.body;
                entry.headers.putAll(response.headers);
                entry.etag = response.headers.get("ETag");
                // With "Cache-Control: no-cache, max-age=60" the entry stays fresh for 60000 ms.
                // Without a max-age its ttl is now, so it is stale at once, and CacheDispatcher
                // hands the request to the network with that entry attached.
                entry.ttl = System.currentTimeMillis() + maxAgeMillis(response.headers.get("Cache-Control"));
                NetworkConfig.getInstance().getCache().put(request.getCacheKey(), entry);
            }
            delivery.postResponse(request, parsed);
        } catch (HttpException e) {
            delivery.postError(request, e);
        } catch (RuntimeException e) {
            RequestLog.e("Unhandled exception %s", e);
            delivery.postError(request, new HttpException(e));
        }
    }

    private static long maxAgeMillis(String cacheControl) {
        if (cacheControl == null) {
            return 0;
        }
        // The first max-age directive wins. "s-maxage=60" does not match the prefix, and a
        // non-numeric value yields 0.
        for (String part : cacheControl.split(",")) {
            part = part.trim();
            if (part.startsWith("max-age=")) {
                try {
                    return Long.parseLong(part.substring(8)) * 1000;
                } catch (NumberFormatException ignored) {
                    return 0;
                }
            }
        }
        return 0;
    }
}
