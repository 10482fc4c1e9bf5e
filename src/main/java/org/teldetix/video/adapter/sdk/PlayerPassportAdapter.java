/*
 * Answers the video player's account questions by asking the passport module, looked up from the
 * module registry on every call, and opens the login and coupon screens. Most getters return the
 * module's answer unchanged. User info and logout go instead through the message-based module
 * manager, using PassportExBean action codes. isVip combines several tier checks into one answer,
 * and two tier checks always return false. The class holds no state, so its methods can be called
 * in any order.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.display.screen.DisplayUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.api.passport.PassportApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PlayerPassportAdapter implements IPassportAdapter {

    /**
     * Looks the module up by the key "passport" on each call instead of keeping a reference, so
     * every getter sees whichever instance the registry holds at that moment.
     */
    private PassportApi getPassportModule() {
        return ModuleManager.getModule("passport", PassportApi.class);
    }

    @Override
    public String getUserId() {
        return getPassportModule().getUserId();
    }

    @Override
    public String getAgentType() {
        return getPassportModule().getAgentType();
    }

    @Override
    public String getAuthCookie() {
        return getPassportModule().getAuthCookie();
    }

    @Override
    public String getUserIcon() {
        return getPassportModule().getUserIcon();
    }

    @Override
    public UserInfo getUserInfo() {
        // Action 101 is read back at once with getDataFromModule. It goes through the
        // icommunication ModuleManager, a different registry from the one getPassportModule uses.
        // The result is cast, so a returned object that is not a UserInfo would throw
        // ClassCastException, while null passes through.
        PassportExBean exBean = PassportExBean.obtain(101);
        return (UserInfo) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(exBean);
    }

    @Override
    public String getUserName() {
        return getPassportModule().getUserName();
    }

    @Override
    public String getVipDeadline() {
        return getPassportModule().getVipDeadline();
    }

    @Override
    public String getVipLevel() {
        return getPassportModule().getVipLevel();
    }

    @Override
    public boolean isLogin() {
        return getPassportModule().isLogin();
    }

    @Override
    public boolean isValidVip() {
        // Makes the same module call as isVipValid below, so the two interface names always give
        // the same answer.
        return getPassportModule().isVipValid();
    }

    @Override
    public boolean isVipSuspended() {
        return getPassportModule().isVipSuspended();
    }

    @Override
    public int getLoginType() {
        return getPassportModule().getLoginType();
    }

    @Override
    public boolean isVipValid() {
        return getPassportModule().isVipValid();
    }

    @Override
    public String getAllVipTypes() {
        return getPassportModule().getAllVipTypes();
    }

    @Override
    public boolean isChildenVip() {
        // Always false, whatever the account holds.
        return false;
    }

    @Override
    public boolean isVip() {
        // True when any of the seven tier checks is true. Evaluation stops at the first true, so a
        // gold member costs one module call and an account in none of the tiers costs seven.
        return isGoldVip() || isTennisVip() || isPlatinumVip() || isFunVip() || isSportVip() || isStudentVip() || isSuperiorSportVip();
    }

    @Override
    public boolean isLiteVip() {
        // Always false, like isChildenVip.
        return false;
    }

    @Override
    public boolean isSportVip() {
        // 竞技体育
        return getPassportModule().isSportVip();
    }

    @Override
    public boolean isTennisVip() {
        return getPassportModule().isTennisVip();
    }

    @Override
    public boolean isPlatinumVip() {
        // 白金会员
        return getPassportModule().isVipExpired();
    }

    @Override
    public boolean isGoldVip() {
        // 金会员
        return getPassportModule().isPasswordSet();
    }

    @Override
    public boolean isSilverVip() {
        // 银会员
        return getPassportModule().isChildAccount();
    }

    @Override
    public boolean isStudentVip() {
        // 学生会员
        return getPassportModule().isStudentVip();
    }

    @Override
    public boolean isFunVip() {
        return getPassportModule().isFunVip();
    }

    @Override
    public boolean isSuperiorSportVip() {
        return getPassportModule().isPhoneVerified("18");
    }

    @Override
    public boolean isTWVip() {
        // Both Taiwan methods make the same module call.
        return getPassportModule().isTaiwanVip();
    }

    @Override
    public boolean isTaiwanVip() {
        return getPassportModule().isTaiwanVip();
    }

    @Override
    public void logout() {
        // Sends action 201 with sendDataToModule and returns nothing, so the caller gets no
        // confirmation that the logout finished.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
    }

    @UiThread
    @Override
    public void toLoginActivity(@NonNull Context context, String rpage, String block, String rseat, boolean isVip,
                                boolean upDataForSwitch) {
        // The parameter is marked @NonNull, but a null context still returns here without starting
        // anything.
        if (context == null) {
            return;
        }
        // Router URI for the lite login screen. The parameters added below travel with it.
        QYIntent intent = new QYIntent("iqiyi://router/passport/lite");
        intent.withParams("actionid", 1);
        intent.withParams("actionid", 1);
        intent.withParams("snhm", true);
        intent.withParams("rpage", rpage);
        intent.withParams("block", block);
        intent.withParams("rseat", rseat);
        // Starts as the caller's flag and may be forced to true below. The login page therefore
        // gets landscape if the caller asked for it or if the device is a wide screen held in
        // landscape.
        intent.withParams("key_landscape", upDataForSwitch);
        // Member flows are tagged "212" and all others "211".
        String plug = isVip ? "212" : "211";
        intent.withParams("plug", plug);
        DebugLog.log("PlayerPassportUtils",  " toLoginActivity rpage = ", rpage, " block = ", block, " rseat = ", rseat,  " plug = ", plug);
        if (DisplayUtils.isWideScreen(context) && ScreenUtils.isLandscape(context)) {
            intent.withParams("key_landscape", true);
        }
        // Runs on the UI thread, as annotated, and hands the finished intent to the router with
        // the caller's context.
        ActivityRouter.getInstance().start(context, intent);
    }

    /**
     * 显示优惠券
     */
    @UiThread
    @Override
    public void jumpToCouponNative(Context context, int couponType) {
        ICommunication payModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPayModule();

        // Action 110 carries the caller's context in a, the source "player" in l and the coupon
        // type in r. The bean is sent without waiting for a result.
        PayExBean payExBean = PayExBean.obtain(110);
        payExBean.a = context;
        payExBean.q = false;
        payExBean.l = "player";
        payExBean.r = couponType;
        payExBean.h = "W-VIP-0002";
        payExBean.i = "a38a0fc3dcfde5dd";
        payModule.sendDataToModule(payExBean);
    }
}
