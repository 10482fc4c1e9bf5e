/*
 * Draws the page load bar as a rectangle from the left edge out to the fraction given by progress.
 * It is shaded from startColor to endColor across the filled part only. startAnimation runs a
 * ValueAnimator from the current progress to a target, passing each frame to setProgress, which
 * redraws. A new animation cancels the running one, and an optional listener hears when it starts,
 * finishes or is cancelled.
 */
package com.iqiyi.webcontainer.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * The page load bar: a line filled from the left to the progress (0 to 1), shaded from startColor
 * to endColor. startAnimation moves it to a progress over a time.
 */
public class GradientProgressView extends View {

    /**
     * onFinish comes only when the animation runs to its end. A cut-off run gives onCancel
     * instead.
     */
    public interface ProgressListener {
        void onStart();

        void onFinish();

        void onCancel();
    }

    public int startColor = 0xFF0BBE06;
    public int endColor = 0xFF0BBE06;
    /**
     * This is a fraction of the width, so 0.5 fills the left half.
     */
    private float progress;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GradientProgressView(Context context) {
        super(context);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void startAnimation(float target, long durationMillis, final ProgressListener listener) {
        if (animator != null) {
            // Cancelling the earlier run stops two animators from writing progress in turn. The
            // old listener gets onCancel.
            animator.cancel();
        }
        // The new run starts from where the bar is now. For example, a bar at 0.3 with a target of
        // 0.8 over 500 ms moves on from 0.3.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                // The Animator calls onAnimationEnd after onAnimationCancel as well, and this flag
                // keeps a cancelled run from also reporting onFinish.
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onStart();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                    listener.onCancel();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        listener.onFinish();
                    }
                }
            });
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float right = getWidth() * progress;
        // A bar with zero progress or zero width draws nothing.
        if (right <= 0) {
            return;
        }
        // The gradient ends at the filled edge, so the whole range from startColor to endColor
        // shows at any progress.
        paint.setShader(new LinearGradient(0, 0, right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, right, getHeight(), paint);
    }
}
