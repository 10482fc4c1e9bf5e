/*
 * Lists player states with integer codes and answers range questions by comparing those codes, so
 * the numeric order carries meaning: negative codes for unknown and error, 1 to 8 on the way up to
 * playing and buffering, and 12 upward once stopped.
 */
package com.velreren.zt.live.player.model;

/**
 * 播放器状态
 */

public enum PlayerState {
    /** 未知 */
    UNKNOWN(-2),
    ERROR(-1),

    IDLE(1),
    INITING(2),
    INITED(3), // 初始化完成
    PREPARING(4),
    PREPARED(5),
    PLAYING(6),
    PAUSED(7),
    BUFFER(8),

    PRELOAD_SUCCESS(10),
    @Deprecated
    COMPLETED(11),
    STOPPED(12), // 播放中止
    CORE_RELEASING(13), // 核心资源释放中
    CORE_RELEASED(14), // 核心资源已释放

    END(20);

    private int code;

    private PlayerState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Negative codes fail this test, while PRELOAD_SUCCESS (10) and every stopped state pass it.
     */
    public boolean isAtLeastPreparing() {
        return code >= PREPARING.getCode();
    }

    public boolean isAtLeastPrepared() {
        return code >= PREPARED.getCode();
    }

    /**
     * 是否正在播放
     * 仅限：真正的播放
     */
    public boolean isPlaying() {
        return this == PLAYING;
    }

    /**
     * 当前播放为暂停
     */
    public boolean isPaused() {
        return this == PAUSED;
    }

    /**
     * 播放已中止：中止、核心释放或结束
     */
    public boolean isStopped() {
        return code >= STOPPED.getCode();
    }

    /**
     * 播放为未中断
     * 正在初始化/初始化完成/准备中/准备完成/播放中/暂停中
     */
    public boolean isBeforeStopped() {
        // UNKNOWN and ERROR, with their negative codes, also count as before stopped.
        return code < STOPPED.getCode();
    }
}
