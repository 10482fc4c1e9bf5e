/*
 * Shows a channel-switch button at the bottom of the player controls. A click reports an exposure
 * event, broadcasts the multi-channel toggle through NotificationCenter, hides the player controls
 * and tells the host which button was clicked. The order given to the constructor sets where the
 * host places it.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerFrameLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.notification.NotificationCenter;

public class SwitchChannelBtn extends AbsPlayerFrameLayout implements View.OnClickListener {

    private TextView switchChannelView;

    public SwitchChannelBtn(Context context, int order) {
        super(context);
        getLayoutInfo().setOrder(order);
    }

    private void bindViews(View root) {
        switchChannelView = root.findViewById(R.id.tv_switch_channel);
        // The layout itself is the click listener, so onClick checks which view was tapped.
        switchChannelView.setOnClickListener(this);
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // Wrap-content width, 30dp tall, 15dp after the previous button.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                DensityUtils.dp(30));
        layoutParams.leftMargin = DensityUtils.dp(15);
        return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.BOTTOM, layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v == switchChannelView) {
            StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("player");
            builder.setRpage("full_screen");
            builder.setRseat("multi_camera");
            StatsReporter.reportExposure(builder.build());

            // The toggle is broadcast rather than handled here, so whoever observes it does the
            // switching.
            NotificationCenter.getInstance().dispatchNotification(R.id.NID_MULTI_CHANNEL_TOGGLE);
            // Hides the player controls before telling the host which button was clicked.
            host.setControlVisible(false);
            host.notifyBtnClicked(this, null);
        }
    }

    @Override
    protected void setupView(Context context) {
        inflate(context, R.layout.zt_layout_btn_channel, this);
        bindViews(this);
    }

    @Override
    public long getBtnId() {
        return 0;
    }
}
