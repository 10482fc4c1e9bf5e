/*
 * SmartRefreshLayout with shorter method names. The completion methods finish refresh or load-more
 * as successful, the pull-down and pull-up switches enable refresh and load-more, and one
 * two-method listener is split into the library's refresh and load-more listeners.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.mall.common.util.LogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class UiRefreshLayout extends SmartRefreshLayout {
    private final String TAG = "UiRefreshLayout";

    public UiRefreshLayout(Context context) {
        super(context);
    }

    public UiRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void logDebug(String content) {
        LogUtils.d(TAG, content);
    }

    public View getHeader() {
        // Casts the installed header, so this throws ClassCastException unless a UiRefreshHeader
        // is set.
        return ((UiRefreshHeader) mRefreshHeader).getHeaderView();
    }

    public void onFooterRefreshComplete() {
        logDebug("onFooterRefreshComplete()");
        finishLoadMore(true);
    }

    public void onHeaderRefreshComplete() {
        logDebug("onHeaderRefreshComplete()");
        finishRefresh(true);
    }

    public void setCanPullDown(boolean canPullDown) {
        setEnableRefresh(canPullDown);
    }

    public void setCanPullUp(boolean canPullUp) {
        setEnableLoadMore(canPullUp);
    }

    public void setHeaderBgColor(int color) {
        // Colours the background of the whole layout, behind both the header and the content.
        setBackgroundColor(color);
    }

    public void setRefreshListener(final OnRefreshListener onRefreshListener) {
        // A null listener returns early and leaves any listeners already set in place.
        if (onRefreshListener == null) {
            return;
        }

        // Pull-down refresh is routed to onHeaderRefresh and load-more to onFooterRefresh.
        setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                onRefreshListener.onHeaderRefresh();
            }
        });

        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                onRefreshListener.onFooterRefresh();
            }
        });
    }

    public interface OnRefreshListener {
        public void onHeaderRefresh();

        public void onFooterRefresh();
    }
}
