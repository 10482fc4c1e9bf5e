/*
 * Holds one global, mutable debug switch that stays off unless code sets it.
 */
package com.iqiyi.video.qyplayersdk.stats;

public class PlayerFlags {
    public static boolean debugEnabled = false;
}
