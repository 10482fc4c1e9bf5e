package psdk.v;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.iqiyi.mall.common.util.AppInstallChecker;
import com.iqiyi.mall.share.qq.QQShareUtil;
import com.iqiyi.mall.share.wx.WXShareUtil;
import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.base.LoginRequestHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;

/**
 * The full passport pages' "other ways to log in": WeChat through its SDK (WeChat hands its auth
 * code to WXEntryActivity, which logs in with it) and QQ through the QQ SDK, whose token logs in on
 * the passport server. A way is offered only when its app is on the device.
 */
public class OWV extends LinearLayout {
    private static final int LOGIN_TYPE_QQ = 4;
    /** Set by the second-verify page: the login it starts verifies a login the server held back. */
    private boolean fromConLoginVerify;

    public OWV(Context context) {
        super(context);
    }

    public OWV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isWechatLoginEnabled() {
        return WXAPIFactory.createWXAPI(getContext(), WXShareUtil.APP_ID, false).isWXAppInstalled();
    }

    public boolean isQqLoginEnabled() {
        return AppInstallChecker.isQQClientAvailable(getContext());
    }

    public void setFromConLoginVerify(boolean fromConLoginVerify) {
        this.fromConLoginVerify = fromConLoginVerify;
    }

    /** Asks WeChat for an auth code; without the WeChat app it says so. */
    public void loginByWechat(Activity activity, boolean fromLite) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WXShareUtil.APP_ID, true);
        api.registerApp(WXShareUtil.APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtils2.show(activity, R.string.psdk_weixin_dialog_msg_no_weixin_app);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    /** Asks QQ for the user's token and logs in with it; a success closes the page's screen. */
    public void loginByQq(final Activity activity) {
        Tencent.createInstance(QQShareUtil.APP_ID, activity.getApplicationContext()).login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                String token = response instanceof JSONObject ? ((JSONObject) response).optString("access_token") : null;
                LoginRequestHelper.loginBySns(LOGIN_TYPE_QQ, token, new AuthCodeCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtils2.show(activity, R.string.psdk_login_success);
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        ToastUtils2.show(activity, error);
                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtils2.show(activity, R.string.psdk_login_failure);
                    }
                });
            }

            @Override
            public void onError(UiError error) {
                ToastUtils2.show(activity, error.errorMessage);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /** Nothing is held past the page. */
    public void release() {
    }
}
