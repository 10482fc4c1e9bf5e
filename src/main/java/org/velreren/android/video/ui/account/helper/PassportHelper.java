/*
 * Holds static helpers for the account screens. They send a Weixin authorization request and open
 * pages in the system browser, the youth-mode router page, a web view or an activity named by
 * class. They also derive the last login method and an account summary as JSON, and check login
 * and SNS availability. Shared state lives in the LoginFlow and LoginCache singletons and in
 * PassportBase, which these helpers read, and in some places clear. The dialog helpers show tips
 * and logout confirmations; logoutWithConfirm picks the dialog from a stored preference and
 * reports the choice only through the given Callback.
 */
package org.velreren.android.video.ui.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.dialog.AccountDialogs;

import core.passport.ui.util.BasePassportHelper;

import com.iqiyi.passportsdk.bean.LoginInfoBean;
import com.iqiyi.passportsdk.cache.LoginCache;
import com.iqiyi.passportsdk.display.DarkModeUtils;
import com.iqiyi.passportsdk.login.LoginCallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.AuthCookieStore;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.PassportConfig;
import com.iqiyi.psdk.base.storage.PrefsStore;
import com.iqiyi.psdk.base.utils.DebugLog;
import com.iqiyi.psdk.base.utils.LastLoginHelper;
import com.iqiyi.psdk.base.utils.PassportUserHelper;
import com.iqiyi.psdk.base.utils.PingbackHelper;
import com.iqiyi.psdk.base.utils.PsdkUtils;
import com.iqiyi.psdk.base.utils.TipsPingback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.dialog.DialogImageUrls;
import org.velreren.basecore.widget.dialog.GreenTwoButtonDialog;
import org.velreren.basecore.widget.dialog.StyledDialog;
import org.velreren.basecore.widget.dialog.ThreeButtonStyledDialog;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PassportHelper extends BasePassportHelper {
    /**
     * Registers the app id from the SDK login client with a new IWXAPI and sends a userinfo-scope
     * SendAuth request. It shows a toast and returns false when the client app is missing or
     * reports a supported API level below the required minimum. Otherwise it returns what sendReq
     * reports, so true means the request was dispatched, not that the user authorized.
     */
    private static boolean sendWeixinAuth(Context context) {
        String appid = PassportBase.client().sdkLogin().getWeixinAppId();

        final IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);

        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast(context, R.string.psdk_weixin_dialog_msg_no_weixin_app);
            return false;
        }
        // Checked only after the installation test, so the version toast appears only when the app
        // is present.
        if (api.getWXAppSupportAPI() < 620823552) {
            ToastUtils.showToast(context, R.string.psdk_weixin_dialog_msg_weixin_not_support);
            return false;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string is returned in the authorization response, where the request can be
        // matched against it.
        req.state = "vidco";

        return api.sendReq(req);
    }

    /**
     * 用系统浏览器打开某个链接
     */
    public static void jumpToSystemWebview(String urlStr) {
        // Any failure, such as no activity able to handle the URI, is only logged, so callers get
        // no signal when nothing opened.
        try {
            Uri uri = Uri.parse(urlStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because the application context, not an Activity, starts the
            // intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PassportBase.getAppContext().startActivity(intent);
        } catch (Exception e) {
            PassportLog.logFormat("PassportHelper--> ", "jump2SysWebview:%s", e.getMessage());
        }
    }

    /**
     * Returns true only when youth mode is open and the router was asked for the keep page with
     * type 3. logoutWithConfirm stops its own flow on true.
     */
    public static boolean jumpToYouthPage() {
        if (isYouthModelAllowed()) {
            DebugLog.log("PassportHelper--> ", "jump to youth page");
            QYIntent intent = new QYIntent("iqiyi://router/youth_model_keep");
            intent.withParams("type", 3);
            ActivityRouter.getInstance().start(PassportBase.getAppContext(), intent);
            return true;
        }
        return false;
    }

    /**
     * Nulls the four LoginCache entries and the LoginFlow login info bean, so a following login
     * starts without cached user, token, phone or verify data.
     */
    public static void clearLoginCache() {
        LoginCache.getInstance().setUserInfoCache(null);
        LoginCache.getInstance().setTokenCache(null);
        LoginCache.getInstance().setPhoneCache(null);
        LoginCache.getInstance().setVerifyCache(null);
        LoginFlow.get().setLoginInfoBean((LoginInfoBean) null);
    }

    /**
     * Maps the stored last-login way to an action code, with 10 as the default. For an SNS login
     * the way is parsed as an int: 29 becomes 27 only if Weixin is installed, and 4 becomes 28
     * only if the QQ SDK is enabled. A non-SNS way equal to the fingerprint marker becomes 35. For
     * example, a stored "29" on a device without Weixin stays 10.
     */
    private static int getLastLoginAction() {
        int action = 10;
        String lastLoginInfo = LastLoginHelper.getLastLoginWay();
        if (LastLoginHelper.isLastLoginSns()) {
            try {
                int lastLoginAction = Integer.parseInt(lastLoginInfo);
                if (lastLoginAction == 29 && PsdkUtils.isWeixinInstalled(PassportBase.getAppContext())) {
                    action = 27;
                } else if (lastLoginAction == 4 && PassportBase.client().sdkLogin().isQQSdkEnable(PassportBase.getAppContext())) {
                    action = 28;
                }
            } catch (NumberFormatException e) {
                DebugLog.log("PassportHelper--> ", e.getMessage());
            }
        } else {
            if ("login_last_by_finger".equals(lastLoginInfo)) {
                action = 35;
            }
        }
        return action;
    }

    /**
     * Builds the current account summary from getLastLoginAction, choosing a display name per
     * action. Any other action, including the default 10, gets the SMS label. A JSONException is
     * only logged, so the returned object may hold only the keys put before the failure.
     */
    public static JSONObject getLastLoginInfo() {
        JSONObject object = new JSONObject();
        try {
            int action = getLastLoginAction();

            String loginName;
            switch (action) {
                case 27:
                    loginName = PassportBase.getAppContext().getString(R.string.psdk_resns_wx);
                    break;
                case 28:
                    loginName = PassportBase.getAppContext().getString(R.string.psdk_resns_qq);
                    break;
                case 35:
                    loginName = PassportBase.getAppContext().getString(R.string.psdk_login_by_finger);
                    break;
                default:
                    loginName = PassportBase.getAppContext().getString(R.string.psdk_login_by_sms);
            }

            UserInfo info = PassportBase.getUserInfo();
            String phone = BasePassportHelper.formatPhone(info.getAreaCode(), info.getUserPhoneNum());

            object.put("isVip", PassportUserHelper.isVip());
            object.put("userId", PassportUserHelper.getUserId());
            object.put("userName", info.getUserAccount());
            object.put("loginAction", action);
            object.put("loginName", loginName);
            object.put("phone", phone);
        } catch (JSONException e) {
            PassportLog.log("PassportHelper--> ", " getLastLoginInfo json exception");
        }
        return object;
    }

    /**
     * Reads bind_type from the login response only when the current login action is none of 7, 17
     * or 30. For those actions, or for any bind_type other than "1" or "2", the result is false.
     */
    public static boolean isAccountBound() {
        int action = LoginFlow.get().getLoginAction();
        boolean isBound = false;
        if (action != 7 && LoginFlow.get().getLoginAction() != 17 &&
                LoginFlow.get().getLoginAction() != 30) {
            String bindType = PassportBase.getUserInfo().getLoginResponse().bind_type;
            isBound = "1".equals(bindType) || "2".equals(bindType);
        }
        return isBound;
    }

    /**
     * Ignores the context and returns false on every call.
     */
    public static boolean isLoginDisabled(Context context) {
        return false;
    }

    public static boolean loginWithWeixin() {
        return sendWeixinAuth(PassportBase.getAppContext());
    }

    /**
     * In the main app the result is simply whether SNS login is enabled. In any other app it also
     * requires the configured Weixin app id to differ from the reserved constant.
     */
    public static boolean isAccountUnlockable() {

        boolean allowUnlockAccount = PassportBase.client().sdkLogin().isSnsLoginEnable();

        if (PsdkUtils.isMainApp(PassportBase.getAppContext())) {
            return allowUnlockAccount;
        } else {
            if (!allowUnlockAccount) return false;
            String appid = PassportConfig.getInstance().getSnsConfig().wxAppId;
            if ("RESERVED_WX_APP_ID".equals(appid)) return false;
        }
        return true;
    }

    public static boolean checkLoginState() {
        return PassportUserHelper.isLoginStateValid(PassportBase.getAppContext());
    }

    /**
     * Passes the change-phone page through buildUserUrl, so the page opened in PWebViewActivity
     * receives the current authcookie or a logout flag.
     */
    public static void openModifyPhone(Context context) {
        PWebViewActivity.start(context,
                buildUserUrl("https://m.vidco.example/m5/security/verifyPhone.html?isHideNav=1&f=CHANGEPHONE"),
                context.getString(R.string.psdk_modify_phone_num_title));
    }

    /**
     * Starts the activity by class name rather than by class reference, passing the id as "which"
     * and the URL as "msg". NEW_TASK is needed because the application context starts it.
     */
    public static void startVerificationPhone(int activityId, String wapUrl) {
        Context context = PassportBase.getAppContext();
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "org.velreren.android.video.ui.account.dialog.VerificationPhoneActivity");
        intent.putExtra("which", activityId);
        intent.putExtra("msg", wapUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Operator types 2 and 3 each pick their own protocol string. Every other value, including an
     * unset one, falls back to the cmcc string.
     */
    public static String getCarrierProtocolText(final Activity activity) {
        String protocolText;
        if (LoginFlow.get().getOperatorType() == 2) {
            protocolText = activity.getString(R.string.psdk_default_protocol_witi_cucc_single_front);
        } else if (LoginFlow.get().getOperatorType() == 3) {
            protocolText = activity.getString(R.string.psdk_default_protocol_witi_ctcc_single_front);
        } else {
            protocolText = activity.getString(R.string.psdk_default_protocol_witi_cmcc_single_front);
        }
        return protocolText;
    }

    /**
     * Colors the protocol text with the configured login theme color, or with the current theme's
     * default color when none is set. Color.parseColor throws IllegalArgumentException on a
     * malformed color string.
     */
    public static void setProtocolText(final Activity activity, TextView textView) {
        String protocolText = getCarrierProtocolText(activity);
        String loginThemeColor = PassportBase.getUiConfig().getLoginThemeColor();
        PsdkUtils.applyProtocolText(textView, protocolText, Color.parseColor(TextUtils.isEmpty(loginThemeColor) ? ThemeManager.getInstance().getTheme().defaultThemeColor : loginThemeColor));

    }

    /**
     * Mirrors isAccountUnlockable but checks the QQ app id against its reserved constant instead
     * of the Weixin one.
     */
    public static boolean isAppIdValid() {
        boolean allowUnlockAccount = PassportBase.client().sdkLogin().isSnsLoginEnable();
        if (PsdkUtils.isMainApp(PassportBase.getAppContext())) {
            return allowUnlockAccount;
        } else {
            if (!allowUnlockAccount) return false;
            String appid = PassportConfig.getInstance().getSnsConfig().qqAppId;
            if ("RESERVED_QQ_APP_ID".equals(appid)) return false;
        }
        return true;
    }

    /**
     * Only a device support type of exactly 1 counts as supported.
     */
    public static boolean isDeviceSupported() {
        return PassportUserHelper.getDeviceSupportType(PassportBase.getAppContext()) == 1;
    }

    private static boolean isYouthModelAllowed() {
        return PassportUserHelper.isYouthModelOpen();
    }

    /**
     * Hands the SDK client a bundle whose only entry is action "transition".
     */
    public static void sendTransitionAction() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "transition");
        PassportBase.client().sendAction(bundle);
    }

    /**
     * Cancels the stored login callback only when no user is logged in, then clears it, so
     * onCancel fires once per stored callback. A logged-in state leaves the callback in place.
     */
    public static void clearPendingLogin() {
        LoginCallback token = LoginFlow.get().getLoginCallback();
        if (token != null && !PassportBase.isLogin()) {
            token.onCancel();
            LoginFlow.get().setLoginCallback((LoginCallback) null);
        }
    }

    /**
     * Maps an SNS login type code to its title string. Unmatched codes fall back to the same baidu
     * title as code 1.
     */
    public static int getSnsTitleRes(int loginType) {
        if (loginType == 22) {
            return R.string.psdk_sns_title_huawei;
        } else if (loginType == 28) {
            return R.string.psdk_sns_title_facebook;
        } else if (loginType == 2) {
            return R.string.psdk_sns_title_weibo;
        } else if (loginType == 5) {
            return R.string.psdk_sns_title_zfb;
        } else if (loginType == 4) {
            return R.string.psdk_sns_title_qq;
        } else if (loginType == 30) {
            return R.string.psdk_sns_title_xiaomi;
        } else if (loginType == 1) {
            return R.string.psdk_sns_title_baidu;
        } else if (loginType == 32) {
            return R.string.psdk_sns_title_google;
        } else if (loginType == 15) {
            return R.string.psdk_once_login;
        } else if (loginType == 38) {
            return R.string.psdk_sns_title_apple;
        } else if (loginType == 29) {
            return R.string.psdk_sns_title_weixin;
        } else {
            return R.string.psdk_sns_title_baidu;
        }
    }

    /**
     * Shows the dialog only on an available activity. An empty fromWhere becomes
     * "onLoginNewDevice" for both pingbacks. The close button reports the close and finishes the
     * activity when LoginFlow asks for it. The SMS button forwards the phone number and area code
     * held in LoginFlow to page 6104, with phone_need_encrypt set.
     */
    public static void showNewDeviceTips(final PBActivity activity, String fromWhere) {
        if (!PsdkUtils.isActivityAvailable(activity)) {
            return;
        }
        final String eventAction = PsdkUtils.isEmpty(fromWhere) ? "onLoginNewDevice" : fromWhere;
        String msg = activity.getString(R.string.psdk_new_device_tips);
        BasePassportHelper.prepareForDialog(activity);
        AccountDialogs.createMessageDialog(activity,
                msg,
                activity.getString(R.string.psdk_close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TipsPingback.sendClose(eventAction);
                        finishActivityIfLogin(activity);
                    }
                },
                activity.getString(R.string.psdk_login_by_sms),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TipsPingback.sendConfirm(eventAction);
                        String phoneNumber = LoginFlow.get().getPhoneNumber();
                        String areaCode = LoginFlow.get().getAreaCode();
                        Bundle bundle = new Bundle();
                        bundle.putString("phoneNumber", phoneNumber);
                        bundle.putString("areaCode", areaCode);
                        bundle.putBoolean("phone_need_encrypt", true);
                        activity.jumpToPage(6104, false, false, bundle);
                    }
                });
    }

    /**
     * Finishes only when LoginFlow says the screen should close on dismissal; a null activity is
     * ignored.
     */
    private static void finishActivityIfLogin(PBActivity activity) {
        if (LoginFlow.get().shouldFinishOnClose()) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Works like showNewDeviceTips with these differences: an empty msg uses the default
     * login-protect text, and the default event is "onLoginProtect". The close button finishes
     * before it sends the pingback, and page 6104 opens with a null bundle.
     */
    public static void showLoginProtectTips(final PBActivity activity, String msg, String fromWhere) {
        if (!PsdkUtils.isActivityAvailable(activity)) {
            return;
        }
        final String eventAction = PsdkUtils.isEmpty(fromWhere) ? "onLoginProtect" : fromWhere;
        BasePassportHelper.prepareForDialog(activity);
        AccountDialogs.createMessageDialog(activity,
                PsdkUtils.isEmpty(msg) ? activity.getString(R.string.psdk_login_protect_tips) : msg,
                activity.getString(R.string.psdk_close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivityIfLogin(activity);
                        TipsPingback.sendClose(eventAction);
                    }
                },
                activity.getString(R.string.psdk_login_by_sms),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TipsPingback.sendConfirm(eventAction);
                        activity.jumpToPage(6104, false, false, null);
                    }
                });
    }

    /**
     * Youth mode takes precedence: when the youth page opens, no dialog appears and the callback
     * is never called. A non-Activity context or an unavailable activity also returns silently.
     * Otherwise the no_verify_login preference, which defaults to "0", decides the dialog. "1"
     * sends a show pingback and opens the three-button save dialog; any other value opens the
     * two-button alert.
     */
    public static void logoutWithConfirm(Context context, final Callback<String> logoutCallback) {
        if (jumpToYouthPage()) {
            return;
        }

        if (!(context instanceof Activity)) return;
        final Activity activity = (Activity) context;
        if (!PsdkUtils.isActivityAvailable(activity)) return;

        String showSaving = PrefsStore.getString("no_verify_login", "0", "com.iqiyi.passportsdk.SharedPreferences");
        if ("1".equals(showSaving)) {
            PingbackHelper.sendShow("logout");
            showLogoutSaveDialog(activity, logoutCallback);
        } else {
            showLogoutAlertDialog(activity, logoutCallback);
        }
    }

    /**
     * The dialog is not cancelable, so one of three buttons must close it. Positive stores "1"
     * under LOGOUT_LAST_SAVE_CHECKED and calls onSuccess("save"). Neutral stores "0" and calls
     * onSuccess(null). Negative only sends a pingback and dismisses.
     */
    public static void showLogoutSaveDialog(final Activity activity, final Callback<String> logoutCallback) {
        StyledDialog.StyledBuilder<ThreeButtonStyledDialog> builder = new ThreeButtonStyledDialog.ThreeButtonStyledBuilder(activity)
                .setMessage(R.string.psdk_log_off_alert_msg_save)
                .setCancelable(false)
                .setPositiveButtonStyle("base_view_alert_q3_confirm_green")
                .setNegativeButtonStyle("base_view_alert_q3_cancel_black")
                .setPositiveButton(R.string.psdk_log_off_top,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PingbackHelper.sendClick("logout_keep_token", "logout_op", "logout");
                                dialog.dismiss();
                                // The preference file is named from the user id in the current
                                // login response, so the flag belongs to the account being logged
                                // out.
                                PrefsStore.putString("LOGOUT_LAST_SAVE_CHECKED", "1", PassportUserHelper.getUserSpName(PassportBase.getUserInfo().getLoginResponse().getUserId()));
                                if (logoutCallback != null) {
                                    logoutCallback.onSuccess("save");
                                }
                            }
                        })
                .setNeutralButton(R.string.psdk_log_off_middle,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PingbackHelper.sendClick("logout_confirm", "logout_op", "logout");
                                PrefsStore.putString("LOGOUT_LAST_SAVE_CHECKED", "0", PassportUserHelper.getUserSpName(PassportBase.getUserInfo().getLoginResponse().getUserId()));
                                dialog.dismiss();
                                if (logoutCallback != null) {
                                    logoutCallback.onSuccess(null);
                                }
                            }
                        })
                .setNegativeButton(R.string.psdk_log_off_alert_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PingbackHelper.sendClick("logout_cancel", "logout_op", "logout");
                                dialog.dismiss();
                            }
                        });

        // The title, message, header image and confirm button are adjusted only after show() has
        // been called.
        ThreeButtonStyledDialog dialog = builder.create();
        dialog.show();
        TextView title = dialog.getTitleView();
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView msg = dialog.getMessageView();
        msg.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        ImageView imageView = dialog.getHeaderImageView();
        // loadImage receives only the view, so the alternate image URL is handed over through the
        // view's tag.
        imageView.setTag(DialogImageUrls.getAltImageUrl(activity));
        ImageLoader.loadImage(imageView);
        // The fixed confirm-button text color is applied in light mode only; dark mode keeps the
        // dialog's own style.
        if (!DarkModeUtils.isDarkMode(activity)) {
            TextView qq = dialog.getConfirmButton();
            qq.setTextColor(-16731347);
        }
    }

    /**
     * Positive dismisses and then calls onSuccess(null); negative only dismisses. Unlike the save
     * dialog, it sends no pingbacks and writes no preference.
     */
    public static void showLogoutAlertDialog(final Activity activity, final Callback<String> logoutCallback) {
        StyledDialog.StyledBuilder<GreenTwoButtonDialog> builder = new GreenTwoButtonDialog.GreenTwoButtonBuilder(activity)
                .setMessage(R.string.psdk_log_off_alert_msgnew)
                .setCancelable(false)
                .setPositiveButton(R.string.psdk_log_off_l,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (logoutCallback != null) {
                                    logoutCallback.onSuccess(null);
                                }
                            }
                        })
                .setNegativeButton(R.string.psdk_log_off_alert_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        GreenTwoButtonDialog dialog = builder.create();
        dialog.show();
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        ImageView imageView = dialog.getHeaderImageView();
        imageView.setTag(DialogImageUrls.getAltImageUrl(activity));
        ImageLoader.loadImage(imageView);
    }

    /**
     * Builds the user-page URL. When an authcookie exists it is appended with overwrite=1;
     * otherwise logout=1 is appended. The URL-encoded redirect always goes last as redirect_url.
     */
    private static String buildUserUrl(String redirect) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://m.vidco.example/user.html?from=vidco");

        String cookie = AuthCookieStore.getAuthcookie();
        if (!TextUtils.isEmpty(cookie)) {
            stringBuilder.append("&overwrite=1&authcookie=").append(cookie);
        } else {
            stringBuilder.append("&logout=1");
        }

        // The one-argument URLEncoder.encode uses the platform default charset.
        stringBuilder.append("&redirect_url=").append(URLEncoder.encode(redirect));
        return stringBuilder.toString();
    }
}
