package com.iqiyi.video.qyplayersdk.cupid.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.adview.R;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.app.ApkUtil;

/** Texts and actions shared by the ad views. */
public final class AdsUtilsHelper {
    private AdsUtilsHelper() {
    }

    /**
     * The button title of a deep-link ad: "go to <app>" when its app is installed, else the ad's
     * own title; null for other click types, which choose their own.
     */
    public static String getDeeplinkButtonTitle(Context context, int clickThroughType, String packageName,
                                                String appName, String buttonTitle) {
        if (clickThroughType != CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
            return null;
        }
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appName)
                && ApkUtil.isAppInstalled(context, packageName)) {
            return context.getString(R.string.go_to_app, appName);
        }
        return buttonTitle;
    }
}
