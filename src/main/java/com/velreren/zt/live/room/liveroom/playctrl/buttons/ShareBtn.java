/*
 * Supplies the share icon for the portrait full-screen player. A tap asks LiveRoomManager for
 * share data through a callback. The callback records a stats event, then either shows a failure
 * toast or passes the data to JumpDataHolder to start sharing. Whether the icon is shown or
 * removed is decided once, when the view is created, from LiveRoomManager's share-visibility flag.
 * The hide callbacks leave the icon untouched.
 */
package com.velreren.zt.live.room.liveroom.playctrl.buttons;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ui.playerbtns.AbstractPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.StatsReporter;

public class ShareBtn extends AbstractPlayerBtn {

    public ShareBtn(int screenMode) {
        super(screenMode);
    }

    @Override
    protected View createView(@NonNull Context context) {
        final ImageView view = new ImageView(context);
        view.setImageResource(R.drawable.zt_share_portraitfull);
        view.setId(R.id.zt_player_port_full_btn_share);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomManager.getInstance().requestShareInfo(new LiveRoomManager.ShareListener() {
                    @Override
                    public void onShare(ShareInfo shareInfo) {
                        // The stat is recorded before the null check, so failed lookups are
                        // counted too.
                        StatsReporter.reportRseat("chatroom", "share");
                        if (shareInfo == null) {
                            ToastUtils.showToast(view.getContext(), view.getContext().getString(R.string.zt_share_live_fail));
                        } else {
                            // The view's context is cast to FragmentActivity, so this button must
                            // be hosted in one.
                            JumpDataHolder.getInstance().share(LiveRoomManager.getInstance().getScreenMode(),
                                    (FragmentActivity) view.getContext(), shareInfo);
                        }
                    }
                });
            }
        });
        // The flag is checked only here, so a later change to it has no effect on a view that
        // already exists.
        if(LiveRoomManager.getInstance().isShareButtonVisible()) {
            view.setVisibility(View.VISIBLE);
        } else{
            view.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(36f),
                DensityUtils.dp2px(36f)
        );
        layoutParams.topMargin = DensityUtils.dp2px(8f);
        layoutParams.bottomMargin = DensityUtils.dp2px(8f);
        layoutParams.rightMargin = DensityUtils.dp2px(12f);
        return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.BOTTOM, layoutParams);
    }

    /**
     * This is empty, so the icon keeps its visibility when the other controls are hidden.
     */
    @Override
    public void setHidden(boolean hidden) {
    }

    @Override
    public long getBtnId() {
        return 0;
    }

    @Override
    public void onHide() {
    }
}
