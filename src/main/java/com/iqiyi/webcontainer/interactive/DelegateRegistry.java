package com.iqiyi.webcontainer.interactive;

import java.util.HashMap;

/**
 * Delegate (title bar plugin) classes by key, registered by the pages that use them; the container
 * creates the delegate its configuration names (delegateKey).
 */
public class DelegateRegistry {
    private static DelegateRegistry instance;
    private final HashMap<String, Class<?>> registry = new HashMap<>();

    public synchronized static DelegateRegistry getInstance() {
        if (instance == null) {
            instance = new DelegateRegistry();
        }
        return instance;
    }

    public boolean register(String name, Class<?> clazz) {
        if (name == null || clazz == null || registry.get(name) != null) {
            return false;
        }
        registry.put(name, clazz);
        return true;
    }

    public Class<?> getDelegateClass(String name) {
        return name == null ? null : registry.get(name);
    }

    public Class<?> findDelegateClass(String name) {
        return getDelegateClass(name);
    }
}
