package com.iqiyi.pui;

import android.os.Bundle;

import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.passportsdk.sms.ChangePhoneCallback;
import com.iqiyi.passportsdk.sms.SmsCodeManager;
import com.iqiyi.passportsdk.sms.SmsVerifyManager;
import com.iqiyi.psdk.base.LoginRequestHelper;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.request.PassportRequester;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The account requests the full SMS-code page sends with the code the user typed (check it,
 * change or bind the phone, finish a login that asked for it) and the pages it goes on to.
 */
public class PassportUiHelper {
    private static final PassportUiHelper INSTANCE = new PassportUiHelper();

    public static PassportUiHelper getInstance() {
        return INSTANCE;
    }

    /** Checks the code; onSuccess gets null, onFailure the server's message, or null when it was not reached. */
    public void verifyPhoneCode(String code, String areaCode, String phone, final RequestCallback callback) {
        SmsVerifyManager.getInstance().verifySmsCode(areaCode, code, phone, 4, answerTo(callback));
    }

    /** Hands an answer on as the pages' RequestCallback: success with null, the server's message, or null when it was not reached. */
    private static AuthCodeCallback answerTo(final RequestCallback callback) {
        return new AuthCodeCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(String code, String error) {
                callback.onFailure(error);
            }

            @Override
            public void onNetworkError() {
                callback.onFailure(null);
            }
        };
    }

    /** The phone is checked: the primary device setting that asked for it goes on with it. */
    public void continueAfterVerify(PUIPageActivity activity, String areaCode, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phone);
        bundle.putBoolean("isSetPrimaryDevice", true);
        activity.openUIPage(UiId.PRIMARYDEVICE.ordinal(), bundle);
    }

    /**
     * Makes the new phone, checked by the code sent to it, the signed-in account's phone
     * (mdeviceChangePhone: asked from the primary device page). The server may ask for a
     * security check first (P00913).
     */
    public void changePhone(boolean mdeviceChangePhone, String code, final String areaCode, final String phone,
                            final ChangePhoneCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", PassportBase.getCurrentUser().getLoginResponse().cookie_qencry);
        params.put("area_code", areaCode);
        params.put("cellphoneNumber", phone);
        params.put("authCode", code);
        params.put("mdevice", mdeviceChangePhone ? "1" : "0");
        PassportRequester.getInstance().request("/passport/phone/change", params, new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                String result = response.optString("code");
                if ("A00000".equals(result)) {
                    SmsVerifyManager.setUserPhone(areaCode, phone);
                    callback.onSuccess();
                } else if ("P00913".equals(result)) {
                    callback.onNeedVerify();
                } else {
                    callback.onFailure(result, response.optString("msg"));
                }
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
    }

    /** Actions 18 and 19 bind the phone to the account, 20 and 21 unbind it. */
    public void bindOrUnbindPhone(int action, String code, final String areaCode, final String phone,
                                  final RequestCallback callback) {
        AuthCodeCallback answer = answerTo(callback);
        if (action == 18 || action == 19) {
            SmsVerifyManager.getInstance().bindPhone(false, areaCode, phone, code, "", answer);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", PassportBase.getCurrentUser().getLoginResponse().cookie_qencry);
        params.put("area_code", areaCode);
        params.put("cellphoneNumber", phone);
        params.put("authCode", code);
        PassportRequester.getInstance().request("/passport/phone/unbind", params, new SmsVerifyManager.Answer(answer) {
            @Override
            protected void onOk(JSONObject data) {
                SmsVerifyManager.setUserPhone("", "");
                callback.onSuccess(null);
            }
        });
    }

    /**
     * A login that asked for an SMS check (loginType 2): the code is checked, its token logs in,
     * and the account screen closes. Only failures go to the callback.
     */
    public void verifyLoginSms(final PUIPageActivity activity, final AuthCodeCallback callback, String phone,
                               String code, int vcode) {
        SmsVerifyManager.getInstance().verifySmsCode(SmsCodeManager.getInstance().getAreaCode(), code, phone,
                vcode, new AuthCodeCallback() {
                    @Override
                    public void onSuccess() {
                        SmsVerifyManager.getInstance().setLoginType(0);
                        LoginRequestHelper.loginWithCode(SmsVerifyManager.getInstance().getToken(), new AuthCodeCallback() {
                            @Override
                            public void onSuccess() {
                                activity.dismissLoadingBar();
                                activity.finish();
                            }

                            @Override
                            public void onFailure(String code, String error) {
                                callback.onFailure(code, error);
                            }

                            @Override
                            public void onNetworkError() {
                                callback.onNetworkError();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        callback.onFailure(code, error);
                    }

                    @Override
                    public void onNetworkError() {
                        callback.onNetworkError();
                    }
                });
    }

    /** A login from a new device that asked for an SMS check (loginType 3): as verifyLoginSms. */
    public void verifyDeviceSms(PUIPageActivity activity, AuthCodeCallback callback, String phone, String code, int vcode) {
        verifyLoginSms(activity, callback, phone, code, vcode);
    }

    /** A new account goes on to fill in its nickname and signature. */
    public boolean hasRegisterNextPage() {
        return true;
    }

    public void openRegisterNextPage(PUIPageActivity activity) {
        activity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), null);
    }
}
