/*
 * A bottom-gravity player button whose icon tap runs three steps in order. It calls the
 * guide-dismiss listener if one is set, then the host's toggleMixVision if a host exists, and then
 * always reports the click.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerFrameLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.util.StatsReporter;

/**
 * The landscape bar's multi-view switch: shows or hides the column of camera views beside the
 * picture. A tap also dismisses the multi-view hint.
 */
public class MultiVisionBtn extends AbsPlayerFrameLayout implements View.OnClickListener {

    private View.OnClickListener guideDismissListener;

    public MultiVisionBtn(@NonNull Context context) {
        super(context);
        // Sets the order on the layout info once super() has returned.
        getLayoutInfo().setOrder(0x1D);
    }

    public void setGuideDismissListener(View.OnClickListener listener) {
        guideDismissListener = listener;
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // A 30dp square icon with a 10dp left margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(30),
                DensityUtils.dp2px(30));
        params.leftMargin = DensityUtils.dp2px(10);
        return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.BOTTOM, params);
    }

    @Override
    protected void setupView(Context context) {
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.zt_selector_land_multi_stream_btn);
        // The listener is on the icon, so the icon's area is what takes the tap.
        icon.setOnClickListener(this);
        addView(icon, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the hint is not dismissed but the tap still goes on.
        if (guideDismissListener != null) {
            guideDismissListener.onClick(v);
        }
        // With no host, nothing toggles, yet the click is still reported.
        if (host != null) {
            host.toggleMixVision();
        }
        StatsReporter.reportRseat("player", "multi_vision");
    }

    @Override
    public long getBtnId() {
        return 0L;
    }
}
