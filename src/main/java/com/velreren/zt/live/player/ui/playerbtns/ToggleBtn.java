/*
 * Full-screen toggle: in mode 1 a click asks the host for full screen, and in modes 2 and 3 it
 * leaves full screen. Every click also reports the mode to the host. Its view is one centered,
 * unscaled image.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.R;

public class ToggleBtn extends AbsPlayerFrameLayout implements View.OnClickListener {

    public ToggleBtn(@NonNull Context context) {
        super(context);
    }

    public ToggleBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ToggleBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ToggleBtn(Context context, int mode, int order) {
        // Chains to the one-argument constructor, then overwrites the layout info it got.
        this(context);
        LayoutInfo layoutInfo = getLayoutInfo();
        layoutInfo.setMode(mode);
        layoutInfo.setOrder(order);
        layoutInfo.setGravity(Gravity.BOTTOM);
        // The button is a 33dp square in mode 1 and 39dp otherwise, with a 15dp left margin in
        // every mode.
        float width = 39;
        if (mode == 1) {
            width = 33;
        }
        int size = DensityUtils.dpToPx(width);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.leftMargin = DensityUtils.dpToPx(15);
        layoutInfo.setParams(params);
    }

    @Override
    protected void setupView(Context context) {
        ImageView btn = new ImageView(context);
        // CENTER draws the drawable at its own size inside the button, without scaling.
        btn.setScaleType(ImageView.ScaleType.CENTER);
        btn.setImageResource(R.drawable.player_toggle_btn);
        btn.setOnClickListener(this);
        addView(btn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public long getBtnId() {
        // 2048 is the single bit 1 << 11.
        return 2048L;
    }

    @Override
    public void onClick(View v) {
        int mode = getLayoutInfo().getMode();
        // Any other mode makes no full-screen call, but the click is still reported with the mode
        // as an Integer.
        if (mode == 1) {
            host.setFullScreen(true);
        } else if (mode == 2 || mode == 3) {
            host.setFullScreen(false);
        }
        host.notifyBtnClicked(this, mode);
    }
}
