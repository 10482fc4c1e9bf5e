package com.velreren.zt.live.room.liveroom.playctrl.overlay;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;

/** A faint line of text over the picture (the studio id), in its bottom-right corner. */
public class MaskInfoBtn extends BaseExtLayer {

    private final String text;

    public MaskInfoBtn(String text) {
        this.text = text;
    }

    @Override
    protected View createView(Activity activity) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(10);
        view.setTextColor(Color.parseColor("#80FFFFFF"));
        return view;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams(ScreenMode screenMode) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        lp.rightMargin = DensityUtils.dp2px(8f);
        lp.bottomMargin = DensityUtils.dp2px(4f);
        return lp;
    }
}
