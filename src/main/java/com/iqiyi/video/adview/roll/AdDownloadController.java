package com.iqiyi.video.adview.roll;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * The subscribe area of a VIP roll ad (deliver types 3 and 7 offer to subscribe): shown while such
 * an ad plays, hidden for the others.
 */
class AdDownloadController {
    private final RelativeLayout subscribeLayout;
    private PlayerInfo playerInfo;

    AdDownloadController(Context context, RelativeLayout subscribeLayout, PhoneRollAdView rollAdView) {
        this.subscribeLayout = subscribeLayout;
    }

    void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    void setAdData(CupidAD<PreAD> ad) {
        if (subscribeLayout != null) {
            boolean vip = ad.getDeliverType() == 3 || ad.getDeliverType() == 7;
            subscribeLayout.setVisibility(vip ? View.VISIBLE : View.GONE);
        }
    }
}
