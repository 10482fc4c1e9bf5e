/*
 * Gathers device identifiers, app build details, network state and, when a user is signed in,
 * account fields from the passport module into one JSONObject for the web bridge.
 * getDeviceInfoJson does the work: it calls getPlatformId, getQiyiId and getFingerprint and adds
 * their values next to values read from static helpers. The two interface getters read different
 * sources. A caller asking for a device id therefore gets a different value depending on which
 * getter it uses.
 */
package com.velreren.zt.live.room.info;

import android.content.Context;

import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.crypto.EncryptUtil;
import com.velreren.baselib.net.NetworkUtil;
import com.velreren.baselib.utils.app.AppVersionUtils;

import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.utils.AppVariantUtils;
import com.velreren.zt.live.player.util.OperatorUtil;
import org.velreren.video.module.api.ShareApi;
import org.velreren.video.module.api.passport.PassportApi;
import org.velreren.video.module.v2.ModuleManager;

import device.id.provider.DeviceIdentifier;

public class DeviceInfoProviderImpl implements DeviceInfoProvider {
    @Override
    public String getDeviceId(Context context) {
        // The bridge sends this value to the page under the key iqid, not deviceId.
        return DeviceIdentifier.getIqid(context);
    }

    @Override
    public String getPlatformId(Context context) {
        // This is the value that getDeviceInfoJson and the bridge send as deviceId, and the input
        // to their encryptDeviceId.
        return QyContext.getDeviceId(context);
    }

    public String getQiyiId(Context context) {
        return QyContext.getQiyiId(context);
    }

    public String getFingerprint() {
        // Returns null when no module is registered under fingerprint. Because JSONObject.put
        // removes a key when given a null value, dfp is then absent from the device JSON.
        ShareApi shareApi = ModuleManager.getModule("fingerprint", ShareApi.class);
        return shareApi != null ? shareApi.getShareText() : null;
    }

    @Override
    public JSONObject getDeviceInfoJson(Context context) {
        // ret holds the top-level keys. p2 holds the signed-in user's profile and is nested under
        // P00002 only when a login response exists.
        JSONObject ret = new JSONObject();
        JSONObject p2 = new JSONObject();
        try {
            // The platform id is read once and encrypted here, so deviceId and encryptDeviceId in
            // the result come from the same value.
            String deviceId = getPlatformId(context);
            String deviceEncode = EncryptUtil.encrypt(deviceId);
            PassportApi passportApi = ModuleManager.getModule("passport", PassportApi.class);
            // Account keys P00001 to P00003 are added only when the passport module exists,
            // reports a login and has a login response. Otherwise the JSON carries just the device
            // and app keys below.
            if (passportApi != null && passportApi.isLogin()) {
                UserInfo.LoginResponse loginResponse = passportApi.getUserInfo().getLoginResponse();
                if (loginResponse != null) {
                    // Several keys repeat one source: uid and pru both take the user id, and
                    // user_name, nickname and pnickname all take uname.
                    p2.put("uid", loginResponse.getUserId());
                    p2.put("user_name", loginResponse.uname);
                    p2.put("tel", loginResponse.phone);
                    p2.put("birth", loginResponse.birthday);
                    p2.put("cityId", loginResponse.city);
                    p2.put("provinceId", loginResponse.province);
                    p2.put("email", loginResponse.email);
                    p2.put("nickname", loginResponse.uname);
                    p2.put("pru", loginResponse.getUserId());
                    p2.put("type", loginResponse.accountType);
                    p2.put("pnickname", loginResponse.uname);
                    // env is written as the string false, not as a boolean.
                    p2.put("env", "false");
                    p2.put("icon", loginResponse.icon);
                    p2.put("gender", loginResponse.gender);
                    p2.put("isvip", passportApi.isVipValid());
                    p2.put("vipTypes", passportApi.getAllVipTypes());

                    // P00001 carries the login cookie field, P00002 the profile object and P00003
                    // the user id again.
                    ret.put("P00001", loginResponse.cookie_qencry);
                    ret.put("P00002", p2);
                    ret.put("P00003", loginResponse.getUserId());
                }
            }
            // This top-level type names the app variant, while the type inside P00002 is the
            // account type.
            ret.put("type", AppVariantUtils.isPpsApp(context) ? "pps" : "iqiyi");
            ret.put("agenttype", "21");
            ret.put("deviceId", deviceId);
            ret.put("qyID", getQiyiId(context));
            ret.put("encryptDeviceId", deviceEncode);
            ret.put("dfp", getFingerprint());
            ret.put("version", AppVersionUtils.getVersionName(context));
            ret.put("key", QyContext.getAppKey());
            ret.put("deviceType", "GPhone");
            ret.put("provider", OperatorUtil.getOperator(context));
            ret.put("networkStatus", NetworkUtil.getNetworkStatus(context));
            ret.put("biqid", DeviceIdentifier.getBiqid(context));
        } catch (Exception e) {

        }
        // If any step throws, the catch drops the error and the keys put before it are still
        // returned. Callers may get a partly filled object, but never null.
        return ret;
    }
}
