package org.velreren.video.module.v2;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Second-generation module bus: modules are looked up by name and API interface; modules are
 * registered as class names and made on first use, so a module whose class is not in the build
 * is simply absent (null). Also carries the global event bus: a posted event reaches every public
 * one-argument method named on... of a registered subscriber that accepts it.
 */
public class ModuleManager {
    private static final Map<String, String> CLASS_NAMES = new ConcurrentHashMap<>();
    private static final Map<String, Object> MODULES = new ConcurrentHashMap<>();
    private static final Set<Object> SUBSCRIBERS = new CopyOnWriteArraySet<>();
    private static volatile Application sApplication;
    private static volatile String sProcessName;

    public static void init(Application application, String processName) {
        sApplication = application;
        sProcessName = processName;
    }

    public static void registerModule(String name, String className) {
        CLASS_NAMES.put(name, className);
    }

    public static <T> T getModule(String name, Class<T> api) {
        Object module = MODULES.get(name);
        if (module == null) {
            String className = CLASS_NAMES.get(name);
            if (className == null) return null;
            synchronized (MODULES) {
                module = MODULES.get(name);
                if (module == null) {
                    try {
                        module = Class.forName(className).getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException | LinkageError e) {
                        return null;
                    }
                    MODULES.put(name, module);
                }
            }
        }
        if (!api.isInstance(module) && api.isInterface() && module instanceof InvocationHandler) {
            // a module that answers its API by name (the passport module) is handed out behind it
            return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (InvocationHandler) module));
        }
        return api.isInstance(module) ? api.cast(module) : null;
    }

    public static void registerEventSubscriber(Object subscriber) {
        if (subscriber != null) SUBSCRIBERS.add(subscriber);
    }

    public static void unregisterEventSubscriber(Object subscriber) {
        SUBSCRIBERS.remove(subscriber);
    }

    public static void postGlobalEvent(Object event) {
        if (event == null) return;
        for (Object subscriber : SUBSCRIBERS) {
            for (Method m : subscriber.getClass().getMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (params.length == 1 && m.getName().startsWith("on") && params[0] != Object.class
                        && params[0].isInstance(event)) {
                    try {
                        m.invoke(subscriber, event);
                    } catch (ReflectiveOperationException e) {
                        Log.e("ModuleManager", "event subscriber " + m + " failed", e);
                    }
                }
            }
        }
    }
}
