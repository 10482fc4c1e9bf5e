package com.velreren.zt.live.giftpanel;

import com.velreren.zt.live.giftpanel.f.GiftDisplayInfo;
import com.velreren.zt.live.giftpanel.f.GiftSummary;

import java.util.ArrayList;

/** What holds a gift panel (the dialog, or a place in the player): it takes the data and closes. */
public interface GiftPanelHost {

    void setData(int starShowNum, ArrayList<GiftSummary> starInfoList, ArrayList<GiftDisplayInfo> giftInfoList,
                 String defaultGifts);

    void setQiDouNum(String str);

    void dismissAllowingStateLoss();
}
