package com.iqiyi.mall.common.base;

/**
 * What a page shows while it loads or when loading fails.
 */
public interface IBaseView {
    void showLoading();

    void showLoading(String msg);

    void hideLoading();

    void showNoNetWorkUI(String message);

    void showWeakNetWorkUI(String message);

    void showErrorResponeseUI(String message);

    void showEmptyUI(String message);

    void hideErrorUI();
}
