package com.iqiyi.pbui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.iqiyi.passportsdk.thirdparty.ThirdpartyContract;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyPresenter;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pbui.lite.LiteVerifyPhoneUI;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.psdk.baseui.R;

import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * What the lite login pages share: their layout, third-party login, errors and the end of a login.
 */
public class PassportManager {
    private static final PassportManager INSTANCE = new PassportManager();

    public static PassportManager getInstance() {
        return INSTANCE;
    }

    public ThirdpartyContract.Presenter createThirdpartyPresenter(ThirdpartyContract.View view) {
        return new ThirdpartyPresenter(view);
    }

    public int getLiteLayoutId() {
        return R.layout.psdk_lite_login_sms;
    }

    /**
     * Fits a lite page to its host: in landscape the page keeps the width of a portrait screen,
     * centred.
     */
    public void attachLiteView(Activity activity, View root, LiteVerifyPhoneUI.LiteConfig config, LiteVerifyPhoneUI page) {
        if (config == null || !config.landscape) {
            return;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int side = Math.max(0, (dm.widthPixels - dm.heightPixels) / 2);
        root.setPadding(side, root.getPaddingTop(), side, root.getPaddingBottom());
    }

    /** An error the server gave no code for: shown as it is, and counted for the page. */
    public void showError(Activity activity, String error, String pageId) {
        PingbackUtils.sendClick("psprt_error", pageId);
        ToastUtils2.show(activity, error == null || error.isEmpty() ? activity.getString(R.string.psdk_net_err) : error);
    }

    /** Whether the user who just logged in got a new account with this login. */
    public boolean isNewUser(Activity activity) {
        return PassportBase.isLogin() && PassportBase.getCurrentUser().isNewUser();
    }

    /** The login page's work is done: its host reports success to whoever opened it. */
    public void notifyLoginSuccess(PBActivity activity) {
        activity.setResult(Activity.RESULT_OK);
    }
}
