package com.iqiyi.mall.common.view.pull2refresh.callback;

import com.iqiyi.mall.common.view.pull2refresh.XRefreshView;

/**
 * The load-more footer of an XRefreshView.
 */
public interface IFooterCallBack {
    /** Called instead of loading when auto load-more is off. */
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    void onStateReady();

    void onStateRefreshing();

    void onReleaseToLoadMore();

    void onStateFinish(boolean hideFooter);

    void onStateComplete();

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();
}
