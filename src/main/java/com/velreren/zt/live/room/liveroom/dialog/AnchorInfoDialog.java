/*
 * Shows the current room's anchor profile as a bottom sheet and lets the viewer follow or
 * unfollow. All displayed data is read from the LiveRoomManager singleton rather than passed in,
 * so bindData and updateFollowState can run again whenever NotificationCenter reports a follow
 * result or new room info. Observers are added in onViewCreated and removed in onDestroyView,
 * which limits callbacks to the lifetime of the views found in findViews. Follow clicks go through
 * LoginHelper, an unfollow confirmation dialog and LiveRoomRequests, and the new state comes back
 * only through the follow-success notification.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.util.ResourceUtils;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomRequests;
import com.velreren.zt.live.room.util.NumberFormatUtils;
import com.velreren.zt.live.room.util.PluginParams;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.widgets.dialog.BaseDialog;

import java.util.Map;

public class AnchorInfoDialog extends BaseDialog implements NotificationCenter.NotificationObserver {

    private SimpleDraweeView mAvatarView;
    private TextView mNickNameText;
    private TextView mFansNumText;
    private TextView mRoomNumText;
    private TextView mTypeText;
    private TextView mNoticeText;
    private TextView mFollowBtn;
    private View mDividerNum;

    /**
     * A null FragmentManager makes this a no-op.
     */
    public static void showDialog(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        AnchorInfoDialog dialog = new AnchorInfoDialog();
        dialog.show(fm, "AnchorInfoDialogFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zt_diaog_anchor_info;
    }

    @Override
    protected void bindData() {
        // When the switcher asks to shield the studio id, both the room number and its divider are
        // hidden. A null switcher counts as not shielded.
        Switcher switcher = LiveRoomManager.getInstance().getSwitcher();
        if (switcher != null && switcher.isShieldStudioId()) {
            mRoomNumText.setVisibility(View.GONE);
            mDividerNum.setVisibility(View.GONE);
        } else {
            mRoomNumText.setVisibility(View.VISIBLE);
            mDividerNum.setVisibility(View.VISIBLE);
            mRoomNumText.setText(getResources().getString(R.string.room_num_tips)
                    + LiveRoomManager.getInstance().getRoomCode());
        }
        // The anchor and program info are used without null checks, so LiveRoomManager must hold
        // them before the dialog binds.
        mAvatarView.setImageURI(LiveRoomManager.getInstance().getAnchorInfo().getIcon());
        mNickNameText.setText(LiveRoomManager.getInstance().getAnchorInfo().getNickName());
        mTypeText.setText(getResources().getString(R.string.type_tips) +
                LiveRoomManager.getInstance().getProgramInfo().getSubCategoryName());
        // A null or empty description hides the notice line instead of showing a bare label.
        if (TextUtils.isEmpty(LiveRoomManager.getInstance().getProgramInfo().getDescription())) {
            mNoticeText.setVisibility(View.GONE);
        } else {
            mNoticeText.setVisibility(View.VISIBLE);
            mNoticeText.setText(getResources().getString(R.string.room_notice)
                    + ":" + LiveRoomManager.getInstance().getProgramInfo().getDescription());
        }
        // The follow text and fan count are shared with the notification path, so they live in a
        // separate method.
        updateFollowState();
    }


    private void updateFollowState() {
        // Guards calls that arrive before findViews has assigned the views.
        if (mFansNumText == null || mFollowBtn == null) {
            return;
        }
        // The fan count is formatted by NumberFormatUtils.formatCountWan and appended to the
        // localized label.
        String text = getResources().getString(R.string.fans_num_tips_full) + NumberFormatUtils.formatCountWan(
                getContext(), LiveRoomManager.getInstance().getAnchorInfo().getFollowerNum());
        mFansNumText.setText(text);
        if (LiveRoomManager.getInstance().getAnchorInfo().isFollowed()) {
            mFollowBtn.setText(getResources().getString(R.string.zt_followed));
            mFollowBtn.setTextColor(getResources().getColor(R.color.zt_color_title_3));
            mFollowBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mFollowBtn.setText(getResources().getString(R.string.zt_unfollow));
            mFollowBtn.setTextColor(getResources().getColor(R.color.zt_color_theme));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_follow_green);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to a
            // 12 dp square. The followed branch clears the icon instead.
            drawable.setBounds(0, 0, DensityUtils.dp2px(12), DensityUtils.dp2px(12));
            mFollowBtn.setCompoundDrawables(drawable, null, null, null);
            mFollowBtn.setCompoundDrawablePadding(DensityUtils.dp2px(4));
        }
    }

    @Override
    public void didReceivedNotification(int notifyId, Map<String, Object> args) {
        // Notifications can arrive after the fragment detaches or before the views exist. Both
        // cases are ignored.
        if (getContext() == null || mAvatarView == null) {
            return;
        }
        if (notifyId == R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS) {
            updateFollowState();
        } else if (notifyId == R.id.NID_RECEIVE_ROOM_INFO) {
            // A room info refresh redraws everything, which includes the follow state.
            bindData();
        }
    }

    @Override
    protected void findViews(View root) {
        mAvatarView = findViewById(R.id.user_icon);
        mNickNameText = findViewById(R.id.nick_name_txt);
        mTypeText = findViewById(R.id.type_txt);
        mRoomNumText = findViewById(R.id.room_num_txt);
        mDividerNum = findViewById(R.id.divider_num);
        mFansNumText = findViewById(R.id.fans_num_txt);
        mNoticeText = findViewById(R.id.anchor_notice);
        mFollowBtn = findViewById(R.id.follow_btn);
        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the anchor through getLiveRoomInfo rather than getAnchorInfo, and returns
                // without action when it is null.
                AnchorInfo anchorInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo();
                if (anchorInfo == null) {
                    return;
                }
                JumpDataHolder.getInstance().jump(v.getContext(),
                        PluginParams.buildMpParams(anchorInfo.getAnchorId(), "",
                                LiveRoomManager.getInstance().getRoomCode()));
            }
        });
        mFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login, and neither a request nor a stats event is
                // sent.
                if (!LoginHelper.isLoggedIn()) {
                    LoginHelper.login(getContext());
                } else {
                    // Captured as final so the confirm callback sees the state at click time.
                    final boolean followed = LiveRoomManager.getInstance().getAnchorInfo().isFollowed();
                    // Unfollowing asks for confirmation first.
                    if (followed && getFragmentManager() != null) {
                        UnfollowConfirmDialog unfollowConfirmDialog = new UnfollowConfirmDialog();
                        unfollowConfirmDialog.setRightCallback(new BaseNoticeDialog.ConfirmCallback() {
                            @Override
                            public boolean confirm() {
                                // This branch runs only when followed is true, so it always sends
                                // 0.
                                LiveRoomRequests.followAnchor(
                                        LiveRoomManager.getInstance().getAnchorInfo().getAnchorId(),
                                        followed ? 0 : 1);
                                return true;
                            }
                        });
                        unfollowConfirmDialog.show(getFragmentManager(), "anchor_info_dialog_frag");
                    } else {
                        // Reached when not followed, which sends 1. It is also reached when
                        // followed but no FragmentManager is available, which sends 0 without
                        // confirmation.
                        LiveRoomRequests.followAnchor(
                                LiveRoomManager.getInstance().getAnchorInfo().getAnchorId(),
                                followed ? 0 : 1);
                    }
                    // Reported at click time, so an unfollow is counted even if the confirmation
                    // dialog is later cancelled.
                    StatsReporter.reportRseat("streamer_page", followed ? "unfollow" : "follow");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must match the two addObserver calls in onViewCreated so the singleton keeps no
        // reference to a destroyed view.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
        // Counts one exposure each time the view is created.
        StatsReporter.reportBlock("streamer_page");
    }

    @Override
    protected void applyWindowParams(WindowManager.LayoutParams params) {
        // Half dim, slides up from the bottom, full width and content height.
        params.dimAmount = 0.5f;
        params.windowAnimations = ResourceUtils.getAnimationStyle(getContext(), ResourceUtils.DirectType.BOTTOM_TO_TOP);
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
