package com.iqiyi.passportsdk.thirdparty;

/**
 * Presenter for third-party login on a lite page; it keeps the page it reports to.
 */
public class ThirdpartyPresenter implements ThirdpartyContract.Presenter {
    private final ThirdpartyContract.View view;

    public ThirdpartyPresenter(ThirdpartyContract.View view) {
        this.view = view;
    }
}
