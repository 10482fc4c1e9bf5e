/*
 * Static helpers that derive pingback field values from the passport and fingerprint modules,
 * QyContext, area-mode settings, shared preferences and device info. Modules are looked up through
 * ModuleManager on every call. A missing module or null value turns into a fallback: "-1" for the
 * vip fields and "" for the others.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.velreren.android.corejar.log.ExceptionLogger;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaModeHelper;
import org.velreren.context.utils.SourceTypeUtils;
import org.velreren.video.module.api.ShareApi;
import org.velreren.video.module.api.passport.PassportApi;
import org.velreren.video.module.v2.ModuleManager;

public class PingbackParameters {

    @NonNull
    public static String getVipType() {
        // Codes are chosen in this order. With no module, the result is "-1". With valid vip, it
        // is "3" if isPasswordSet, else "4" if expired, else "2" for a child account, otherwise
        // "1". Without valid vip, it is "0" if suspended, otherwise "-1". A valid, password-set,
        // expired account yields "3" because that check comes first.
        PassportApi module = ModuleManager.getModule("passport", PassportApi.class);
        if (null == module) {
            return "-1";
        }
        String vipType = "-1";
        if (module.isVipValid()) {
            if (module.isPasswordSet()) {
                vipType = "3";
            } else if (module.isVipExpired()) {
                vipType = "4";
            } else {
                vipType = module.isChildAccount() ? "2" : "1";
            }

        } else if (module.isVipSuspended()) {
            vipType = "0";
        }
        return vipType;
    }

    /**
     * 获取全部会员身份
     */
    public static String getAllVipTypes() {
        PassportApi module = ModuleManager.getModule("passport", PassportApi.class);
        if (null == module) {
            return "-1";
        }
        String vipTypes = module.getAllVipTypes();
        // Both null and empty strings become "-1".
        vipTypes = !TextUtils.isEmpty(vipTypes)  ? vipTypes : "-1";
        return vipTypes;
    }

    @NonNull
    public static String getSourceType(@Nullable Context context) {
        // The first check always uses QyContext's context and ignores the argument. Only the
        // second check uses the argument, falling back to QyContext's context when the argument is
        // null.
        return SourceTypeUtils.isSourceType212(QyContext.getAppContext()) ? "2_21_212" : (SourceTypeUtils.isSourceType222(context == null ? QyContext.getAppContext() : context) ? "2_22_222" : "202_22_222");
    }

    @NonNull
    public static String getEncodedDeviceInfo() {
        String deviceInfo = null;
        try {
            deviceInfo = URLEncoder.encode(DeviceUtil.getDeviceInfo(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch is not expected
            // to run. If it did, deviceInfo stays null and "" is returned.
            ExceptionLogger.log("PingbackParameters", e);
        }
        if (deviceInfo == null) {
            return "";
        }
        return deviceInfo;
    }

    @NonNull
    public static String getUserId() {
        PassportApi module = ModuleManager.getModule("passport", PassportApi.class);
        if (null == module) {
            return "";
        }
        String uid = module.getUserId();
        return uid != null ? uid : "";
    }

    public static String getAreaCode(Context context) {
        String areaCode = SharedPreferencesFactory.getString(context, "SP_AREA_LOCAL_STRING", "");
        if (areaCode != null) {
            areaCode = BaseUtils.normalize(areaCode);
        } else {
            areaCode = "";
        }
        return areaCode;
    }

    @NonNull
    public static String getMode() {
        String mode = AreaModeHelper.getMode();
        if (mode == null) {
            return "";
        }
        return mode;
    }

    @NonNull
    public static String getFingerprint(@Nullable Context context) {
        ShareApi module = ModuleManager.getModule("fingerprint", ShareApi.class);
        if (null == module) {
            return "";
        }
        String shareText = module.getShareText();
        if (shareText == null) {
            return "";
        }
        return shareText;
    }

}
