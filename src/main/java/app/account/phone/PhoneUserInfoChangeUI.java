/*
 * Shows the account that already owns a phone number (nickname, avatar and VIP badge) and lets the
 * user either take the number over or open a verification-code page instead. The seven fields come
 * from saved state or the activity's transform data through restoreState, and bindViews then fills
 * the views. Continuing asks for confirmation and calls the snatch-bind-phone API with the auth
 * cookie and snatch token. On code A00000 it refreshes user info and then jumps to page 6007 with
 * a success toast. The back key also jumps to 6007.
 */
package app.account.phone;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.StringRes;

import app.account.core.utils.PhoneUtils;
import app.ui.dialog.AccountDialogs;

import com.iqiyi.passportsdk.helper.LoginFlow;
import com.iqiyi.passportsdk.helper.StatusCallback;
import com.iqiyi.passportsdk.http.request.Call;
import com.iqiyi.passportsdk.http.request.RequestCallback;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.utils.StringUtils;
import com.iqiyi.pui.base.BasePage;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

import psdk.v.PLL;
import psdk.v.PTV;

public class PhoneUserInfoChangeUI extends BasePage implements View.OnClickListener {


    private boolean isVip;
    private String nickname;
    private String uid;
    private String icon;
    /**
     * Sent with the snatch-bind request; read from the key snatch_token.
     */
    private String snatchToken;
    /**
     * Shown in the tip and, if the user info refresh does not succeed, written into the local user
     * record.
     */
    private String phoneNumber;
    private String areaCode;


    private PTV tipsView;
    private PTV nickNameView;
    private QiyiDraweeView iconView;
    private QiyiDraweeView levelVipView;
    private PLL continueView;
    private PLL cancelView;

    /**
     * Does nothing when no user is logged in. Both failure paths go through showToast, which posts
     * to the UI thread, dismisses the loading shown here and toasts the set-failure string.
     * Success passes to changePhoneNumber.
     */
    private void requestSnatchBindPhone() {
        if (!com.iqiyi.psdk.base.PassportBase.isLogin()) {
            return;
        }
        activity.showLoading(R.string.psdk_loading_wait);

        Call<JSONObject> call = com.iqiyi.psdk.base.PassportBase.getPassportApi().snatchBindPhone(com.iqiyi.psdk.base.UserHelper.getAuthcookie(), snatchToken);
        call.setCallback(new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // Only a code of exactly A00000 counts as success; any other or missing code shows
                // the failure toast.
                if ("A00000".equals(object.optString("code"))) {
                    changePhoneNumber(activity);
                } else {
                    showToast(R.string.psdk_account_changephone_setfail);
                }
            }

            @Override
            public void onFailed(Object object) {
                showToast(R.string.psdk_account_changephone_setfail);
            }
        });
        // The request is sent only here, after the callback is attached.
        com.iqiyi.psdk.base.PassportBase.getHttpClient().request(call);
    }

    private void showUnbindConfirmDialog() {
        // The confirm listener starts the snatch request. The cancel listener has an empty body
        // and does nothing itself.
        AccountDialogs.showWarningDialog(activity,
                "确认解绑原有账号并继续？",
                "解绑后，您将无法使用该手机号登录原绑定账号，若该账号没有其他登录方式，则无法找回！", "确认",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestSnatchBindPhone();
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_phone_userinfo_change;
    }

    @Override
    protected String getPageName() {
        return "PhoneBindNewUserUI";
    }

    @Override
    protected String getRpage() {
        return "bind_phone";
    }

    private void readArgumentsFromActivity() {
        Object obj = activity.getTransformData();
        if (obj instanceof Bundle) {
            Bundle arguments = (Bundle) obj;
            restoreState(arguments);
        }
    }

    /**
     * Stores a ModifyPwdCall of type 4 in LoginFlow before jumping. It then opens page 6008 with
     * the current user's phone, area code and email, action vcode 12 and UI action 2051.
     */
    private void openVerifyCodePage() {
        sendModifyPwdCall();

        Bundle arguments = new Bundle();
        arguments.putString("phoneNumber", com.iqiyi.psdk.base.UserHelper.getUserPhone());
        arguments.putString("areaCode", com.iqiyi.psdk.base.UserHelper.getUserAreaCode());
        arguments.putString("email", com.iqiyi.psdk.base.UserHelper.getUserEmail());
        arguments.putInt("page_action_vcode", 12);
        arguments.putInt("UI_ACTION", 2051);
        activity.jumpToPage(6008, true, true, arguments);
    }

    private void closePage() {
        activity.jumpToPage(6007, true, true, null);
    }

    private void sendModifyPwdCall() {
        LoginFlow.get().setModifyPwdCall(ModifyPwdCall.create(4));
    }

    /**
     * Must run after the fields are filled and rootView is set. Images load by tagging the view
     * with its URL and calling ImageLoader.loadImage. An empty icon hides the avatar. The VIP
     * badge shows only when isVip is true and UserInfoUtils has a non-empty VIP icon URL.
     */
    public void bindViews() {
        tipsView = rootView.findViewById(R.id.phone_user_info_tips);
        // The tip combines the area code with the phone as PhoneUtils.formatPhone formats it.
        tipsView.setText(getString(R.string.psdk_bind_info_phone, areaCode, PhoneUtils.formatPhone("", phoneNumber)));
        nickNameView = rootView.findViewById(R.id.phone_user_info_nick_name);
        nickNameView.setText(nickname);
        iconView = rootView.findViewById(R.id.phone_user_info_icon);
        if (StringUtils.isEmpty(icon)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setTag(icon);
            ImageLoader.loadImage(iconView);
        }
        levelVipView = rootView.findViewById(R.id.phone_user_info_level_vip);
        if (isVip) {
            if (!StringUtils.isEmpty(com.iqiyi.psdk.base.utils.UserInfoUtils.getVipIconUrl())) {
                levelVipView.setVisibility(View.VISIBLE);
                levelVipView.setTag(com.iqiyi.psdk.base.utils.UserInfoUtils.getVipIconUrl());
                ImageLoader.loadImage(levelVipView);
            } else {
                levelVipView.setVisibility(View.GONE);
            }
        } else {
            levelVipView.setVisibility(View.GONE);
        }
        continueView = rootView.findViewById(R.id.phone_user_info_continue);
        continueView.setOnClickListener(this);
        cancelView = rootView.findViewById(R.id.phone_user_info_cancel);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The cancel control leads to the verification-code page, while continue asks for unbind
        // confirmation.
        if (id == R.id.phone_user_info_cancel) {
            openVerifyCodePage();
        } else if (id == R.id.phone_user_info_continue) {
            showUnbindConfirmDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones restoreState reads.
        outState.putBoolean("is_vip", isVip);
        outState.putString("nickname", nickname);
        outState.putString("uid", uid);
        outState.putString("icon", icon);
        outState.putString("snatch_token", snatchToken);
        outState.putString("phone_number", phoneNumber);
        outState.putString("area_code", areaCode);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Saved state wins over the transform data, and both go through restoreState. rootView is
        // set before bindViews, which looks up views on it.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            readArgumentsFromActivity();
        }
        rootView = contentView;
        bindViews();
    }

    /**
     * 修改本地phone与区号显示
     */
    private void saveLoginPhone(String mAreaCode, String phoneNumber) {
        // Expects a current user that has a login response; the user is stored back after both
        // values change.
        UserInfo userInfo = com.iqiyi.psdk.base.PassportBase.getCurrentUser();
        userInfo.getLoginResponse().area_code = mAreaCode;
        userInfo.getLoginResponse().phone = phoneNumber;
        com.iqiyi.psdk.base.PassportBase.setCurrentUser(userInfo);
    }

    /**
     * Posts to the UI thread, where it dismisses the loading, toasts success and jumps to page
     * 6007.
     */
    private void finishChangeSuccess(final AccountBaseActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissLoadingBar();
                ToastUtils.toast(activity, R.string.psdk_account_changephone_setsuccuss);
                activity.jumpToPage(6007, true, true, null);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to closePage, so it never reaches the base page's handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the saved state and transform data paths; absent keys leave false or null.
     */
    private void restoreState(Bundle savedInstanceState) {
        isVip = savedInstanceState.getBoolean("is_vip");
        nickname = savedInstanceState.getString("nickname");
        uid = savedInstanceState.getString("uid");
        icon = savedInstanceState.getString("icon");
        snatchToken = savedInstanceState.getString("snatch_token");
        phoneNumber = savedInstanceState.getString("phone_number");
        areaCode = savedInstanceState.getString("area_code");
    }

    private void showToast(@StringRes final int res) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissLoadingBar();
                ToastUtils.toast(activity, res);
            }
        });
    }

    /**
     * Every refresh outcome counts as a completed change, since all three callbacks call
     * finishChangeSuccess. On failure or a network error, the local user record also gets the area
     * code and PhoneUtils.encryptPhone(phoneNumber). On success this method leaves the record
     * unchanged.
     */
    private void changePhoneNumber(final AccountBaseActivity activity) {
        com.iqiyi.psdk.base.PassportBase.refreshUserInfo(com.iqiyi.psdk.base.UserHelper.getAuthcookie(), new StatusCallback() {
            @Override
            public void onFailed(String code, String message) {
                finishChangeSuccess(activity);
                saveLoginPhone(areaCode, PhoneUtils.encryptPhone(phoneNumber));
            }

            @Override
            public void onSuccess() {
                finishChangeSuccess(activity);
            }

            @Override
            public void onNetworkError() {
                finishChangeSuccess(activity);
                saveLoginPhone(areaCode, PhoneUtils.encryptPhone(phoneNumber));
            }
        });
    }
}
