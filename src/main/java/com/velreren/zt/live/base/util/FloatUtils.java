/*
 * Compares floats within an absolute tolerance of 0.00001 and treats two NaNs as equal.
 */
package com.velreren.zt.live.base.util;

/**
 * 对float类型的话操作
 */

public class FloatUtils {

    public static boolean floatEquals(float a, float b) {
        if (Float.isNaN(a) || Float.isNaN(b)) {
            //存在 NaN 时，仅当两者都是 NaN 才视为相等
            return (Float.isNaN(a) && Float.isNaN(b));
        }
        float delta = Math.abs(b - a);
        return delta < 0.00001f;
    }
}
