/*
 * Shows the anchor card in the anchor tab: avatar, name, room number, category, fan count and a
 * follow button whose look tracks the follow state. All data comes from LiveRoomManager.
 * bindAnchorInfo fills everything, and notifications received while attached refresh the whole
 * card, only the follow state or only the fan count. A follow tap starts login when logged out,
 * asks for confirmation before unfollowing when a FragmentManager is available, and otherwise
 * sends the request through toggleFollow, which also reports a tracking event.
 */
package com.velreren.zt.live.room.liveroom.tab.anchor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.UserCardRouter;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.util.NumberFormatter;
import com.velreren.zt.live.room.util.TrackingReporter;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.liveroom.FollowManager;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.dialog.ConfirmDialog;

import java.util.Map;

public class AnchorDetailView extends RelativeLayout implements NotificationCenter.NotificationObserver {
    private SimpleDraweeView avatar;
    private TextView nameText;
    private TextView roomNumText;
    private TextView categoryText;
    private TextView fansText;
    private TextView followButton;
    private View followContainer;
    private View followIcon;
    private Context context;
    /**
     * Checked first by getFragmentManager; when it is null, the manager is taken from the context.
     */
    private FragmentManager fragmentManager;

    public AnchorDetailView(Context context) {
        this(context, null);
    }

    public AnchorDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.zt_view_anchor_detail, this, true);
        setBackgroundResource(R.drawable.bg_white_r2);
        avatar = findViewById(R.id.anchor_icon);
        nameText = findViewById(R.id.anchor_name_txt);
        roomNumText = findViewById(R.id.room_num_txt);
        fansText = findViewById(R.id.fans_num_txt);
        categoryText = findViewById(R.id.category_txt);
        followButton = findViewById(R.id.follow_btn);
        followContainer = findViewById(R.id.container_follow);
        followIcon = findViewById(R.id.img_follow);

        followContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginHelper.isLoggedIn()) {
                    LoginHelper.login(getContext());
                } else {
                    boolean followed = LiveRoomManager.getInstance().getRoomInfo().getAnchorInfo().isFollowed();
                    // Confirmation is asked only when a dialog can be shown. If no FragmentManager
                    // is found, a followed anchor is unfollowed at once through the else branch.
                    if (followed && getFragmentManager() != null) { // 取消关注提示
                        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder();
                        builder.setDimAmount(0.5f);
                        builder.setMessage(AnchorDetailView.this.context.getResources().getString(R.string.zt_unfollow_anchor_confirm_msg));
                        builder.setNegativeText(AnchorDetailView.this.context.getResources().getString(R.string.zt_unfollow_anchor_confirm_cancel));
                        builder.setPositiveText(AnchorDetailView.this.context.getResources().getString(R.string.zt_unfollow_anchor_confirm_sure));
                        builder.setPositiveListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public boolean onConfirm() {
                                // Passes true, the followed state, so toggleFollow sends 0 and
                                // reports an unfollow.
                                toggleFollow(true);
                                return true;
                            }
                        });
                        ConfirmDialog dialog = builder.build();
                        dialog.show(getFragmentManager(), "anchor_follow_dialog_frag");
                    } else {
                        // A not-followed anchor sends 1 to follow. A followed anchor reaches here
                        // only without a FragmentManager, and sends 0.
                        toggleFollow(followed);
                    }
                }
            }
        });

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnchorInfo anchorInfo = LiveRoomManager.getInstance().getRoomInfo().getAnchorInfo();
                // Returns without opening a card when the room has no anchor info.
                if (anchorInfo == null) {
                    return;
                }
                UserCardRouter.getInstance().showUserCard(view.getContext(), anchorInfo.getAnchorId(), "", LiveRoomManager.getInstance().getRoomId());
            }
        });
    }

    /**
     * Takes the state before the tap: false requests action 1 and reports follow, true requests
     * action 0 and reports unfollow. For example, toggleFollow(false) sends (anchorId, 1).
     */
    private void toggleFollow(boolean followed) {
        AnchorInfo anchorInfo = LiveRoomManager.getInstance().getRoomInfo().getAnchorInfo();
        FollowManager.requestFollow(anchorInfo.getAnchorId(), !followed ? 1 : 0);
        TrackingReporter.report("streamer", followed ? "unfollow" : "follow");
    }

    /**
     * Returns the stored manager when set, else the support manager of a FragmentActivity context,
     * else null. A null result makes follow taps skip the unfollow confirmation.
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

    /**
     * Reads anchor and program info from LiveRoomManager instead of taking arguments, so it
     * reflects what the manager holds at call time. It runs again on each room-info notification.
     */
    public void bindAnchorInfo() {
        AnchorInfo anchorInfo = LiveRoomManager.getInstance().getRoomInfo().getAnchorInfo();
        ProgramInfo programInfo = LiveRoomManager.getInstance().getProgramInfo();
        avatar.setImageURI(anchorInfo.getIcon());
        nameText.setText(anchorInfo.getNickName());
        roomNumText.setText(getResources().getString(R.string.room_num_tips) + LiveRoomManager.getInstance().getRoomId());
        categoryText.setText(programInfo.getSubCategoryName());
        updateFollowState(anchorInfo);
    }

    /**
     * Switches background, icon, label and text colour together from one follow flag. Followed
     * gives the light background, no icon and theme-coloured text; not followed gives the theme
     * background, the icon and white text. The fan count is refreshed along with it.
     */
    private void updateFollowState(AnchorInfo anchorInfo) {
        followContainer.setBackgroundResource(anchorInfo.isFollowed() ? R.drawable.bg_e5f9ea_r2 : R.drawable.bg_theme_solid_corners_2);
        followIcon.setVisibility(anchorInfo.isFollowed() ? GONE : VISIBLE);
        followButton.setText(anchorInfo.isFollowed() ? R.string.zt_followed : R.string.zt_unfollow);
        followButton.setTextColor(getResources().getColor(anchorInfo.isFollowed() ? R.color.color_theme : R.color.color_white));
        setFansCount(anchorInfo.getFollowerNum());
    }

    private void setFansCount(int count) {
        // Negative counts are clamped, so -5 shows as 0 before NumberFormatter formats it.
        fansText.setText(getResources().getString(R.string.fans_num_tips) + NumberFormatter.formatNumber(context, Math.max(count, 0)));
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // Returns early when there is no context or the views are not bound.
        if (getContext() == null || avatar == null) {
            return;
        }
        if (id == R.id.NID_RECEIVE_ROOM_INFO) {
            bindAnchorInfo();
        } else if (id == R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS) {
            if (args != null) {
                // Only follow results for this room's anchor refresh the card. The state is reread
                // from LiveRoomManager rather than taken from args.
                if (TextUtils.equals((String) args.get("notification_center_args_key_user_id"), LiveRoomManager.getInstance().getRoomInfo().getAnchorInfo().getAnchorId())) {
                    updateFollowState(LiveRoomManager.getInstance().getRoomInfo().getAnchorInfo());
                }
            }
        } else if (id == R.id.NID_RESPONSE_INITIAL_ATTACH) {
            updateFollowState(LiveRoomManager.getInstance().getRoomInfo().getAnchorInfo());
        } else if (id == R.id.NID_ON_FOLLOW_COUNT_UPDATE) {
            if (args != null) {
                // The follower number comes from the args map and is unboxed to int; the anchor
                // info's own count is not used here.
                int followNum = (int) args.get("notification_center_args_key_follow_num");
                setFansCount(followNum);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Four notification ids are registered here and the same four are removed in
        // onDetachedFromWindow, so adding an id needs a matching removal.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_FOLLOW_COUNT_UPDATE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_FOLLOW_COUNT_UPDATE);
    }
}
