package com.iqiyi.passportsdk.thirdparty;

/**
 * Third-party (WeChat, QQ) login on the lite pages: the page is the view, the presenter runs the
 * login.
 */
public interface ThirdpartyContract {
    interface View {
    }

    interface Presenter {
    }
}
