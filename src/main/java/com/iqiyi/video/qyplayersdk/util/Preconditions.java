/*
 * Throws NullPointerException carrying des when obj is null, and otherwise returns obj so the
 * check can be used inline.
 */
package com.iqiyi.video.qyplayersdk.util;

/**
 * Code check util
 */
public final class Preconditions {
    public static <T> T requireNotNull(T obj, String des){
        if (obj == null) {
            throw new NullPointerException(des);
        }
        return obj;
    }
}
