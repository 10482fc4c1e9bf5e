/*
 * Records the finger's path over this layer while drawing is on, strokes it on screen, and on lift
 * reports a tap or a move to the InteractiveListener. onTouchEvent adds points to the shared Path
 * and to a running length, onDraw strokes that Path, and resetTouch clears both at each new press
 * and whenever drawing is switched. Once the summed length passes the layer's diagonal,
 * LayerCoverListener is told once per press. With drawing off, touches get FrameLayout's default
 * handling and nothing is drawn.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.velreren.basecore.widget.interact.InteractiveListener;
import org.velreren.basecore.widget.interact.LayerCoverListener;

/**
 * A layer over an ad that, while drawing is on, draws the finger's path: a lift without moving
 * is a tap, a lift after moving a drawn move; a path longer than the layer's diagonal covers it.
 */
public class DrawTouchFrameLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int touchSlop;
    private boolean drawTouch;
    private InteractiveListener interactiveListener;
    private LayerCoverListener layerCoverListener;
    private float startX;
    private float startY;
    private float lastX;
    private float lastY;
    /**
     * Sum of segment lengths along the path, not the straight distance; a 300 px stroke out and
     * back counts 600.
     */
    private float drawnLength;
    /**
     * Set once the finger leaves the slop circle around the down point, and stays true even if it
     * comes back.
     */
    private boolean moved;
    /**
     * Limits onLayerCover to one call per press.
     */
    private boolean covered;

    public DrawTouchFrameLayout(Context context) {
        this(context, null);
    }

    public DrawTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so without this the path is never drawn.
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
        paint.setColor(0xCCFFFFFF);
    }

    public void setDrawTouch(boolean drawTouch) {
        this.drawTouch = drawTouch;
        // Clears any old stroke so switching drawing on again starts blank.
        resetTouch();
    }

    public void setInteractiveListener(InteractiveListener listener) {
        interactiveListener = listener;
    }

    public void setLayerCoverListener(LayerCoverListener listener) {
        layerCoverListener = listener;
    }

    public void resetTouch() {
        path.reset();
        drawnLength = 0;
        moved = false;
        covered = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawTouch) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a fresh path and length, and re-arms the cover callback.
                resetTouch();
                startX = lastX = x;
                startY = lastY = y;
                path.moveTo(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving from (10,10) to (13,14) adds 5.
                drawnLength += (float) Math.hypot(x - lastX, y - lastY);
                path.lineTo(x, y);
                lastX = x;
                lastY = y;
                // Uses the straight distance from the down point, so a long stroke that ends where
                // it began can still be a tap if it never left the slop.
                if (Math.hypot(x - startX, y - startY) > touchSlop) {
                    moved = true;
                }
                invalidate();
                // The diagonal is read on every move; for a 300 by 400 layer it is 500, so the
                // callback fires at the first move past 500 px of path.
                if (!covered && drawnLength > Math.hypot(getWidth(), getHeight()) && layerCoverListener != null) {
                    covered = true;
                    layerCoverListener.onLayerCover();
                }
                return true;
            // The path is kept after lift and stays drawn until the next press or setDrawTouch.
            case MotionEvent.ACTION_UP:
                if (interactiveListener != null) {
                    if (moved) {
                        interactiveListener.onInteractiveMove(this, event);
                    } else {
                        interactiveListener.onInteractiveClick(this, true, event);
                    }
                }
                return true;
            // Other actions, such as a cancel, are consumed and report nothing.
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawTouch) {
            canvas.drawPath(path, paint);
        }
    }
}
