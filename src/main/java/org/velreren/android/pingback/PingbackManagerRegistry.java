/*
 * Keeps one PingbackManager per biz key for the whole process. create builds a PingbackManagerImpl
 * and stores it, so a second create for the same key replaces the first, while find, contains and
 * get only read the map. A null key is treated as absent everywhere, which also keeps it out of
 * the ConcurrentHashMap, since that map rejects null keys.
 */
package org.velreren.android.pingback;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.pingback.context.AppContext;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.monitor.PingbackListener;

/**
 * One pingback manager per biz key.
 */
public final class PingbackManagerRegistry {
    /**
     * Concurrent map, so managers can be created on one thread and looked up on others without
     * extra locking.
     */
    private static final Map<String, PingbackManager> managers = new ConcurrentHashMap<>();

    public static boolean contains(String bizKey) {
        return bizKey != null && managers.containsKey(bizKey);
    }

    public static PingbackManager find(String bizKey) {
        return bizKey == null ? null : managers.get(bizKey);
    }

    /**
     * Like find, but throws PingbackRuntimeException when the key has no manager, a null key
     * included.
     */
    public static PingbackManager get(String bizKey) {
        PingbackManager manager = find(bizKey);
        if (manager == null) {
            throw new PingbackRuntimeException("No PingbackManager for " + bizKey);
        }
        return manager;
    }

    /** Makes (or replaces) the manager of a key; null without a key. */
    public static PingbackManager create(String bizKey, Context context, AppContext appContext,
                                         PingbackListener listener) {
        if (bizKey == null) {
            return null;
        }
        PingbackManager manager = new PingbackManagerImpl(bizKey, context, appContext);
        managers.put(bizKey, manager);
        return manager;
    }
}
