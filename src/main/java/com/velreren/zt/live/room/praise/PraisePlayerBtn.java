/*
 * Player control-bar button that hosts a PraiseBtnView and follows the praise switch. It keeps a
 * PortraitPraiseLayer so the button can drive that layer's heart animation area. The layer links
 * back through getPraiseBtnView. The observer is registered in createView and removed in release.
 */
package com.velreren.zt.live.room.praise;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ui.playerbtns.AbstractPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

import java.util.Map;

/**
 * 播放器点赞按钮
 */
public class PraisePlayerBtn extends AbstractPlayerBtn implements NotificationCenter.NotificationObserver {

    public PraisePlayerBtn(int order) {
        super(order);
    }

    @Override
    protected View createView(@NonNull Context context) {
        //点赞按钮
        PraiseBtnView praiseBtnView = new PraiseBtnView(context);
        // If the layer has not created its view yet, getHeartLayout returns null and the link is
        // made from PortraitPraiseLayer.createView instead.
        if (heartLayout != null) {
            //点赞动画显示界面
            praiseBtnView.setHeartLayout(heartLayout.getHeartLayout());
        }

        // Initial state comes from the switch; later changes arrive through the praise-switch
        // notification.
        if (LiveRoomManager.getInstance().isPraiseVisible()) {
            praiseBtnView.setVisibility(View.VISIBLE);
        } else {
            praiseBtnView.setVisibility(View.GONE);
        }

        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_PRAISE_SWITCH);
        return praiseBtnView;
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // A 34dp square button with a 12dp right gap. The 2 and BOTTOM values go to the base class
        // as layout info.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(34.0F), DensityUtils.dp2px(34.0F));
        layoutParams.rightMargin = DensityUtils.dp2px(12.0F);
        return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.BOTTOM, layoutParams);
    }

    public PraiseBtnView getPraiseBtnView() {
        // Relies on view being the PraiseBtnView returned by createView.
        return (PraiseBtnView) view;
    }

    @Override
    public long getBtnId() {
        return R.id.praise_btn;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // The observer is added only inside createView, so view already exists when this runs.
        if (id == R.id.NID_ON_PRAISE_SWITCH) {
            if (LiveRoomManager.getInstance().isPraiseVisible()) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_PRAISE_SWITCH);
    }

    /**
     * Set through setHeartLayout. If it is still null when createView runs, the button starts
     * without a heart layout.
     */
    private PortraitPraiseLayer heartLayout;

    public void setHeartLayout(PortraitPraiseLayer layer) {
        this.heartLayout = layer;
    }
}
