/*
 * Shows the anchor's name, avatar, a title and a one-line summary of category, room number and fan
 * count over the portrait full-screen player, with a follow button and a tappable avatar. bind
 * fills the views from a passed AnchorInfo, while the summary and the click handlers read the room
 * and anchor from LiveRoomManager. A follow tap either starts login or asks FollowManager to
 * follow or unfollow. The view itself changes only when the follow-success notification arrives,
 * which it listens for only while attached to a window.
 */
package com.velreren.zt.live.room.liveroom.playctrl.mask;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.UserCardRouter;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.util.NumberFormatter;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.liveroom.FollowManager;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

import java.util.Map;

public class PortraitFullAnchorInfo extends RelativeLayout implements View.OnClickListener, NotificationCenter.NotificationObserver {
    private TextView titleText = null;
    private TextView nameText = null;
    private TextView descText = null;
    private View followContainer = null;
    private SimpleDraweeView avatar = null;

    public PortraitFullAnchorInfo(Context context) {
        super(context);
        initViews(context);
    }

    public PortraitFullAnchorInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PortraitFullAnchorInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zt_mask_anchor_info, this);
        titleText = findViewById(R.id.tv_title);
        nameText = findViewById(R.id.tv_anchor_name);
        descText = findViewById(R.id.tv_des);
        followContainer = findViewById(R.id.container_follow);
        followContainer.setOnClickListener(this);
        avatar = findViewById(R.id.anchor_avatar);
        avatar.setOnClickListener(this);
    }

    /**
     * Does nothing for a null anchor, leaving earlier content in place. The follow button shows
     * only while the anchor is not yet followed.
     */
    public void bind(String title, AnchorInfo anchorInfo) {
        if (anchorInfo == null) {
            return;
        }
        titleText.setText(title);
        followContainer.setVisibility(anchorInfo.isFollowed() ? GONE : VISIBLE);
        nameText.setText(anchorInfo.getNickName());
        avatar.setImageURI(anchorInfo.getIcon());
        bindDescription(anchorInfo);
    }

    private void bindDescription(AnchorInfo anchorInfo) {
        if (anchorInfo == null) {
            return;
        }
        // Joins three tip-plus-value pairs with padded bars, e.g. typeTip + category + "   |   " +
        // roomTip + roomId + "   |   " + fanTip + formatted count. Category and room id come from
        // LiveRoomManager, not from the argument.
        String typeTips = getResources().getString(R.string.type_tips);
        String type = LiveRoomManager.getInstance().getProgramInfo().getSubCategoryName();
        String roomNumTips = getResources().getString(R.string.room_num_tips);
        String roomNum = LiveRoomManager.getInstance().getRoomId();
        String fanTips = getResources().getString(R.string.fans_num_tips_full);
        String fanNum = NumberFormatter.formatNumber(getContext(), anchorInfo.getFollowerNum());
        descText.setText(typeTips + type + "   |   " + roomNumTips + roomNum + "   |   " + fanTips + fanNum);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.container_follow) {
            if (!LoginHelper.isLoggedIn()) {
                LoginHelper.login(getContext());
            } else {
                boolean followed = LiveRoomManager.getInstance().getRoomInfo().getAnchorInfo().isFollowed();
                // Sends 1 to follow when not yet followed and 0 to unfollow otherwise, using the
                // follow flag in LiveRoomManager's room info rather than the AnchorInfo passed to
                // bind.
                FollowManager.requestFollow(LiveRoomManager.getInstance().getRoomInfo().getAnchorInfo().getAnchorId(), !followed ? 1 : 0);
            }
        } else if (id == R.id.anchor_avatar) {
             // Opens the anchor's user card with an empty third argument and the current room id.
             UserCardRouter.getInstance().showUserCard(v.getContext(), LiveRoomManager.getInstance().getRoomInfo().getAnchorInfo().getAnchorId(),"", LiveRoomManager.getInstance().getRoomId());
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (getContext() == null) {
            return;
        }
        if (id == R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS) {
            // Reacts only when the notification's user id matches this room's anchor, so follow
            // actions on other users leave the view unchanged.
            if (args != null && TextUtils.equals((String) args.get("notification_center_args_key_user_id"), LiveRoomManager.getInstance().getRoomInfo().getAnchorInfo().getAnchorId())) {
                int action = (int) args.get("notification_center_args_key_follow_action");
                if (action == 1) { // 关注成功
                    followContainer.setVisibility(GONE);
                    // Rebinds the summary from the anchor info LiveRoomManager now holds, so the
                    // fan count shown is refreshed. An action other than 1 leaves the view as it
                    // is.
                    bindDescription(LiveRoomManager.getInstance().getAnchorInfo());
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and removing in onDetachedFromWindow limits callbacks to the time the
        // view is attached; the two calls must stay paired on the same id.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
    }
}
