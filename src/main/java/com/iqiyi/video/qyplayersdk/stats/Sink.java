/*
 * Declares a generic writer that accepts pushed values and can be released.
 */
package com.iqiyi.video.qyplayersdk.stats;

/**
 * 写方法
 */
public interface Sink<T> {
    void push(T value);

    void release();
}
