/*
 * Receives the gift panel's events: star taps and star count changes, gift sends, loading state,
 * dismissal and recharge. GiftPanelDialog passes it to the panel view as its event listener and
 * attaches itself as host on every resume.
 */
package com.velreren.zt.live.giftpanel;

import android.content.Context;

import com.velreren.zt.live.giftpanel.f.GiftDisplayInfo;
import com.velreren.zt.live.giftpanel.f.GiftSummary;

public interface GiftPanelCallback {
    void attachHost(GiftPanelHost host);

    void onStarClick(GiftSummary summary, int pos);

    void onStarNumChanged(GiftSummary giftSummary, int num, boolean isMax);

    void onGiftSend(String giftNum, GiftDisplayInfo giftInfoNew, GiftSummary giftSummary);

    void onLoadingChanged(boolean isLoading);

    void onDismiss();

    void onRecharge();

    void bindContext(Context context);
}
