/*
 * Draws a ring whose arc from twelve o'clock clockwise shows progress in one color and the
 * remainder in another, with colors, stroke width, maximum and style read from XML attributes.
 * Progress can be set directly or animated from 0 to the maximum over a given duration; each value
 * change requests a redraw. Style 0 draws stroked arcs, style 1 draws filled-and-stroked arcs, and
 * any other style draws nothing.
 */
package com.velreren.zt.live.room.liveroom.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velreren.zt.live.room.R;

public class CircleProgressBar extends View {
    private int emptyColor;
    private int progressColor;
    private float strokeWidth;
    private float progressAngle;
    private float remainAngle;
    /**
     * Volatile because it is written through setProgress from animator callbacks and read in
     * onDraw.
     */
    private volatile int progress;
    private int maxProgress;
    private Paint emptyPaint = new Paint();
    private Paint progressPaint = new Paint();
    private RectF arcBounds = new RectF();
    private ValueAnimator animator;

    private  int style;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        emptyPaint.setStrokeCap(Paint.Cap.ROUND);
        emptyPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        emptyColor = array.getColor(R.styleable.CircleProgressBar_roundProgressColorEmpty, Color.BLACK);
        progressColor = array.getColor(R.styleable.CircleProgressBar_roundProgressColorValue, Color.RED);
        // Fallback stroke width is 5 pixels when the attribute is absent.
        strokeWidth = array.getDimension(R.styleable.CircleProgressBar_roundWidth, 5);
        // Defaults to 100; used as the divisor for every angle in onDraw.
        maxProgress = array.getInteger(R.styleable.CircleProgressBar_max, 100);
        style =array.getInt(R.styleable.CircleProgressBar_style,0);
        array.recycle();
    }

    private ValueAnimator createAnimator(int duration) {
        // Animates integers from 0 to maxProgress; each frame becomes the new progress.
        ValueAnimator animator = ValueAnimator.ofInt(0, maxProgress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((int) animation.getAnimatedValue());
                postInvalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Makes the bar visible as soon as an animation begins.
                setVisibility(View.VISIBLE);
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
        });

        return animator;
    }

    public void startAnimation(int duration) {
        // Any running animation is stopped first so two animators never drive progress at once.
        cancelAnimation();
        animator = createAnimator(duration);
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null) {
            // Only a started animator is cancelled and cleared; an unstarted one stays referenced.
            if (animator.isStarted()) {
                animator.cancel();
                animator = null;
            }
        }
    }

    public synchronized void setProgress(int progress) {
        // Negative values are rejected; values above the maximum are clamped, so with max 100,
        // setProgress(150) stores 100.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (progress <= maxProgress) {
            this.progress = progress;
            // postInvalidate works from any thread.
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both axes use the width, so the circle is sized and placed by width alone. The radius is
        // inset by half the stroke so the stroke stays inside the view: width 100 and stroke 10
        // give center 50, radius 45 and bounds 5..95.
        float center = getWidth() / 2.0f;
        float radius = center - strokeWidth / 2;
        emptyPaint.setStrokeWidth(strokeWidth);
        emptyPaint.setColor(emptyColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        arcBounds.set(center - radius, center - radius, center + radius, center + radius);
        // With progress 25 of 100: progressAngle 90, remainAngle 270.
        progressAngle = progress * 360f / maxProgress;
        remainAngle = 360 - progressAngle;
        switch (style){
            case 0:
                progressPaint.setStyle(Paint.Style.STROKE);
                // Start angle -90 is twelve o'clock; the remainder arc begins where the progress
                // arc ends, so the two together close the circle.
                canvas.drawArc(arcBounds, -90, progressAngle, false, progressPaint);
                emptyPaint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(arcBounds,  -90+progressAngle, remainAngle, false, emptyPaint);
                break;
            case 1:
                // Same angles computed inline; with useCenter false, the fill covers the segment
                // between each arc and its chord.
                progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawArc(arcBounds, -90, 360f*progress/maxProgress, false, progressPaint);
                emptyPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawArc(arcBounds,  -90+(360f*progress/maxProgress), (1f-1f*progress/maxProgress)*360, false, emptyPaint);
                break;
            default:
                break;

        }

    }
}
