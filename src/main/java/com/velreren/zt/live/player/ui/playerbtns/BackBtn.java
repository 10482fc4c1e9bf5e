/*
 * Back button for the player, acting by mode when its inner image is clicked. In mode 1 it
 * forwards a back press to the Activity; in modes 2 and 3 it asks the host to leave full screen;
 * either way the host is then told of the click with the mode. Its size comes from the orientation
 * field (33dp square for portrait, otherwise 39dp), and in mode 1 it is not hidden by onHide.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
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

public class BackBtn extends AbsPlayerFrameLayout implements View.OnClickListener {


    /**
     * An ActivityInfo orientation constant. Only the comparison with portrait matters, and it
     * decides the button size in createLayoutInfo.
     */
    private int orientation;

    /**
     * Mode 1 gets a 5dp left margin and portrait orientation; any other mode gets 10dp and
     * landscape.
     */
    public BackBtn(Context context, int mode, int order) {
        this(context);
        // The layout info is created here, before orientation is assigned below, so its size
        // reflects the orientation read by initAttributes.
        LayoutInfo info = getLayoutInfo();
        info.setMode(mode);
        info.setOrder(order);
        info.getParams().leftMargin = DensityUtils.dp2px( mode == 1 ? 5.0F : 10.0F);
        orientation = mode == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }


    public BackBtn(@NonNull Context context) {
        this(context, null);
    }


    public BackBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BackBtn);
        // Without the attribute, the button is treated as landscape.
        orientation = array.getInt(R.styleable.BackBtn_android_screenOrientation, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        array.recycle();
    }

    public BackBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BackBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        int size = DensityUtils.dp2px( 39.0F);
        // Portrait uses a 33dp square and every other value 39dp; the params are LinearLayout ones
        // with top gravity.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            size = DensityUtils.dp2px( 33.0F);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        return new LayoutInfo(IPlayerBtn.Gravity.TOP,params);
    }

    @Override
    public void onClick(View v) {
        int mode = getLayoutInfo().getMode();
        if (mode == 1) {
            // In mode 1, a context that is not an Activity gets no back press; the host is still
            // notified below.
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        } else if(mode == 2 || mode == 3){
             host.setFullScreen(false);
        }
        host.notifyBtnClicked(this, mode);
    }

    @Override
    public void onHide() {
        // In mode 1 the back button stays visible when the other controls hide.
        if (getLayoutInfo().getMode() != 1) {
            super.onHide();
        }
    }

    @Override
    protected void setupView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.player_back_btn);
        int padding = DensityUtils.dp2px( 5.0F);
        imageView.setPadding(padding, padding, padding, padding);
        // Clicks come from the inner image, whose 5dp padding sits inside the clickable area.
        imageView.setOnClickListener(this);
        addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public long getBtnId() {
        // Bit 0 of the config button masks.
        return 1L;
    }
}
