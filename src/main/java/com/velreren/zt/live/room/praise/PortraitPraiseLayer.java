/*
 * Places the heart animation area and praise count at the bottom right of the player, and shows
 * them only in full portrait mode. The button itself lives in PraisePlayerBtn. Whichever of the
 * two creates its view second links the button to this layer's heart layout. Visibility is driven
 * by the praise switch and screen mode, and by a pager notification that hides the layer on page
 * 0. onScreenChanged uses the mode it is given, while the praise-switch notification reads the
 * mode from LiveRoomManager, since this layer keeps no mode field.
 */
package com.velreren.zt.live.room.praise;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

import java.util.Map;

public class PortraitPraiseLayer extends BaseExtLayer implements NotificationCenter.NotificationObserver {
    //点赞按钮
    private PraisePlayerBtn playerBtn;
    private HeartLayout heartLayout;
    private PraiseCountView praiseCountView;

    //点赞布局距离屏幕右侧边距
    private int rightMargin = 0;


    /**
     * Must be called before createView for this layer to link the button to its heart layout.
     */
    public void setPlayerBtn(PraisePlayerBtn playerBtn) {
        this.playerBtn = playerBtn;
    }

    /**
     * Null until createView has run, which PraisePlayerBtn.createView has to allow for.
     */
    public HeartLayout getHeartLayout() {
        return heartLayout;
    }

    @Override
    protected View createView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);

        // Inflated without a parent so it can be added below with its own params: wrap content,
        // anchored bottom right, 45dp above the bottom.
        View lay = LayoutInflater.from(activity).inflate(R.layout.zt_port_praise_layer, null);

        //点赞动画预览
        heartLayout = lay.findViewById(R.id.praise_layout);
        //点赞数
        praiseCountView =  lay.findViewById(R.id.praise_count);

        heartLayout.setPraiseCountView(praiseCountView);
        //点赞按钮
        if (playerBtn != null && playerBtn.getPraiseBtnView() != null) {
            playerBtn.getPraiseBtnView().setHeartLayout(heartLayout);
        }

        FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        frameParam.bottomMargin = DensityUtils.dp2px(45.0F);
        frameParam.rightMargin = rightMargin;

        root.addView(lay, frameParam);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_PRAISE_SWITCH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_PORTFULL_PAGER_SELECTED);
        return root;
    }

    @Override
    public void onScreenChanged(ScreenMode mode, int left, int top) {
        // Praise must be on and the mode must be PORTRAIT_FULL; every other mode gives GONE. Gift
        // panel and control bar state are not checked here.
        if (LiveRoomManager.getInstance().isPraiseVisible() && mode == ScreenMode.PORTRAIT_FULL) {
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_ON_PRAISE_SWITCH) {
            if (LiveRoomManager.getInstance().isPraiseVisible()
                    && LiveRoomManager.getInstance().getScreenMode() == ScreenMode.PORTRAIT_FULL) {
                mView.setVisibility(View.VISIBLE);
            } else {
                mView.setVisibility(View.GONE);
            }
        } else if (id == R.id.NID_PORTFULL_PAGER_SELECTED) {
            if (args != null) {
                // Expects an integer page index under the single-parameter key. Page 0 hides the
                // layer but keeps its space, page 1 shows it while praise is switched on, and
                // other indices leave it unchanged.
                int index = (int) args.get("notification_center_args_single_parameter");
                if (index == 0) {
                    mView.setVisibility(View.INVISIBLE);
                } else if (index == 1 && LiveRoomManager.getInstance().isPraiseVisible()) {
                    mView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_PRAISE_SWITCH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_PORTFULL_PAGER_SELECTED);
    }
}
