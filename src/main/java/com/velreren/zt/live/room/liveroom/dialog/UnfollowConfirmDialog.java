/*
 * Fills the inherited notice fields with unfollow confirmation texts and a half dim before the
 * base class looks up its views, so bindData shows them. The caller supplies the confirm action
 * through setRightCallback.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import android.content.Context;
import android.view.View;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

public class UnfollowConfirmDialog extends BaseNoticeDialog {

    @Override
    protected void findViews(View rootView) {
        boolean showFansToast = LiveRoomManager.getInstance().isFansSystemEnabled();
        Context context = rootView.getContext();
        dimAmount = 0.5f;
        // Picks the fans-system wording when that feature is enabled.
        msg = context.getResources().getString(showFansToast ?
                R.string.zt_fans_unfollow_anchor_confirm_msg : R.string.zt_unfollow_anchor_confirm_msg);
        leftText = context.getResources().getString(R.string.zt_unfollow_anchor_confirm_cancel);
        rightText = context.getResources().getString(R.string.zt_unfollow_anchor_confirm_sure);
        super.findViews(rootView);
    }
}
