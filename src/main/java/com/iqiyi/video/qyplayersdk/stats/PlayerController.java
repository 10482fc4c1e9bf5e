/*
 * Declares a prepare, enable-toggle and release lifecycle for one player component.
 */
package com.iqiyi.video.qyplayersdk.stats;

public interface PlayerController {
    void prepare();

    void setEnabled(boolean enable);

    void release();
}
