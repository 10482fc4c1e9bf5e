/*
 * Lets an overlay ad report back to its owner when it closes, and when a click should open the
 * ad's landing webview.
 */
package com.iqiyi.video.adview.commonverlay;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreative;

public interface CommonOverlayCallback {
    /**
     * 用于推广浮层广告关闭事件的回调
     */
    void onOverlayClosed();

    /**
     * 用于推广浮层广告点击事件的回调
     */
    void onWebviewAdClicked(CupidAD<CupidCreative> qyCupidAd);
}
