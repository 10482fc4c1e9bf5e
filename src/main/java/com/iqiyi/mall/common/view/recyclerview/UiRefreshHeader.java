/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a frame picked from the pull distance
 * and then a looping animation. While the user drags, onMoving maps the pull percent to a mipmap
 * frame by name. On entering Refreshing, the image switches to the ani_refresh_pull drawable,
 * whose AnimationDrawable is kept and started; onFinish stops it and asks for a 200 ms delay
 * before springing back.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.util.LogUtils;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class UiRefreshHeader extends LinearLayout implements RefreshHeader {
    private final String TAG = "UiRefreshHeader";
    /**
     * Assigned only when the Refreshing state arrives, so onFinish depends on that state having
     * been reached first.
     */
    private AnimationDrawable animationDrawable;
    private View headerView;
    private ImageView imageView;
    private RelativeLayout rl_refreshHeader;

    public UiRefreshHeader(Context context) {
        super(context);
        init(context);
    }

    public UiRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // attachLayoutId is called from the constructor, so a subclass override runs before that
        // subclass's own fields are initialized and must not depend on them.
        headerView = LayoutInflater.from(getContext()).inflate(attachLayoutId(), this, false);
        rl_refreshHeader = headerView.findViewById(R.id.rl_refreshHeader);

        imageView = headerView.findViewById(R.id.imageView);

        addView(headerView);
    }

    private void logDebug(String content) {
        LogUtils.d(TAG, content);
    }

    /**
     * Subclasses may override this to inflate another layout; findViewById in init returns null
     * for any of the two ids that layout lacks.
     */
    protected int attachLayoutId() {
        return R.layout.refresh_header;
    }

    @Override
    @NonNull
    public ViewGroup getView() {
        return this;
    }

    /**
     * Returns the inner container rather than this view; UiRefreshLayout.getHeader hands it out.
     */
    public ViewGroup getHeaderView() {
        return rl_refreshHeader;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        logDebug("onMoving isDragging= " + isDragging + ",percent = " + percent + ",offset = " + offset +
                ",height = " + height + ",maxDragHeight = " + maxDragHeight);
//        percent = 1.5-0.5,变化的数字为20-39
        if (percent <= 1.5 && percent >= 0.5) {
            int num = (int) (20 + (1.5 - percent) * 19);
            String indexName = "ani_refresh_0" + num;

            // getIdentifier looks the frame up by name at run time and returns 0 when no mipmap
            // has that name.
            int resId = getContext().getResources().getIdentifier(indexName,
                    "mipmap", getContext().getPackageName());
            imageView.setImageResource(resId);
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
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
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        logDebug("newState = " + newState);

        switch (newState) {
            case Refreshing://可以结束刷新了,已经下来了,开始执行动画咯
                imageView.setImageResource(R.drawable.ani_refresh_pull);
                animationDrawable = (AnimationDrawable) imageView.getDrawable();
                animationDrawable.start();
                break;
        }
    }
}
