/*
 * Footer view for a pull-to-refresh list that shows a looping frame animation while more items
 * load. The animation starts once, when the view is built. After that, the state callbacks only
 * change the image's visibility: it is visible in the refreshing state and gone in every other
 * reported state. A showing flag is kept for the container to query and is changed only through
 * show.
 */
package com.iqiyi.mall.common.view.pull2refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.view.pull2refresh.callback.IFooterCallBack;

public class XRVRainbowRecyclerFooter extends LinearLayout implements IFooterCallBack {
    private ImageView mLoadingIv;
    private boolean showing = true;
    private Context mContext;

    public XRVRainbowRecyclerFooter(Context context) {
        super(context);
        initView(context);
    }

    public XRVRainbowRecyclerFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this as parent attaches the layout's content to the footer, so root is
        // the footer itself. The layout params set next therefore make the footer full width and
        // as tall as its content.
        View root = LayoutInflater.from(mContext).inflate(R.layout.xrefreshview_rainbow_recycler_footer, this);
        root.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLoadingIv = root.findViewById(R.id.iv_loading);
        mLoadingIv.setBackgroundResource(R.drawable.xrefreshview_rainbow_loading);
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingIv.getBackground();
        // The animation starts here rather than when loading begins, so it keeps cycling and later
        // callbacks only hide or show it.
        animationDrawable.start();
    }

    @Override
    public int getFooterHeight() {
        // This is zero until the view has been measured.
        return getMeasuredHeight();
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onReleaseToLoadMore() {
        mLoadingIv.setVisibility(GONE);
    }

    @Override
    public void onStateComplete() {
        mLoadingIv.setVisibility(GONE);
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        mLoadingIv.setVisibility(GONE);
    }

    @Override
    public void onStateReady() {
        mLoadingIv.setVisibility(GONE);
    }

    @Override
    public void onStateRefreshing() {
        mLoadingIv.setVisibility(VISIBLE);
        // Entering the refreshing state also marks the footer as showing.
        show(true);
    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {

    }

    @Override
    public void show(boolean show) {
        // A call with the current value returns early.
        if (show == showing) {
            return;
        }
        showing = show;
    }
}
