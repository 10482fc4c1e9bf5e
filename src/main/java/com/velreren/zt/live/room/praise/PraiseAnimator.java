/*
 * Floats a heart view along a path inside a container, with rotation, a short pop-in scale and an
 * optional fade-out, then removes it. show adds the view and builds a PathFloatAnimation from the
 * inherited buildPath and randomAngle. An AnimationEndListener counts running animations and posts
 * the view's removal to the main thread. activeAnimationCount is shared between that listener and
 * buildPath.
 */
package com.velreren.zt.live.room.praise;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.velreren.zt.live.base.util.DensityUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class PraiseAnimator extends HeartAnimator {
    /**
     * Incremented when each animation starts and decremented when it ends. It is passed to
     * buildPath on every show.
     */
    final AtomicInteger activeAnimationCount = new AtomicInteger(0); //激活的动画数量
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public PraiseAnimator(HeartAnimator.HeartAnimConfig config) {
        super(config);
    }

    @Override
    public void show(final View view, final ViewGroup viewGroup, long delay, int viewWidth, int viewHeight) {
        // The given size is halved and then converted from dp; for example a width of 60 becomes
        // dp2px(30).
        int w = DensityUtils.dp2px(viewWidth / 2.0f);
        int h = DensityUtils.dp2px(viewHeight / 2.0f);
        viewGroup.addView(view, new ViewGroup.LayoutParams(w, h));

        final Animation set = new PathFloatAnimation(buildPath(activeAnimationCount, viewGroup, 2), randomAngle(), viewGroup, view);
        // A positive delay serves as the run length; zero or negative falls back to
        // config.animDuration.
        set.setDuration(delay > 0 ? delay : config.animDuration);
        set.setInterpolator(new DecelerateInterpolator(1f));
        set.setAnimationListener(new AnimationEndListener(this, viewGroup, view));
        // This replaces the decelerate interpolator set above, so the path is covered at constant
        // speed.
        set.setInterpolator(new LinearInterpolator());
        view.startAnimation(set);

        //最后半秒渐变消失
        if (delay > 1000l) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 100.0f).setDuration(500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    // Only the animated fraction is used; the 0 to 100 values play no part.
                    view.setAlpha(1.0f - fraction);
                }
            });
            valueAnimator.setStartDelay(delay - 500);
            valueAnimator.start();
        }

    }

    private static float interpolate(double val, double start1, double end1, double start2, double end2) {
        // Maps val linearly from [start1,end1] to [start2,end2]. For example, 1/30 in [0,2/30]
        // maps into [0.2,1.1] as 0.65.
        return (float) ((val - start1) / (end1 - start1) * (end2 - start2) + start2);
    }

    static class PathFloatAnimation extends Animation {
        private PathMeasure pathMeasure;
        private float pathLength;
        private View targetView;
        private float rotationDegrees;

        /**
         * @param path                 路径
         * @param rotationDegrees      旋转的角度
         * @param ReferenceView        用来开启硬件加速的view
         * @param targetView           执行动画的view
         */
        public PathFloatAnimation(Path path, final float rotationDegrees, View ReferenceView, View targetView) {
            this.pathMeasure = new PathMeasure(path, false);
            this.pathLength = pathMeasure.getLength();
            this.targetView = targetView;
            this.rotationDegrees = rotationDegrees;

            //开启硬件加速
            ReferenceView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // 在0<=interpolatedTime<=1为总路径中的一部分
            Matrix matrix = t.getMatrix();
            // Only the position is taken from the path; for example, at time 0.5 the view sits at
            // half the path length.
            pathMeasure.getMatrix(pathLength * interpolatedTime, matrix, PathMeasure.POSITION_MATRIX_FLAG);

            // 处理旋转
            targetView.setRotation(rotationDegrees * interpolatedTime);

            // 处理缩放, 在前十分之一,缩放变大,然后缩放变小
            float factor = 1.0f;
            // Scaling time to 3000 makes the 200 and 300 thresholds fall at 1/15 and 1/10 of any
            // duration. Scale rises from 0.2 to 1.1 over the first part, settles to 1.0 by 1/10,
            // and stays 1.0 afterwards.
            float scaledTime = 3000.0f * interpolatedTime;

            //微微变大
            if (scaledTime < 200) {
                factor = interpolate(interpolatedTime, 0.0, 2.0f / 30.0f, 0.2f, 1.1f);
            } else if (scaledTime < 300) {
                factor = interpolate(interpolatedTime, 2.0f / 30.0f, 3.0f / 30.0f, 1.1f, 1.0f);
            }

            targetView.setScaleX(factor);
            targetView.setScaleY(factor);
        }

    }

    class AnimationEndListener implements Animation.AnimationListener {
        final PraiseAnimator animator;
        final ViewGroup group;
        final View view;

        AnimationEndListener(PraiseAnimator animator, ViewGroup group, View view) {
            this.animator = animator;
            this.group = group;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animator.activeAnimationCount.incrementAndGet();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            //动画结束后通过主线程Handler移除view
            animator.mainHandler.post(new RemoveViewTask(this));

            animator.activeAnimationCount.decrementAndGet();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // do nothing
        }

        class RemoveViewTask implements Runnable {
            final AnimationEndListener listener;

            RemoveViewTask(AnimationEndListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                // Removes the same view that show added, so finished hearts do not pile up in the
                // container.
                this.listener.group.removeView(this.listener.view);
            }
        }
    }
}
