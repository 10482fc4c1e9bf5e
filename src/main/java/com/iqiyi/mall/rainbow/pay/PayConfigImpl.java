/*
 * Answers the pay library's configuration queries. Some answers are fixed strings or false; the
 * rest are read on each call from the user store, the device id, PayBootstrap's version name or
 * the fingerprint helper. Several callbacks have empty bodies and do nothing, and one opens the
 * link it is given as an H5 page through ActivityNavigator. PayBootstrap registers a single
 * instance.
 */
package com.iqiyi.mall.rainbow.pay;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import java.util.HashMap;

class PayConfigImpl implements com.iqiyi.basepay.a.g.a {

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String h() {
        return "android-zhanyan";
    }

    @Override
    public String d() {
        // Returns "" if called before PayBootstrap.init has set the version name.
        return PayBootstrap.versionName;
    }

    @Override
    public String e() {
        return com.iqiyi.psdk.base.UserData.getAuthcookie();
    }

    @Override
    public String k() {
        return "YOUR_WECHAT_APP_ID";
    }

    @Override
    public String c() {
        return UserInfoGetter.getInstance().getUserAuthCookie();
    }

    @Override
    public String getUserName() {
        return UserInfoGetter.getInstance().getNickName();
    }

    @Override
    public String g() {
        return UserInfoGetter.getInstance().getUserId();
    }

    @Override
    public boolean m() {
        return UserInfoGetter.getInstance().hasLogin();
    }

    @Override
    public boolean l() {
        return false;
    }

    @Override
    public String i() {
        return null;
    }

    @Override
    public String a() {
        // The same fixed string that PingbackContextImpl.getPlatformId returns.
        return "02023851010000000000";
    }

    @Override
    public String b() {
        return DeviceUtil.getDeviceID();
    }

    @Override
    public boolean a(Context context) {
        return false;
    }

    @Override
    public void a(Activity context) {

    }

    @Override
    public void a(Context context, String address, String address0) {

    }

    @Override
    public void a(HashMap<String, Object> map) {

    }

    @Override
    public String j() {
        return null;
    }

    @Override
    public String f() {
        return "MOBILE_ANDROID_ZHANYAN";
    }

    @Override
    public String getAgentType() {
        return "433";
    }

    @Override
    public String getDfp() {
        // Uses the application instance rather than a caller's context, so it works from any call
        // site once the application object exists.
        return com.velreren.security.fp.util.FingerprintHelper.getDfp(MallBaseApplication.getInstance());
    }

    @Override
    public boolean n() {
        return false;
    }

    @Override
    public void a(Context context, com.iqiyi.basepay.a.f.a linkInfo) {
        ActivityNavigator.openH5(context, linkInfo.a(), false);
    }

}
