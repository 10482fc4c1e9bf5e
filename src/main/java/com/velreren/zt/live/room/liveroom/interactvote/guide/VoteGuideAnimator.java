/*
 * Plays a background animation on one view and, when it ends, pops a second view in by scaling it
 * from zero to full size about its left or right edge, holds it for five seconds, then fades it
 * out and hides it. A boolean preference keyed by "interact_vote_icon_guide" plus
 * LiveRoomManager's getQpId value records that the icon has been shown. playGuideAnimation checks
 * that flag before showing the icon, while showIconWithFade shows the icon unconditionally and
 * then sets the flag. The background Animation is loaded once into a static field and reused.
 */
package com.velreren.zt.live.room.liveroom.interactvote.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.PreferenceUtils;

public class VoteGuideAnimator {

    /**
     * Loaded once and shared by every call. Each call attaches its own end listener, so the end
     * acts on that call's bgView, iconView and alignLeft.
     */
    private static Animation guideAnimation;

    /**
     * 展示图标动画
     * @param bgView 背景view
     * @param iconView 图标view
     */
    public static void playGuideAnimation(final View bgView, final View iconView, final boolean alignLeft) {
        // With no background view there is no Context to load the animation from, so nothing is
        // played and no icon is shown.
        if (bgView == null) {
            return;
        }

        if (guideAnimation == null) {
            guideAnimation = AnimationUtils.loadAnimation(bgView.getContext(), R.anim.anim_interact_vote_timer_bg);
        }

        guideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is read when the background animation ends rather than when it starts,
                // so a flag written in between still stops the icon.
                String guideKey = "interact_vote_icon_guide" + LiveRoomManager.getInstance().getQpId();
                // 检查图标引导动画是否已经显示
                boolean iconShowed = PreferenceUtils.getBoolean(bgView.getContext(), guideKey, false);
                if (iconShowed) {
                    return;
                }

                showIconWithFade(iconView, alignLeft);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        bgView.startAnimation(guideAnimation);
    }

    /**
     * 缩放动画
     * @param iconView 图标view
     */
    public static void showIconWithFade(final View iconView, boolean alignLeft) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setScaleX(0.f);
        iconView.setScaleY(0.f);

        // Left alignment grows the icon out of its left edge, otherwise out of its right edge.
        // Before the icon is laid out getWidth returns 0, so the pivot then falls on the left edge
        // either way.
        if (alignLeft) {
            iconView.setPivotX(0);
        } else {
            iconView.setPivotX(iconView.getWidth());
        }

        iconView.setPivotY(iconView.getHeight() / 2.f);

        ObjectAnimator animationX = ObjectAnimator.ofFloat(iconView, "scaleX", 0f, 1f);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(iconView, "scaleY", 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.play(animationX).with(animationY);
        set.setDuration(320);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Five seconds after the 320 ms scale-up, alpha runs from 1 to 0 with the
                // animator's default duration. At its end the icon is hidden and alpha is put back
                // to 1, so the next showing starts opaque.
                iconView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(iconView, "alpha", 1.0f, 0.0f);
                        fadeAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(Animator animation) {
                                iconView.setVisibility(View.GONE);
                                iconView.setAlpha(1.0f);
                            }
                        });
                        fadeAnimator.start();
                    }
                }, 5 * 1000);
            }
        });
        set.start();

        // The flag is written as soon as the scale-up starts, not after the fade, so a later
        // playGuideAnimation for the same getQpId value skips the icon.
        String guideKey = "interact_vote_icon_guide" + LiveRoomManager.getInstance().getQpId();
        PreferenceUtils.putBoolean(iconView.getContext(), guideKey, true);
    }


}
