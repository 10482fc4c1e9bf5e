package com.iqiyi.mall.common.view.pull2refresh.callback;

/**
 * The pull-down header of an XRefreshView.
 */
public interface IHeaderCallBack {
    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    /**
     * @param headerMovePercent pulled distance over the header height
     * @param offsetY           pulled distance
     * @param deltaY            change since the last call
     */
    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    void setRefreshTime(long lastRefreshTime);

    void hide();

    void show();

    int getHeaderHeight();
}
