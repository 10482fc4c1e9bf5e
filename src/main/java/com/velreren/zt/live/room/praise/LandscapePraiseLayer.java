/*
 * Shows a praise (like) button, count view and heart animation area over the player in landscape,
 * and hides them whenever something blocks them. updateVisibility combines five conditions: the
 * full-screen praise switch, the gift panel state, the control bar state, the screen mode and
 * isPraiseEnabled. Control, screen, show and praise-switch events all go through it. Only a "gift
 * panel shown" notification hides the layer directly. createView wires button to heart layout to
 * count view and registers two observers, which release removes again.
 */
package com.velreren.zt.live.room.praise;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.gift.manager.GiftPanelManager;

import java.util.Map;

public class LandscapePraiseLayer extends BaseExtLayer implements NotificationCenter.NotificationObserver {

    //横屏点赞布局
    private PraiseCountView praiseCountView;
    private PraiseBtnView praiseBtnView;
    private HeartLayout heartLayout;

    //控制栏是否可见
    private boolean controlVisible;
    //记录播放器横竖屏模式
    private ScreenMode screenMode;

    //更新可见状态
    private void updateVisibility() {
        // Visible only when all five hold, and any one failing gives GONE. screenMode starts null,
        // so a check run before the first onScreenChanged keeps the layer hidden.
        if (!LiveRoomManager.getInstance().isFullScreenPraiseVisible()
                || GiftPanelManager.getInstance().isShowing()
                || controlVisible
                || screenMode != ScreenMode.LANDSCAPE
                || !isPraiseEnabled()) {
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);

        //inflate 布局
        LayoutInflater.from(activity).inflate(R.layout.zt_land_praise_layer, root, true);

        //点赞按钮
        praiseBtnView = root.findViewById(R.id.praise_btn);
        //点赞数View
        praiseCountView = root.findViewById(R.id.praise_count);
        //点赞动画预览
        heartLayout = root.findViewById(R.id.praise_layout);

        // The count view is handed to the heart layout, and the heart layout to the button, so the
        // three inflated views form one chain.
        heartLayout.setPraiseCountView(praiseCountView);
        //点赞动画View
        praiseBtnView.setHeartLayout(heartLayout);

        // This is only a starting state; the first updateVisibility call from a callback or
        // notification sets the real one.
        root.setVisibility(View.VISIBLE);

        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_PRAISE_SWITCH);
        //对礼物面板显示进行监听，在礼物面板显示时需要取消显示点赞按钮
        NotificationCenter.getInstance().addObserver(this, R.id.NID_GIFT_TAB_BUTTON_SHOW_OR_HIDE);
        return root;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_ON_PRAISE_SWITCH) {
            updateVisibility();
        } else if (id == R.id.NID_GIFT_TAB_BUTTON_SHOW_OR_HIDE) {
            // The payload is a Boolean under the single-parameter key. A missing map or value
            // leaves visibility unchanged.
            if (args != null && args.get("notification_center_args_single_parameter") != null) {
                boolean show = (boolean) args.get("notification_center_args_single_parameter");
                // When the gift panel closes, the full check runs again rather than forcing the
                // layer visible, because controls, screen mode or the switch may still block it.
                if (!show) {
                    updateVisibility();
                } else {
                    mView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onControlVisibilityChanged(boolean visible) {
        controlVisible = visible;
        updateVisibility();
    }

    @Override
    public void onScreenChanged(ScreenMode mode, int width, int height) {
        screenMode = mode;
        updateVisibility();
    }

    @Override
    public void onShow() {
        // onShow can arrive before createView has set mView, so nothing is done then.
        if (mView == null) {
            return;
        }
        //如果禮物佈局是開的，就不顯示點贊控件
        updateVisibility();
    }

    @Override
    public void release() {
        super.release();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_PRAISE_SWITCH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_GIFT_TAB_BUTTON_SHOW_OR_HIDE);
    }

    /**
     * 返回true，把全屏点赞层放在播放器按钮层之上
     */
    @Override
    public boolean layAbovePlayerBtnsLayer() {
        return true;
    }

    /**
     * Subclasses can override this to suppress the layer. Here it is constant true, so it never
     * blocks.
     */
    protected boolean isPraiseEnabled() {
        return true;
    }

}
