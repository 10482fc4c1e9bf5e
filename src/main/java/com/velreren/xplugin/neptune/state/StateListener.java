package com.velreren.xplugin.neptune.state;

/**
 * 状态监听器
 *
 */
public interface StateListener {

    /**
     * 表示调试状态
     */
    boolean isDebug();

    /**
     * 观察到状态
     *
     * @param id
     *            标识
     * @param label
     *            状态
     * @param message
     *            描述
     */
    void onState(String id, String label, String message);
}
