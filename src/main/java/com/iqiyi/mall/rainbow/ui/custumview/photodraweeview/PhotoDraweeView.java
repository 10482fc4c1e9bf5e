/*
 * One Matrix holds the zoom and the pan. The gesture callbacks change it, zoomBy and keepInside
 * keep it in range, and onDraw applies it to the canvas before the drawee draws. The scale field
 * mirrors the zoom held in the matrix, and the code relies on the two staying equal.
 */
package com.iqiyi.mall.rainbow.ui.custumview.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee view whose photo can be zoomed (pinch, or double tap between 1x and 3x) and panned while
 * zoomed. Taps and flings at 1x go to the listeners.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final Matrix matrix = new Matrix();
    private float scale = MIN_SCALE;
    private OnViewTapListener viewTapListener;
    private OnFlingListener flingListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public PhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes onTouchEvent claim the down, so the view receives
                // the moves and the up that follow.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the double-tap window has passed, and at any zoom level.
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Picks the factor that lands on 1x when zoomed and on 3x when at 1x: at 1.8x the
                // factor is 1/1.8, and at 1x it is 3.
                zoomBy(scale > MIN_SCALE ? MIN_SCALE / scale : MAX_SCALE / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= MIN_SCALE) {
                    return false;
                }
                // distanceX and distanceY are the old position minus the new one, hence the
                // negation.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return scale <= MIN_SCALE && flingListener != null
                        && flingListener.onFling(e1, e2, velocityX, velocityY);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setOnFlingListener(OnFlingListener listener) {
        this.flingListener = listener;
    }

    /** A new image (of this size) was set: the zoom starts over at 1x for it. */
    public void update(int imageWidth, int imageHeight) {
        matrix.reset();
        scale = MIN_SCALE;
        invalidate();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        // The factor is recomputed from the clamped target so the matrix and scale move together.
        // For example, at 2.5x a pinch factor of 1.6 would give 4; that is clamped to 3, and the
        // matrix gets 1.2.
        factor = target / scale;
        scale = target;
        matrix.postScale(factor, factor, focusX, focusY);
        // Back at 1x the matrix is cleared, dropping any pan and any rounding drift.
        if (scale <= MIN_SCALE) {
            matrix.reset();
        }
        keepInside();
        invalidate();
    }

    /** Keeps the zoomed view covering the view's own bounds, so no edge is dragged inside. */
    private void keepInside() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Translation may run from the size minus the size times scale up to 0. For example, width
        // 1000 at 2x allows tx from -1000 to 0, so the scaled drawing always covers the view.
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        float tx = Math.max(minX, Math.min(0f, values[Matrix.MTRANS_X]));
        float ty = Math.max(minY, Math.min(0f, values[Matrix.MTRANS_Y]));
        matrix.postTranslate(tx - values[Matrix.MTRANS_X], ty - values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        // |= does not short-circuit, so the gesture detector sees every event even when the pinch
        // detector handled it.
        handled |= gestureDetector.onTouchEvent(event);
        if (scale > MIN_SCALE && getParent() != null) {
            // while zoomed the pager must not take the drag away
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring the canvas keeps the matrix from reaching anything drawn after this
        // view.
        int saved = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
