/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView, served only by JitPack): an ImageView
 * that keeps the user's pinch/pan as a "supplementary" matrix on top of its fitted image. Only
 * the members the app calls; the gestures themselves are not rebuilt, so the matrix changes only
 * through setSuppMatrix.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private final Matrix suppMatrix = new Matrix();

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Copies the current supplementary matrix into matrix. */
    public void getSuppMatrix(Matrix matrix) {
        matrix.set(suppMatrix);
    }

    /** Replaces the supplementary matrix; false for a null matrix. */
    public boolean setSuppMatrix(Matrix matrix) {
        if (matrix == null) {
            return false;
        }
        suppMatrix.set(matrix);
        invalidate();
        return true;
    }
}
