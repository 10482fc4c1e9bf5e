/*
 * Callbacks for showing or hiding loading, concurrent-play tips, typed business events with text
 * data, and pingback sends.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

public interface IBusinessLogicListener {

    void showOrHideLoading(boolean isShow);

    void onConcurrentTip(boolean show, String tip);

    void onBusinessEvent(int type, String data);

    void onSendPingback(Integer type, Integer reserved);
}
