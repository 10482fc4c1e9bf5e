/*
 * Shows the anchor's avatar, name and follow button as a player overlay, and briefly widens the
 * follow button into a fans hint for viewers who don't follow. setupView inflates the subclass
 * layout, binds the views and fills them through updateAnchorInfo, which calls updateFollowState.
 * While attached, NotificationCenter events refresh the follow state, the fans badge, or start the
 * hint. animateFollowHint, startHintTimer and updateFollowState share the hint flags, the cached
 * anchor width and the timer. Subclasses supply the layout, background, switcher handling and
 * attach/detach hooks.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerLinearLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FansInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomRequests;
import com.velreren.zt.live.room.liveroom.dialog.AnchorInfoDialog;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

public abstract class AnchorInfoLayout extends AbsPlayerLinearLayout implements NotificationCenter.NotificationObserver {
    protected SimpleDraweeView avatarView = null;
    protected TextView anchorNameView = null;
    protected TextView fansCountView = null;
    protected TextView followStatusView = null;
    protected View followIconView = null;
    protected View followContainer = null;
    protected View anchorInfoContainer = null;

    private SimpleDraweeView fansUserIcon;
    private SimpleDraweeView fansBadgeIcon;
    /**
     * True while the hint is expanding, expanded or collapsing; animateFollowHint refuses to start
     * another animation while it is set.
     */
    private boolean hintShowing = false;
    /**
     * Set once the collapse animation ends, after which animateFollowHint always returns early, so
     * the hint plays at most once per instance.
     */
    private boolean hintDismissed = false;
    /**
     * Natural width of the anchor info container, measured lazily in animateFollowHint; zero means
     * not measured yet, and it is the width restored on collapse.
     */
    private int anchorInfoWidth;
    private CountDownTimer hintTimer;

    protected AnchorInfo anchorInfo = null;
    protected ScreenMode screenMode = ScreenMode.LANDSCAPE;
    private View fansInfoContainer;

    public AnchorInfoLayout(Context context, AnchorInfo anchorInfo, int order, ScreenMode screenMode) {
        super(context);
        this.anchorInfo = anchorInfo;
        this.screenMode = screenMode;
        getLayoutInfo().setOrder(order);
    }

    // Collapses the follow hint again after five seconds.
    private void startHintTimer() {
        // Cancels any running timer so only one countdown can fire onFinish.
        if (hintTimer != null) {
            hintTimer.cancel();
        }
        hintTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Clearing the timer and the flag before collapsing lets animateFollowHint(false)
                // pass its hintShowing guard.
                hintTimer = null;
                hintShowing = false;
                animateFollowHint(false);
            }
        };
        hintTimer.start();
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // Portrait full screen places the view freely below the status bar with 8dp margins; other
        // modes let the host line it up along the top.
        if (screenMode.isPortraitFull()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp(36));
            layoutParams.leftMargin = DensityUtils.dp(8);
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(context) + DensityUtils.dp(8);
            return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.CUSTOM, layoutParams);
        } else {
            android.widget.LinearLayout.LayoutParams layoutParams = new
                    android.widget.LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils
                            .dp(36));
            return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.TOP, layoutParams);
        }
    }
    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (getContext() == null) {
            return;
        }

        if (id == R.id.NID_RESPONSE_INITIAL_ATTACH) {
            // The initial attach response carries the current follow state, so the button is
            // refreshed before the hint is tried.
            updateFollowState(LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo());

            animateFollowHint(true);
        } else if (id == R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS) {
            if (args != null) {
                // The follow action's ActionBean arrives under the single-parameter key; its
                // getType() value is compared with the current anchor id, so follow results for
                // other anchors are ignored.
                ActionBean actionBean = (ActionBean) args.get("notification_center_args_single_parameter");
                String anchorId = actionBean == null ? "" : actionBean.getType();
                if (TextUtils.equals(anchorId, LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo()
                        .getAnchorId())) {
                    updateFollowState(LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo());
                }
            }
        } else if (id == R.id.NID_FANS_LEVEL_CHANGE) {
            // Only the badge images are refreshed here; container visibility stays as
            // updateFollowState last set it.
            FansInfo fansInfo = LiveRoomManager.getInstance().getFansInfo();
            if (fansInfo != null) {
                fansBadgeIcon.setImageURI(fansInfo.fansIcon);
                fansUserIcon.setImageURI(LoginHelper.getUserIcon());
            }
        }
    }

    public FragmentManager getFragmentManager() {
        // Returns null when the context is not a FragmentActivity.
        return context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportFragmentManager() : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observers are added here and removed in onDetachedFromWindow, so notifications only
        // reach the view while it is attached.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_FANS_LEVEL_CHANGE);
        // onDetachedFromWindow cancels the timer without clearing it, so a hint left expanded gets
        // a fresh five-second countdown after reattaching.
        if (hintShowing && hintTimer != null) {
            startHintTimer();
        }
        onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_FANS_LEVEL_CHANGE);
        if (hintTimer != null) {
            hintTimer.cancel();
        }
        onDetached();
    }

    @Override
    public void onHide() {
        // In portrait full screen the anchor info stays visible even when the other controls hide.
        if (screenMode.isPortraitFull()) {
            setVisibility(View.VISIBLE);
        } else {
            super.onHide();
        }
    }

    @Override
    public void release() {
        super.release();
        if (hintTimer != null) {
            hintTimer.cancel();
        }
    }

    @Override
    protected void setupView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        // The layout must be inflated and bound before updateAnchorInfo, which returns early while
        // followContainer is still null.
        inflate(context, getLayoutId(), this);
        this.setPadding(0, 0, DensityUtils.dp(4), 0);
        bindViews(this);
        updateAnchorInfo(anchorInfo);
        this.setId(R.id.zt_player_port_full_anchor);
    }

    private void bindViews(View root) {
        avatarView = root.findViewById(R.id.img_avatar);
        anchorNameView = root.findViewById(R.id.tv_anchor_name);
        fansCountView = root.findViewById(R.id.tv_anchor_fans);
        followStatusView = root.findViewById(R.id.tv_follow_status);
        followIconView = root.findViewById(R.id.img_follow);
        followContainer = root.findViewById(R.id.container_follow);
        anchorInfoContainer = root.findViewById(R.id.container_anchor_info);
        fansInfoContainer = findViewById(R.id.container_fans_info);
        fansUserIcon = findViewById(R.id.fans_user_icon);
        fansBadgeIcon = findViewById(R.id.fans_badge_icon);
        followContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginHelper.isLoggedIn()) {
                    LoginHelper.login(AnchorInfoLayout.this.getContext());
                } else {
                    // Reads the live follow state from LiveRoomManager rather than the cached
                    // anchorInfo field.
                    int followed = LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().isFollowed() ? 1 : 0;
                    // Toggles the follow state: 1 follows, 0 unfollows.
                    LiveRoomRequests.followAnchor(
                            LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().getAnchorId(), followed ^ 1);
                    // Only a follow, not an unfollow, is reported to stats.
                    if (followed == 0) {
                        StatsReporter.reportRseat("player", "follow");
                    }
                }
            }
        });

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anchor dialog opens from the avatar in every mode except landscape.
                if (!screenMode.isLandscape()) {
                    AnchorInfoDialog.showDialog(getFragmentManager());
                }
            }
        });
        findViewById(R.id.ll_anchor_container).setBackgroundResource(getBackgroundResource());
        // The subclass adjusts views for the room switcher right after binding, before any follow
        // state is shown.
        applySwitcher(LiveRoomManager.getInstance().getLiveRoomInfo().getSwitcher());
    }
    public void updateFollowState(AnchorInfo anchorInfo) {
        // Nothing is updated when the switcher's info layer is off, nor before the views are
        // bound.
        if (!LiveRoomManager.getInstance().getLiveRoomInfo().getSwitcher().isInfoLayer()) {
            return;
        }
        if (followContainer == null) {
            return;
        }
        followContainer.setVisibility(anchorInfo.isFollowed() ? GONE : VISIBLE);
        followIconView.setVisibility(anchorInfo.isFollowed() ? GONE : VISIBLE);
        followStatusView.setText(anchorInfo.isFollowed() ? R.string.zt_followed : R.string.zt_unfollow);
        // While the hint is showing, an unfollowed anchor keeps the hint text instead of the plain
        // unfollow label.
        if (hintShowing && !anchorInfo.isFollowed()) {
            followStatusView.setText(R.string.zt_fans_unfollowed);
        }
        onFollowerNumChanged(anchorInfo.getFollowerNum());
        final FansInfo fansInfo = LiveRoomManager.getInstance().getFansInfo();
        // A followed anchor with fans data and the fans system on shows the badge and the viewer's
        // icon.
        if (anchorInfo.isFollowed() && fansInfo != null && LiveRoomManager.getInstance().isFansSystemEnabled()) {
            fansInfoContainer.setVisibility(VISIBLE);
            fansBadgeIcon.setImageURI(fansInfo.fansIcon);
            fansUserIcon.setImageURI(LoginHelper.getUserIcon());
            // Following during the hint cancels the countdown and snaps the anchor info back to
            // its cached width without animation.
            if (hintShowing) {
                if (hintTimer != null) {
                    hintTimer.cancel();
                }
                hintShowing = false;
                anchorInfoContainer.getLayoutParams().width = anchorInfoWidth;
                anchorInfoContainer.requestLayout();
            }
        } else {
            fansInfoContainer.setVisibility(GONE);
        }
    }
    public void updateAnchorInfo(AnchorInfo anchorInfo) {
        if (!LiveRoomManager.getInstance().getLiveRoomInfo().getSwitcher().isInfoLayer()) {
            return;
        }
        if (anchorInfo == null || followContainer == null) {
            return;
        }
        // The field is updated only after the guards pass, so an ignored call leaves the previous
        // anchor in place.
        this.anchorInfo = anchorInfo;
        avatarView.setImageURI(anchorInfo.getIcon());
        anchorNameView.setText(this.anchorInfo.getNickName());
        updateFollowState(this.anchorInfo);
    }

    /**
     * Hook for subclasses that show the follower count; the default ignores it.
     */
    protected void onFollowerNumChanged(int num) {

    }

    protected abstract void applySwitcher(Switcher switcher);

    protected abstract void onAttached();

    protected abstract void onDetached();

    @Override
    public long getBtnId() {
        return 0;
    }

    // Widens the follow button into a hint and hides the anchor info while showing, and reverses it otherwise.
    public void animateFollowHint(final boolean show) {
        boolean followed = LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().isFollowed();
        // The hint only appears for an anchor the viewer doesn't follow, with the fans system on
        // and the initial attach data loaded.
        if (!LiveRoomManager.getInstance().isFansSystemEnabled() || followed || !LiveRoomManager.getInstance().hasInitialAttach()) {
            return;
        }
        if (anchorInfoWidth <= 0) {
            // Measures the container at most 72dp wide with unbounded height, giving its natural
            // width; if that is still zero, no animation runs and the next call measures again.
            anchorInfoContainer.measure(MeasureSpec.makeMeasureSpec(DensityUtils.dp(72), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            anchorInfoWidth = anchorInfoContainer.getMeasuredWidth();
        }
        if (anchorInfoWidth <= 0 || hintShowing || hintDismissed) {
            return;
        }

        // Set before animating in either direction so a repeated call during the animation returns
        // at the guard above.
        hintShowing = true;

        final int followBegin;
        final int followEnd;
        final int anchorInfoBegin;
        final int anchorInfoEnd;

        // Showing grows the follow button from 46dp to 100dp and shrinks the anchor info from its
        // width to zero; hiding runs the reverse.
        if (show) {
            followBegin = DensityUtils.dp(46);
            followEnd = DensityUtils.dp(100);
            anchorInfoBegin = anchorInfoWidth;
            anchorInfoEnd = 0;
        } else {
            followBegin = DensityUtils.dp(100);
            followEnd = DensityUtils.dp(46);
            anchorInfoBegin = 0;
            anchorInfoEnd = anchorInfoWidth;
        }
        // Animates a fraction t from 0 to 1 linearly over 250ms, and each frame sets both widths
        // by interpolation.
        ValueAnimator animator = ObjectAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(250);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After expanding, the hint text is shown and the five-second collapse countdown
                // starts.
                if (show) {
                    followStatusView.setText(R.string.zt_fans_unfollowed);
                    startHintTimer();
                } else {
                    // After collapsing, the hint is marked done for good and the normal unfollow
                    // label returns.
                    hintShowing = false;
                    hintDismissed = true;
                    followStatusView.setText(R.string.zt_unfollow);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                // For example, at t = 0.5 when showing, the follow width is 46dp + 54dp × 0.5 =
                // 73dp, and an anchor info width of 120px becomes 60px.
                followContainer.getLayoutParams().width = (int) (followBegin + (followEnd - followBegin) * t);
                // Clamped at zero so the anchor info width can never become negative.
                anchorInfoContainer.getLayoutParams().width = Math.max((int) (anchorInfoBegin + (anchorInfoEnd -
                        anchorInfoBegin) * t), 0);
                followContainer.requestLayout();
                anchorInfoContainer.requestLayout();
            }
        });
        animator.start();
        hintShowing = true;
    }

    protected abstract int getLayoutId();

    protected abstract int getBackgroundResource();


    @Override
    public void setHidden(boolean hidden) {
        super.setHidden(hidden);
        // Portrait full screen keeps the view visible whatever the hidden flag; every call then
        // tries to show the hint, which its guards allow at most once.
        if (screenMode.isPortraitFull()) {
            setVisibility(VISIBLE);
        }
        animateFollowHint(true);
    }
}
