/*
 * Receives WeChat SDK callbacks in an activity: onCreate builds the API object that later intents
 * reuse, and handleIntent dispatches each intent to onReq or onResp. Subclasses supply the auth
 * report and the login callback; onResp sends auth answers down the login path and every other
 * answer type down the broadcast path.
 */
package com.velreren.video.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.mall.share.wx.WXShareUtil;
import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.psdk.base.LoginRequestHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * The screen WeChat returns to. An auth answer (WeChat login) is reported through onAuthResult
 * and, when granted, its code logs in on the passport server, the outcome going to
 * getLoginCallback(). A share answer is broadcast to the share sender (WXShareUtil) and the screen
 * closes.
 */
public abstract class WXEntryActivityAbstract extends PBActivity implements IWXAPIEventHandler {
    private static final int LOGIN_TYPE_WEIXIN = 29;

    private IWXAPI api;

    protected abstract void onAuthResult(int result);

    protected abstract ThirdpartyLoginCallback getLoginCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXShareUtil.APP_ID, false);
        // A false return means the intent was not handled, so the screen closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current; api must already exist from onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every non-auth type is broadcast with its errCode, then the screen closes.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            sendBroadcast(new Intent(WXShareUtil.ACTION_SHARE_RESPONSE).putExtra(WXShareUtil.EXTRA_RESULT, resp.errCode));
            finish();
            return;
        }
        // Every auth errCode reaches onAuthResult, non-OK ones included, before any login is
        // tried.
        onAuthResult(resp.errCode);
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Fetched once and shared by the three outcomes below; it must not be null, and
            // beforeLogin runs before the request starts.
            final ThirdpartyLoginCallback callback = getLoginCallback();
            callback.beforeLogin();
            // The cast holds because the type was checked as COMMAND_SENDAUTH above; unlike the
            // share path, this path does not call finish.
            LoginRequestHelper.loginBySns(LOGIN_TYPE_WEIXIN, ((SendAuth.Resp) resp).code, new AuthCodeCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onFailure(String code, String error) {
                    callback.onErrorMessage(code, error);
                }

                @Override
                public void onNetworkError() {
                    callback.onFailed();
                }
            });
        }
    }
}
