package com.velreren.zt.live.player;

import com.velreren.zt.live.player.model.LiveStatus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * Description : 播放事件回调
 */
public interface BusinessEventListener {
    /**
     * 状态改变事件
     *
     * @param event 事件名称
     * @param liveStatus {@link LiveStatus} 新直播状态 比如开播，停播等
     */
    void onLiveStatusChanged(String event, LiveStatus liveStatus);

    /**
     * 透传服务端的事件
     *
     * @param event 事件名称
     * @param jsonObj JSONObject
     */
    void onJsonEvent(String event, JSONObject jsonObj);

    /**
     * 是否要拦截事件
     * @return true 表示拦截
     */
    boolean onEventIntercepted(String event);

    /**
     * 广告状态
     * @param adState {@link AdState}
     */
    void onAdStateChange(@AdState int adState);

    /**
     * 开始播放
     */
    void onMovieStart();

    /**
     * Source-retained, so it only guides static checks on adState values and does not exist at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AdState {
    }

    /**
     * Default listener that ignores every event. Subclass it to override only the callbacks you
     * need.
     */
    class NoOpBusinessEventListener implements BusinessEventListener {

        @Override
        public void onLiveStatusChanged(String event, LiveStatus liveStatus) {
        }

        @Override
        public void onJsonEvent(String event, JSONObject jsonObj) {
        }

        @Override
        public boolean onEventIntercepted(String event) {
            // Returning false lets every event through.
            return false;
        }

        @Override
        public void onAdStateChange(@AdState int adState) {
        }

        @Override
        public void onMovieStart() {
        }
    }

}
