/*
 * Load-more footer for SmartRefreshLayout that reuses the refresh_header layout and plays the
 * AnimationDrawable of its image. The animation starts when the layout enters the Loading state
 * and stops in onFinish, which asks the layout to wait 200 ms before springing back. The other
 * callbacks are empty, so dragging, colours and the no-more-data state leave the view unchanged.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.util.LogUtils;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class UiRefreshFooter extends LinearLayout implements RefreshFooter {
    private final String TAG = "UiRefreshFooter";
    private AnimationDrawable animationDrawable;
    private ImageView imageView;

    public UiRefreshFooter(Context context) {
        super(context);
        init(context);
    }

    public UiRefreshFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflated without attaching and then added, so the child gets layout params generated by
        // this LinearLayout.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);

        imageView = headerView.findViewById(R.id.imageView);
        // The cast throws ClassCastException at construction unless the image's drawable is an
        // AnimationDrawable; this same instance is started and stopped later.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();

        addView(headerView);
    }

    private void logDebug(String content) {
        LogUtils.d(TAG, content);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Reports false to the layout and stores nothing.
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        logDebug("onFinish:success = " + success);
        animationDrawable.stop();
        return 200;//延迟200毫秒之后再弹回
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move together with the content while it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        logDebug("newState = " + newState);

        // Only Loading is handled; other states leave the animation as it is, so it stops only
        // through onFinish.
        switch (newState) {
            case Loading:
                animationDrawable.start();
                break;
        }
    }
}
