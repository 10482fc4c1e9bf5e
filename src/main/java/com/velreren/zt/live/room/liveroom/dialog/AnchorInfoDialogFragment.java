/*
 * Bottom-anchored dialog showing the current anchor's profile, room details and follow state, all
 * read from the RoomDataManager singleton. BaseDialogFragment runs initViews and then initData
 * from onViewCreated. Only after that does this class register for two notifications, so the first
 * fill comes from that direct call and later changes arrive as pushes. A follow-success
 * notification repaints only the fan count and follow button, while a room-info notification
 * reruns the whole initData. The follow button does not change its own look when tapped; it waits
 * for the follow-success notification.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.player.util.ResourceUtils;
import com.velreren.zt.live.player.util.SizeUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.base.CountFormatter;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.liveroom.FollowHelper;
import com.velreren.zt.live.room.liveroom.RoomDataManager;

import java.util.Map;

public class AnchorInfoDialogFragment extends BaseDialogFragment implements NotificationCenter.NotificationObserver {
    private SimpleDraweeView avatarView;
    private TextView nickNameView;
    private TextView typeView;
    private TextView roomNumView;
    private TextView fansNumView;
    private TextView noticeView;
    private TextView followButton;

    /**
     * A null manager is ignored. The fixed tag lets BaseDialogFragment.show replace any instance
     * already shown under it, so at most one of these dialogs is added.
     */
    public static void show(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        new AnchorInfoDialogFragment().show(fm, "AnchorInfoDialogFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zt_diaog_anchor_info;
    }

    @Override
    protected void initViews(View rootView) {
        // This runs from onViewCreated, so getView() is already set and findView does not throw.
        avatarView = findView(R.id.user_icon);
        nickNameView = findView(R.id.nick_name_txt);
        typeView = findView(R.id.type_txt);
        roomNumView = findView(R.id.room_num_txt);
        fansNumView = findView(R.id.fans_num_txt);
        noticeView = findView(R.id.anchor_notice);
        followButton = findView(R.id.follow_btn);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchor info is read at tap time rather than cached, and the tap does nothing
                // when it is absent.
                AnchorInfo anchorInfo = RoomDataManager.getInstance().getLiveInfo().getAnchorInfo();
                if (anchorInfo == null) {
                    return;
                }
                com.velreren.zt.live.room.LiveRoomHost.getInstance().openUserPage(v.getContext(), anchorInfo.getUserId(), "", RoomDataManager.getInstance().getRoomId());
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginHelper.isLogin()) {
                    LoginHelper.login(getContext());
                } else {
                    // Passes 0 when already followed and 1 otherwise, requesting the opposite
                    // state; the button's look is updated later by refreshFollowState on
                    // NID_RESPONSE_FOLLOW_ACTION_SUCCESS.
                    FollowHelper.changeFollowState(RoomDataManager.getInstance().getAnchorState().getAnchorId(), RoomDataManager.getInstance().getAnchorState().isFollowed() ? 0 : 1);
                }
            }
        });
    }

    @Override
    protected void initData() {
        avatarView.setImageURI(RoomDataManager.getInstance().getAnchorState().getAvatarUrl());
        nickNameView.setText(RoomDataManager.getInstance().getAnchorState().getNickName());
        // Each label is a resource prefix with the raw value appended directly, for example the
        // type_tips string followed by the type name.
        typeView.setText(getResources().getString(R.string.type_tips) + RoomDataManager.getInstance().getRoomInfo().getTypeName());
        roomNumView.setText(getResources().getString(R.string.room_num_tips) + RoomDataManager.getInstance().getRoomId());

        // Visibility is set in both branches because initData reruns on room-info updates, so a
        // notice that later becomes null or empty is hidden again.
        if (TextUtils.isEmpty(RoomDataManager.getInstance().getRoomInfo().getNotice())) {
            noticeView.setVisibility(View.GONE);
        } else {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(getResources().getString(R.string.room_notice) + ":" + RoomDataManager.getInstance().getRoomInfo().getNotice());
        }

        refreshFollowState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered after super.onViewCreated, so it comes after the first initViews and initData
        // have already run.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registrations in onViewCreated, so a torn-down view is not updated by
        // later notifications.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams lp) {
        // Dims the background by half, slides in from the bottom and spans the full width,
        // replacing the base class's centered default.
        lp.dimAmount = 0.5f;
        lp.windowAnimations = ResourceUtils.getWindowAnimationStyle(getContext(), ResourceUtils.DirectType.BOTTOM_TO_TOP);
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void refreshFollowState() {
        // Returns without effect until initViews has bound both views.
        if (fansNumView == null || followButton == null) {
            return;
        }
        // The fan count is cast to double for CountFormatter, and its result follows the
        // fans_num_tips_full label.
        fansNumView.setText(getResources().getString(R.string.fans_num_tips_full) + CountFormatter.format(getContext(), (double) RoomDataManager.getInstance().getAnchorState().getFansCount()));
        // When not followed, the button shows zt_unfollow in the theme color with a 12dp icon and
        // 4dp gap. setBounds is required because setCompoundDrawables draws the drawable at its
        // given bounds. When followed, it shows zt_followed in grey with the icons cleared.
        if (!RoomDataManager.getInstance().getAnchorState().isFollowed()) {
            followButton.setText(getResources().getString(R.string.zt_unfollow));
            followButton.setTextColor(getResources().getColor(R.color.color_theme));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_follow_green);
            drawable.setBounds(0, 0, SizeUtils.dp2px(12f), SizeUtils.dp2px(12f));
            followButton.setCompoundDrawables(drawable, null, null, null);
            followButton.setCompoundDrawablePadding(SizeUtils.dp2px(4f));
        } else {
            followButton.setText(getResources().getString(R.string.zt_followed));
            followButton.setTextColor(getResources().getColor(R.color.color_999999));
            followButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // Notifications are dropped when the fragment has no context or its views were never
        // bound.
        if (getContext() == null || avatarView == null) {
            return;
        }
        if (id == R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS) {
            refreshFollowState();
        } else if (id == R.id.NID_RECEIVE_ROOM_INFO) {
            // Rerunning initData repaints every field, including the follow state through
            // refreshFollowState.
            initData();
        }
    }
}
