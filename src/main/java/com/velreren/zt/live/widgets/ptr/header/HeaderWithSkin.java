/*
 * A 24 dp indeterminate spinner centred in a frame, with a tint that can be set.
 */
package com.velreren.zt.live.widgets.ptr.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.velreren.zt.live.base.util.DensityUtils;

/** The refresh header: a spinner in the room's colour. */
public class HeaderWithSkin extends FrameLayout {

    private final ProgressBar progressBar;

    public HeaderWithSkin(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        int size = DensityUtils.dp2px(24f);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setAnimColor(int color) {
        // Tints only the indeterminate animation; no background is set on this view.
        progressBar.setIndeterminateTintList(android.content.res.ColorStateList.valueOf(color));
    }

    public int getOriginHeight() {
        // A fixed 56 dp converted to pixels, whatever height the view was measured at.
        return DensityUtils.dp2px(56f);
    }
}
