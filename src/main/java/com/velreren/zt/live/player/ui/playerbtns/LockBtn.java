/*
 * Landscape lock toggle placed at the left edge. A click flips the host's locked state, swaps the
 * icon and tells the host the new state. The icon is created in setupView, and setHidden reads
 * both it and the host, so setHidden works only after attach.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.R;

public class LockBtn extends AbsPlayerFrameLayout  {

    ImageView icon;


    public LockBtn(Context context, int order) {
        this(context);
        getLayoutInfo().setOrder(order);
    }

    @Override
    public void setHidden(boolean hidden) {
        // Unlike the base class, this ignores both the hidden argument and the disabled flag: the
        // button is always shown and its icon is resynced with the host's lock state.
        setVisibility(View.VISIBLE);
        icon.setImageResource(host.isLocked() ? R.drawable.player_landscape_screen_off : R.drawable.player_landscape_screen_on);
    }

    @Override
    public long getBtnId() {
        // Bit 7 of the config button masks.
        return 128L;
    }

    public LockBtn(@NonNull Context context) {
        super(context);
    }

    public LockBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LockBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LockBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        // 44dp square with a 20dp left margin, in mode 2 with left gravity.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px( 44.0F), DensityUtils.dp2px( 44.0F));
        params.leftMargin = DensityUtils.dp2px( 20.0F);
        return new LayoutInfo(2,IPlayerBtn.Gravity.LEFT,params);
    }

    @Override
    protected void setupView(Context context) {
        icon = new ImageView(context);
        icon.setImageResource(R.drawable.player_landscape_screen_on);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    // This is the state before the click, so unlocking shows screen_on and locking
                    // shows screen_off.
                    boolean lockScreenState = host.isLocked();
                    host.setLocked(!lockScreenState);
                    icon.setImageResource(lockScreenState ? R.drawable.player_landscape_screen_on :
                            R.drawable.player_landscape_screen_off);
                    // The host's controls are set visible only on locking; unlocking leaves them
                    // as they are.
                    if (!lockScreenState) {
                        host.setControlVisible(true);
                    }
                    // Passes the new locked state, which is true right after locking.
                    host.notifyBtnClicked(LockBtn.this, !lockScreenState);
                }
            }
        });
        addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

}
