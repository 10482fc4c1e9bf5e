package com.iqiyi.mall.common.util;

import android.animation.Animator;

/**
 * Animator listener with empty methods, to override only the ones needed.
 */
public class AnimatorListenerSimple implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
