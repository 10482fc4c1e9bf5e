package com.iqiyi.mall.share.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Implements the Tencent SDK's IUiListener with empty bodies, so share completion, error and
 * cancel are all ignored.
 */
public class MyIUiListener implements IUiListener {
    @Override
    public void onComplete(Object o) {
        // 分享成功的回调
    }

    @Override
    public void onError(UiError e) {
        // 分享失败的回调
    }

    @Override
    public void onCancel() {
        // 分享取消的回调
    }

}
