/*
 * Maps names to DefaultContainerWebView subclasses through one lazily created shared instance.
 * register keeps the first class given for a name, and findClass looks a name up, returning null
 * for unknown names.
 */
package com.iqiyi.webcontainer.interactive;

import java.util.HashMap;

public class ComponentRegistry {
    private static ComponentRegistry instance;
    private HashMap<String, Class<? extends DefaultContainerWebView>> registry = null;

    public ComponentRegistry() {
        registry = new HashMap();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static ComponentRegistry getInstance() {
        if (instance == null) {
            instance = new ComponentRegistry();
        }

        return instance;
    }

    public boolean register(String name, Class<? extends DefaultContainerWebView> clazz) {
        if ((name == null) || (clazz == null)) {
            return false;
        }

        if (registry.get(name) != null) {
            return false;
        }

        registry.put(name, clazz);
        return true;
    }

    public Class<? extends DefaultContainerWebView> findClass(String name) {
        return registry.get(name);
    }
}
