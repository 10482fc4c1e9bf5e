/*
 * Portrait form of the live progress bar. Its layout params fill the width of a LinearLayout row
 * at a fixed 32dp height with weight 1. It inflates the portrait seek bar layout into itself
 * before binding the shared child views.
 */
package com.velreren.zt.live.player.ui.playerbtns.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;

public class PortraitProgressSeekBar extends ProgressSeekBar {

    public PortraitProgressSeekBar(Context context, int order) {
        super(context, order);
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(32f));
        // Weight only takes effect in a LinearLayout parent, where it splits the leftover space
        // among weighted sibling buttons.
        params.weight = 1f;
        // The portrait presenter passes the same value 1 to addButton for every button it adds.
        return new IPlayerBtn.LayoutInfo(1, IPlayerBtn.Gravity.BOTTOM, params);
    }

    @Override
    protected void setupView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.layout_btn_seekbar_portrait, this);
        // bindViews needs the inflated children by id, so it must follow inflate.
        bindViews(this);
    }

    public PortraitProgressSeekBar(@NonNull Context context) {
        super(context);
    }

    public PortraitProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PortraitProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
