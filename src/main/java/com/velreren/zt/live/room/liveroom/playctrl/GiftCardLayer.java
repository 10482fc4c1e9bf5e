/*
 * Provides an extension layer hosting the gift card container, placed below the player button
 * layer. The container is created with the view and gets a bottom padding per screen mode each
 * time the layer shows.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.room.R;

public class GiftCardLayer extends BaseExtLayer{

    private ScreenMode screenMode;
    private FrameLayout cardContainer;
    public GiftCardLayer(Context context, ScreenMode screenMode) {
        this.screenMode = screenMode;
    }

    public FrameLayout getCardContainer() {
        // Null until createView has run.
        return cardContainer;
    }

    @Override
    protected View createView(Activity activity){
        View root = View.inflate(activity, R.layout.zt_layer_gift_card, null);
        cardContainer = root.findViewById(R.id.fl_gift_card_container);
        return root;
    }

    @Override
    public void onShow() {
        super.onShow();
        if(this.screenMode == ScreenMode.LANDSCAPE) {
            // Landscape leaves 60dp at the bottom; other modes leave 286dp.
            cardContainer.setPadding(0, 0, 0, DensityUtils.dp(60));
        }
        else {
            cardContainer.setPadding(0, 0, 0, DensityUtils.dp(286));
        }
    }

    @Override
    public int getOrder() {
        return 1;
    }

    @Override
    public boolean layAbovePlayerBtnsLayer() {
        return false;
    }
}
