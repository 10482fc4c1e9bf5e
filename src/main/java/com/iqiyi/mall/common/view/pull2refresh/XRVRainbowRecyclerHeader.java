/*
 * Header view for a pull-to-refresh list that steps through a fixed set of frame images as the
 * user drags, then plays a looping animation while refreshing. Drag progress arrives through
 * onHeaderMove, which picks one frame. onStateRefreshing calls startLoadingAnim, which swaps in
 * the animated drawable and sets isStateReady so that later move events leave the image alone.
 * onStateFinish calls stopLoadingAnim, which stops the animation and clears the flag. Move events
 * are also passed on to an optional OnHeaderMoveListener.
 */
package com.iqiyi.mall.common.view.pull2refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.view.pull2refresh.callback.IHeaderCallBack;

public class XRVRainbowRecyclerHeader extends LinearLayout implements IHeaderCallBack {
    private ImageView mLoadingIv;
    private AnimationDrawable mLoadingAnim;
    /**
     * This is true from startLoadingAnim until stopLoadingAnim; while it is true, drag events do
     * not change the image.
     */
    private boolean isStateReady = false;
    /**
     * Frames in drag order, 24 entries, where the last entry is the 000 image.
     */
    private int[] HEADER_LOADING_IDS = new int[]{R.drawable.ani_refresh_001, R.drawable.ani_refresh_002,
            R.drawable.ani_refresh_003, R.drawable.ani_refresh_004,
            R.drawable.ani_refresh_005, R.drawable.ani_refresh_006,
            R.drawable.ani_refresh_007, R.drawable.ani_refresh_008,
            R.drawable.ani_refresh_009, R.drawable.ani_refresh_010,
            R.drawable.ani_refresh_011, R.drawable.ani_refresh_012,
            R.drawable.ani_refresh_013, R.drawable.ani_refresh_014,
            R.drawable.ani_refresh_015, R.drawable.ani_refresh_016,
            R.drawable.ani_refresh_017, R.drawable.ani_refresh_018,
            R.drawable.ani_refresh_019, R.drawable.ani_refresh_020,
            R.drawable.ani_refresh_021, R.drawable.ani_refresh_022,
            R.drawable.ani_refresh_023, R.drawable.ani_refresh_000};
    /**
     * This may be null; only the three-argument constructor sets it.
     */
    OnHeaderMoveListener headerMoveListener;

    public XRVRainbowRecyclerHeader(Context context, boolean isMaterialStyle) {
        super(context);
        initView(context);
    }

    public XRVRainbowRecyclerHeader(Context context, boolean isMaterialStyle, OnHeaderMoveListener listener) {
        this(context, isMaterialStyle);
        // The chained constructor has already run initView, so the view is inflated before the
        // listener is stored.
        headerMoveListener = listener;
    }

    public XRVRainbowRecyclerHeader(Context context) {
        super(context);
        initView(context);
    }

    public XRVRainbowRecyclerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.xrefreshview_rainbow_recycler_header, this);
        mLoadingIv = root.findViewById(R.id.iv_loading);
    }

    @Override
    public int getHeaderHeight() {
        return getMeasuredHeight();
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
        // While the loading animation runs, the frame is not replaced, since that would swap out
        // the running animated background. The event is not passed on to the listener either.
        if (isStateReady) {
            return;
        }
        // The frame index is 18 times the drag fraction, clamped to 0..23. For example, 0.5 gives
        // 9 (the ani_refresh_010 image), 1.0 gives 18, and 1.5 gives 27, which is clamped to 23
        // (the ani_refresh_000 image).
        int i = (int) (18.0 * headerMovePercent);
        int total = HEADER_LOADING_IDS.length - 1;
        if (i > total) {
            i = total;
        }
        if (i < 0) {
            i = 0;
        }
        mLoadingIv.setBackgroundResource(HEADER_LOADING_IDS[i]);
        if (headerMoveListener != null) {
            headerMoveListener.onHeaderMove(headerMovePercent, offsetY, deltaY);
        }
    }

    @Override
    public void onStateReady() {
        //手动释放刷新
    }

    @Override
    public void onStateRefreshing() {
        //正在刷新
        startLoadingAnim();
    }

    @Override
    public void onStateFinish(boolean success) {
        stopLoadingAnim();
    }

    @Override
    public void onStateNormal() {

    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {

    }

    public void startLoadingAnim() {
        isStateReady = true;
        // The animated drawable is set as the background first, so that getBackground returns it
        // and it can be started.
        mLoadingIv.setBackgroundResource(R.drawable.xrefreshview_rainbow_loading);
        mLoadingAnim = (AnimationDrawable) mLoadingIv.getBackground();
        mLoadingAnim.start();
    }

    public void stopLoadingAnim() {
        // This is null if the animation was never started.
        if (mLoadingAnim != null) {
            if (mLoadingAnim.isRunning()) {
                mLoadingAnim.stop();
            }
        }
        isStateReady = false;
    }

    public interface OnHeaderMoveListener {
        void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);
    }
}
