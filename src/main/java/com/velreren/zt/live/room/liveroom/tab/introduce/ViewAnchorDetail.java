/*
 * Anchor card in the introduce tab, showing avatar, nickname, room code, follower count,
 * sub-category and a follow button, all read from LiveRoomManager. bindData and the room-info
 * notification both go through refreshView, which ends in updateFollowState, which in turn ends in
 * updateFansCount. While attached to a window the view observes five NotificationCenter ids and
 * updates its content on each. Clicking the follow area asks for login first. When a
 * FragmentManager is available it asks for confirmation before unfollowing, then sends the request
 * through LiveRoomRequests.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FansInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomRequests;
import com.velreren.zt.live.room.liveroom.dialog.BaseNoticeDialog;
import com.velreren.zt.live.room.liveroom.dialog.UnfollowConfirmDialog;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.util.NumberFormatUtils;
import com.velreren.zt.live.room.util.PluginParams;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.ThemeUtils;

import java.util.Map;

public class ViewAnchorDetail extends RelativeLayout implements IntroduceBindable, NotificationCenter.NotificationObserver {
    /**
     * Saved by initView; getFragmentManager checks it for an activity and updateFansCount passes
     * it to the formatter.
     */
    private Context context;
    private SimpleDraweeView anchorIcon; // 头像
    private TextView anchorNameView; //昵称
    private TextView roomNumView; //房间号
    private TextView fansNumView; //粉丝数量
    private TextView categoryView; // 当前分区
    private TextView followButton; // 关注按钮
    private View followContainer;
    private View fansInfoContainer; // 粉丝信息
    private SimpleDraweeView fansUserIcon; // 粉丝用户头像
    private SimpleDraweeView fansBadgeIcon; // 粉丝勋章头像
    private ImageView followIcon;

    /**
     * Optional injected manager; when null, getFragmentManager falls back to the hosting
     * FragmentActivity.
     */
    private FragmentManager fragmentManager;

    /**
     * Every constructor chains down to the three-argument one, which runs initView.
     */
    public ViewAnchorDetail(Context context) {
        this(context, null);
    }

    @Override
    public void didReceivedNotification(int notificationId, Map<String, Object> userInfo) {
        // Skips callbacks that arrive when there is no context or the child views were never
        // looked up.
        if (getContext() == null || anchorIcon == null) {
            return;
        }
        if (notificationId == R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS) {//自己操作成功
            if (userInfo != null) {
                ActionBean bean = (ActionBean) userInfo.get("notification_center_args_single_parameter");
                String mBizId = "";
                if (bean != null) {
                    mBizId = bean.getType();
                }
                // Only a follow result whose ActionBean type equals the current anchor id
                // refreshes the button; results for other ids are ignored.
                if (TextUtils.equals(mBizId, LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().getAnchorId())) {
                    updateFollowState(LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo());
                }
            }
        } else if (notificationId == R.id.NID_RECEIVE_ROOM_INFO) {
            refreshView();
        } else if (notificationId == R.id.NID_RESPONSE_INITIAL_ATTACH) {
            updateFollowState(LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo());
        } else if (notificationId == R.id.NID_ON_FOLLOW_COUNT_UPDATE) {
            if (userInfo != null) {
                // The new follower count arrives boxed in the map and is unboxed here before
                // display.
                int followNum = (int) userInfo.get("notification_center_args_key_follow_num");
                updateFansCount(followNum);
            }
        } else if (notificationId == R.id.NID_FANS_LEVEL_CHANGE) {
            updateFollowState(LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo());
        }
    }

    /**
     * Returns the injected manager first, then the activity's support manager, else null; a null
     * result makes the follow click skip the unfollow confirmation.
     */
    public FragmentManager getFragmentManager() {
        if (fragmentManager != null) {
            return fragmentManager;
        }
        if (context instanceof FragmentActivity) {
            return ((FragmentActivity) context).getSupportFragmentManager();
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Observers added here are removed one for one on detach, so both lists must name the same
        // five ids.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_FOLLOW_COUNT_UPDATE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_FANS_LEVEL_CHANGE);

        // Syncs the button at once, since follow changes made while detached produced no callback
        // here.
        updateFollowState(LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_FOLLOW_COUNT_UPDATE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_FANS_LEVEL_CHANGE);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public ViewAnchorDetail(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.zt_view_anchor_detail, this, true);
        // Padding of 15 left and right and 12 top and bottom, each converted with
        // DensityUtils.toPx.
        setPadding(DensityUtils.toPx(15), DensityUtils.toPx(12), DensityUtils.toPx(15), DensityUtils.toPx(12));

        anchorIcon = findViewById(R.id.anchor_icon);
        anchorNameView = findViewById(R.id.anchor_name_txt);
        roomNumView = findViewById(R.id.room_num_txt);
        fansNumView = findViewById(R.id.fans_num_txt);
        categoryView = findViewById(R.id.category_txt);
        followButton = findViewById(R.id.follow_btn);
        followContainer = findViewById(R.id.container_follow);
        followIcon = findViewById(R.id.img_follow);
        fansInfoContainer = findViewById(R.id.container_fans_info);
        fansUserIcon = findViewById(R.id.fans_user_icon);
        fansBadgeIcon = findViewById(R.id.fans_badge_icon);


        followContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, opens login and stops; the follow state is not touched.
                if (!LoginHelper.isLoggedIn()) {
                    LoginHelper.login(getContext());
                    return;
                }

                final boolean isFollowed = LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().isFollowed();
                // Unfollowing asks for confirmation only when a FragmentManager can show the
                // dialog; without one the request goes out at once.
                if (isFollowed && getFragmentManager() != null) {
                    UnfollowConfirmDialog unfollowConfirmDialog = new UnfollowConfirmDialog();
                    unfollowConfirmDialog.setRightCallback(new BaseNoticeDialog.ConfirmCallback() {
                        @Override
                        public boolean confirm() {
                            // The confirm button always means unfollow, so true is passed rather
                            // than the captured flag.
                            toggleFollow(true);
                            return true;
                        }
                    });
                    unfollowConfirmDialog.show(getFragmentManager(), "anchor_follow_dialog_frag");
                } else {
                    // Reached when not followed, which sends a follow, or when followed with no
                    // manager, which unfollows without asking.
                    toggleFollow(isFollowed);
                }
            }
        });

        anchorIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnchorInfo anchorInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo();
                if (anchorInfo == null) {
                    return;
                }
                // Opens the anchor's page through JumpDataHolder with the anchor id, an empty
                // second argument and the room code.
                JumpDataHolder.getInstance().jump(v.getContext(),
                        PluginParams.buildMpParams(anchorInfo.getAnchorId(), "", LiveRoomManager.getInstance().getRoomCode()));
            }
        });

        // The room number is hidden when the switcher shields the studio id; with no switcher the
        // layout's own visibility stays.
        Switcher switcher = LiveRoomManager.getInstance().getSwitcher();
        if (switcher != null) {
            roomNumView.setVisibility(switcher.isShieldStudioId() ? GONE : VISIBLE);
        }
        ThemeUtils.setTxtColor1(anchorNameView);
        ThemeUtils.setTxtColor2(roomNumView);
        ThemeUtils.setTxtColor2(fansNumView);
        ThemeUtils.setBtStyle2(categoryView);

        AppTheme theme = LiveRoomManager.getInstance().getAppTheme();
        // Tints the follow icon with the theme's first button text colour, the same colour
        // updateFollowState gives the not-followed label.
        followIcon.setColorFilter(theme.getBtTxtColor1(), PorterDuff.Mode.SRC_IN);
    }

    public ViewAnchorDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Takes the current state: followed sends action 0 and reports unfollow, not followed sends 1
     * and reports follow.
     */
    private void toggleFollow(boolean isFollowed) {
        LiveRoomRequests.followAnchor(LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().getAnchorId(), isFollowed ? 0 : 1);
        StatsReporter.reportRseat("streamer", isFollowed ? "unfollow" : "follow");
    }

    public void refreshView() {
        AnchorInfo anchorInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo();
        ProgramInfo programInfo = LiveRoomManager.getInstance().getProgramInfo();
        anchorIcon.setImageURI(anchorInfo.getIcon());
        setIconBorderColor(anchorIcon, ThemeUtils.getAppTheme().getLineColor());
        anchorNameView.setText(anchorInfo.getNickName());
        // The room code is appended to the localized prefix string.
        roomNumView.setText(getResources().getString(R.string.room_num_tips) + LiveRoomManager.getInstance().getRoomCode());
        // The category view is hidden when there is no program info or its sub-category name is
        // empty.
        if (programInfo == null || TextUtils.isEmpty(programInfo.getSubCategoryName())) {
            categoryView.setVisibility(GONE);
        } else {
            categoryView.setText(programInfo.getSubCategoryName());
            categoryView.setVisibility(VISIBLE);
        }

        updateFollowState(anchorInfo);
    }

    /**
     * Changes the border only when rounding params exist; the hierarchy is set back on the view
     * either way.
     */
    private void setIconBorderColor(SimpleDraweeView view, @ColorInt int color) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy != null) {
            RoundingParams params = hierarchy.getRoundingParams();
            if (params != null) {
                params.setBorderColor(color);
                params.setBorderWidth(DensityUtils.toPx(1));
                hierarchy.setRoundingParams(params);
            }
            view.setHierarchy(hierarchy);
        }
    }

    /**
     * Followed gives the second button style, hides the follow icon, and shows the fans badge row
     * only when the fans system is on and fan info exists. Not followed gives the first style,
     * shows the icon, picks the label by the fans system and hides the badge row.
     */
    private void updateFollowState(AnchorInfo anchor) {
        if (anchor.isFollowed()) {
            ThemeUtils.setBtBackground2(followContainer);
            ThemeUtils.setBtTxtColor2(followButton);
            followIcon.setVisibility(GONE);
            followButton.setText(R.string.zt_followed);

            FansInfo fansInfo = LiveRoomManager.getInstance().getFansInfo();
            if (LiveRoomManager.getInstance().isFansSystemEnabled() && fansInfo != null) {
                fansInfoContainer.setVisibility(VISIBLE);
                fansUserIcon.setImageURI(LoginHelper.getUserIcon());
                fansBadgeIcon.setImageURI(fansInfo.fansIcon);
            } else {
                fansInfoContainer.setVisibility(GONE);
            }
        } else {
            ThemeUtils.setBtBackground1(followContainer);
            ThemeUtils.setBtTxtColor1(followButton);
            followIcon.setVisibility(VISIBLE);
            if (LiveRoomManager.getInstance().isFansSystemEnabled()) {
                followButton.setText(R.string.zt_fans_unfollowed);
            } else {
                followButton.setText(R.string.zt_unfollow);
            }
            fansInfoContainer.setVisibility(GONE);
        }
        // The count is redrawn on every state update, so the initial-attach and fans-level events
        // refresh it too.
        updateFansCount(anchor.getFollowerNum());
    }

    private void updateFansCount(int followerNum) {
        // Negative counts are clamped to zero before formatting; for example -5 becomes 0, while
        // 12000 reaches formatCountWan unchanged.
        fansNumView.setText(getResources().getString(R.string.fans_num_tips) + NumberFormatUtils.formatCountWan(context, Math.max(followerNum, 0)));
    }

    /**
     * The bound item is not read; all data comes from LiveRoomManager.
     */
    @Override
    public void bindData(IntroduceItem data) {
        refreshView();
    }
}
