/*
 * Provides a button that toggles gift effects on or off and keeps its selected state in step with
 * the shared flag in LiveRoomManager. A click flips the flag, shows a toast and reports the new
 * state. The view is selected when effects are on, and it re-reads the flag after an orientation
 * change. The observer is registered in createView and removed in release.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.playerbtns.AbstractPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

public class GiftEffectBtn extends AbstractPlayerBtn implements NotificationCenter.NotificationObserver {

    private ScreenMode screenMode;

    public GiftEffectBtn(int order, ScreenMode screenMode) {
        super(order);
        this.screenMode = screenMode;
    }

    @Override
    protected View createView(@NonNull Context context) {
        final TextView effectView =  new TextView(context);
        // The landscape and portrait selectors switch their look on the view's selected state.
        effectView.setBackgroundResource(screenMode == ScreenMode.LANDSCAPE ? R.drawable.effect_setting_land_selector : R.drawable.effect_setting_portrait_selector);
        effectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag and the view together, then reads the flag back so the
                // toast and stats report the state actually stored.
                boolean selected = LiveRoomManager.getInstance().isGiftEffectEnabled();
                effectView.setSelected(!selected);
                LiveRoomManager.getInstance().setGiftEffectEnabled(!selected);
                String text = v.getResources().getString(LiveRoomManager.getInstance().isGiftEffectEnabled() ?
                        R.string.enable_gift_effect_card : R.string.disable_gift_effect_card);
                ToastUtils.show(v.getContext(), text);
                StatsReporter.reportRseat("player", LiveRoomManager.getInstance().isGiftEffectEnabled() ?
                        "gift_effect_open" : "gift_effect_closed");
            }
        });
        // The initial selected state comes from LiveRoomManager, not from the click history of
        // this view.
        effectView.setSelected(LiveRoomManager.getInstance().isGiftEffectEnabled());
        // Registered when the view is created; release removes it.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);
        return effectView;
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // Landscape uses a 40dp button and other modes a 30dp one, each with a 10dp left margin.
        if(screenMode == ScreenMode.LANDSCAPE) {
            LinearLayout.LayoutParams params = new
                    LinearLayout.LayoutParams(DensityUtils.dp(40), DensityUtils.dp(40));
            params.leftMargin = DensityUtils.dp(10);
            return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.TOP, params);
        }
        else {
            LinearLayout.LayoutParams params = new
                    LinearLayout.LayoutParams(DensityUtils.dp(30), DensityUtils.dp(30));
            params.leftMargin = DensityUtils.dp(10);
            return new IPlayerBtn.LayoutInfo(1, IPlayerBtn.Gravity.TOP, params);
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if(id == R.id.NID_ON_ORIENTATION_CHANGED) {
            // Re-reads the shared flag so the selected look matches after an orientation change.
            getView().setSelected(LiveRoomManager.getInstance().isGiftEffectEnabled());
        }
    }

    @Override
    public void release() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);
        super.release();
    }

    @Override
    public long getBtnId() {
        return 0;
    }
}
