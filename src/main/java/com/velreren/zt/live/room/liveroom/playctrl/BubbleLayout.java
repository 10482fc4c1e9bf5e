/*
 * Shows a bubble that plays a show animation as soon as its view is set up and a hide animation
 * the first time it is hidden. Its placement depends on the type and left margin given to the
 * constructor, and the hidden flag from the host is ignored.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerLinearLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;

public class BubbleLayout extends AbsPlayerLinearLayout {
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Lets the hide animation play only on the first onHide.
     */
    private boolean canPlayHide = true;
    private int btnType;
    private int leftMargin;

    public BubbleLayout(@NonNull Context context, int type, int margin) {
        super(context);
        btnType = type;
        leftMargin = margin;
    }

    private void loadAnimations() {
        // Both animations are loaded together; the show animation starts right away and the hide
        // animation is kept for onHide.
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zt_anim_bubble);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zt_anim_bubble_hide);
        startAnimation(showAnimation);
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Type 1 sits 35dp from the top and any other type 45dp; the given type is also passed as
        // the first LayoutInfo value.
        if (btnType == 1) {
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = DensityUtils.dp(35);
            return new IPlayerBtn.LayoutInfo(btnType, IPlayerBtn.Gravity.CUSTOM, layoutParams);
        } else {
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = DensityUtils.dp(45);
            return new IPlayerBtn.LayoutInfo(btnType, IPlayerBtn.Gravity.CUSTOM, layoutParams);
        }
    }

    @Override
    public void setHidden(boolean hidden) {
    }

    @Override
    public void onHide() {
        if (canPlayHide) {
            startAnimation(hideAnimation);
            canPlayHide = false;
        }
        // The base hide still runs every time; only the animation is limited to once.
        super.onHide();
    }

    @Override
    public void release() {
        super.release();
        // Either animation may be null if release runs before setupView loaded them.
        if (showAnimation != null) {
            showAnimation.cancel();
        }
        if (hideAnimation != null) {
            hideAnimation.cancel();
        }
    }

    @Override
    protected void setupView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.zt_view_bubble, this);
        loadAnimations();
    }

    @Override
    public long getBtnId() {
        return 0;
    }
}
