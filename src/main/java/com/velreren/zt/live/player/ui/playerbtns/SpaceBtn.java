/*
 * Invisible spacer for the player button row. Its layout params are width 0 with weight 1, so in a
 * LinearLayout it takes whatever width the other buttons leave. It draws nothing, needs no host
 * and has id 0. It always reports itself supported, and its attach, release, onHide and setHidden
 * do nothing.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public class SpaceBtn extends View implements IPlayerBtn {
    private LayoutInfo layoutInfo;
    private boolean isDefault;

    public SpaceBtn(Context context) {
        super(context);
        // Constructors without a mode hide the view but keep its space. The mode constructor
        // leaves it visible, and since draw paints nothing it still shows as empty space.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    }

    public SpaceBtn(Context context, int mode, Gravity gravity, int order) {
        super(context);
        // getLayoutInfo creates the weighted params first, so mode, order and gravity are set on
        // that same object.
        LayoutInfo info = getLayoutInfo();
        info.setOrder(order);
        info.setMode(mode);
        info.setGravity(gravity);
    }

    public SpaceBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    }

    public SpaceBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpaceBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public LayoutInfo getLayoutInfo() {
        if (layoutInfo == null) {
            layoutInfo = new LayoutInfo();
            // Example: three 39dp buttons in a 300dp row leave 183dp, which all goes to a single
            // spacer; two spacers split it at about 91dp each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            layoutInfo.setParams(params);
        }
        return layoutInfo;
    }

    @Override
    public long getBtnId() {
        return 0;
    }

    @Override
    public void attach(Context context, @NonNull PlayerBtnHost host) {

    }

    @Override
    public void release() {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onHide() {

    }

    @Override
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public void setHidden(boolean hidden) {

    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Skipping super.draw also skips the background and foreground, so nothing is painted even
     * when the view is visible.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The suggested minimums are 0 unless a background or minimum size is set.
        setMeasuredDimension(measureSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                measureSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * Works like View.getDefaultSize except that AT_MOST returns the smaller size. With size 0,
     * AT_MOST 200 gives 0, EXACTLY 120 gives 120 and UNSPECIFIED gives 0.
     */
    private static int measureSize(int size, int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                result = size;
                break;
        }
        return result;
    }
}
