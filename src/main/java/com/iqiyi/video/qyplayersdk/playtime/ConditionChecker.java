/*
 * Supplies a single availability check, handed to a PlayerCallback through setCondition.
 */
package com.iqiyi.video.qyplayersdk.playtime;

public interface ConditionChecker {
    boolean isAvailable();
}
