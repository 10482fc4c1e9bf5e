package com.velreren.zt.live.room.util;

/** Whether an optional library is packaged with the app. */
public class PackageUtils {

    public static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
