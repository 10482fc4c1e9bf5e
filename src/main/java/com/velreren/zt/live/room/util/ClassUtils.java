/*
 * Tells whether Class.forName can load a class by name; only ClassNotFoundException yields false.
 */
package com.velreren.zt.live.room.util;

public class ClassUtils {
    public static boolean isClassAvailable(String clzName) {
        try {
            Class.forName(clzName);
            return true;
        } catch (ClassNotFoundException e) {
        }
        return false;
    }
}
