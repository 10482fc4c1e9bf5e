/*
 * A LinearLayout that fades its own alpha up or down with ObjectAnimator and then reports through
 * an optional callback once the duration has passed. fadeOut also makes the view INVISIBLE at the
 * end. It keeps its animator and delayed end action so that a later fadeIn can stop them. Both
 * directions skip the work when the duration is not positive or the alpha is already at the
 * target.
 */
package com.iqiyi.mall.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FadeInOutLayout extends LinearLayout {

    /**
     * 默认动画时间
     */
    private static final int DEFAULT_DURATION = 200;

    public FadeInOutLayout(Context context) {
        super(context);
    }

    public FadeInOutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Optional; each callback runs only if this is non-null when its delay ends.
     */
    private FadeCallBack callBack;

    /**
     * Only the fade-out animator and its end action are kept, since fadeIn is the one that needs
     * to cancel them.
     */
    private ObjectAnimator fadeOutAnimator;

    private Runnable fadeOutEnd;

    /**
     * 渐显
     */
    public void fadeIn() {
        fadeIn(DEFAULT_DURATION);
    }

    /**
     * 渐隐
     */
    public void fadeOut() {
        fadeOut(DEFAULT_DURATION);
    }

    /**
     * 渐显
     * @param duration 动画时间
     */
    public void fadeIn(int duration) {
        // A fade-out still running is stopped, so its animator and delayed hide cannot undo this.
        removeCallbacks(fadeOutEnd);
        if (fadeOutAnimator != null) fadeOutAnimator.cancel();
        // Nothing runs when alpha is already 1 or more. Example: alpha 0.4 with fadeIn(200)
        // animates from 0.4 to 1.0 and calls fadeInCallBack after 200.
        if (duration <= 0 || getAlpha() == 1.0f || getAlpha() > 1.0f)
            return;
        setVisibility(VISIBLE);
        // The animation starts from the current alpha, so a fade cut short partway resumes from
        // where it stopped.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 1.0f);
        animator.setDuration(duration);
        animator.start();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.fadeInCallBack();
                }
            }
        }, duration);
    }

    /**
     * 渐隐
     * @param duration 动画时间
     */
    public void fadeOut(int duration) {
        // Nothing runs when alpha is already 0 or less, so no callback fires then either.
        if (duration <= 0 || getAlpha() == 0.0f || getAlpha() < 0.0f)
            return;
        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 0.0f);
        fadeOutAnimator.setDuration(duration);
        fadeOutAnimator.start();

        // Stored so that fadeIn can remove it; the view is hidden only after the alpha has had the
        // full duration to reach 0.
        postDelayed(fadeOutEnd = new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
                if (callBack != null) {
                    callBack.fadeOutCallBack();
                }
            }
        }, duration);
    }

    public void setFadeCallBack(FadeCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 动画回调
     */
    public interface FadeCallBack {
        void fadeInCallBack();

        void fadeOutCallBack();
    }
}
