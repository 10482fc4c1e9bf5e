/*
 * Landscape form of the live progress bar. Its layout stretches across a RelativeLayout parent
 * with 20dp side margins and sits above the bottom button container. It inflates the landscape
 * seek bar layout into itself and then wires the children through the shared bindViews. The
 * order-taking constructor passes the order to the base, which sets it on the layout info.
 */
package com.velreren.zt.live.player.ui.playerbtns.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;

public class LandProgressSeekBar extends ProgressSeekBar {
    public LandProgressSeekBar(Context context, int order) {
        super(context, order);
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(20f);
        params.rightMargin = DensityUtils.dp2px(20f);
        // The ABOVE rule only takes effect when the parent is a RelativeLayout that holds a view
        // with this id.
        params.addRule(RelativeLayout.ABOVE, R.id.player_btn_container_bottom);
        // The landscape presenter passes the same value 2 to addButton for every button it adds.
        return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.CUSTOM, params);
    }

    @Override
    protected void setupView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        // The layout is inflated into this view itself, so the bar's own horizontal, vertically
        // centred orientation lays out the inflated children.
        inflate(context, R.layout.layout_btn_seekbar_land, this);
        // bindViews must come after inflation, because it looks up the inflated children by id and
        // registers listeners on them at once.
        bindViews(this);
    }

    public LandProgressSeekBar(@NonNull Context context) {
        super(context);
    }

    public LandProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LandProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LandProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
