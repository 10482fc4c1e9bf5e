/*
 * Wraps a target object, or only a class for static fields, and reads or writes fields by name
 * through reflection. Each get or set looks the field up again, searching the class and then its
 * superclasses. Reflection failures become the unchecked ReflectException, so callers need no
 * checked-exception handling. set returns the same wrapper, so writes can be chained.
 */
package com.velreren.baselib.utils;

import java.lang.reflect.Field;

/**
 * Field access by name on an object (or on a class for static fields), walking up the class
 * hierarchy, with private fields made accessible.
 */
public class ReflectionUtils {
    /**
     * This is null when the wrapper came from onClass, so only static fields work then. An
     * instance field makes Field.get or set throw NullPointerException, and that exception is not
     * wrapped.
     */
    private final Object target;
    private final Class<?> type;

    private ReflectionUtils(Object target, Class<?> type) {
        this.target = target;
        this.type = type;
    }

    public static ReflectionUtils on(Object target) {
        if (target == null) throw new ReflectException("target is null");
        return new ReflectionUtils(target, target.getClass());
    }

    public static ReflectionUtils of(Object target) {
        return on(target);
    }

    public static ReflectionUtils onClass(String className) {
        try {
            // Class.forName also runs the class's static initialiser. An unknown name is rethrown
            // unchecked.
            return new ReflectionUtils(null, Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    private Field field(String name) {
        // Searching upward finds the nearest declaration, so a subclass field hides a superclass
        // field of the same name. Interfaces are not searched.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // setAccessible lets private fields be read and written. If the platform refuses
                // it, that exception is not caught here.
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignore) {
            }
        }
        throw new ReflectException("no field " + name + " in " + type.getName());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        try {
            // Because of the unchecked cast, a wrong T fails only at the caller's assignment, as a
            // ClassCastException.
            return (T) field(name).get(target);
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    public ReflectionUtils set(String name, Object value) {
        try {
            // A value of the wrong type makes Field.set throw IllegalArgumentException, which
            // passes through unwrapped.
            field(name).set(target, value);
            return this;
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(String message) {
            super(message);
        }

        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
