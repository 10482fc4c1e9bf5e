package com.iqiyi.video.qyplayersdk.cupid.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;

import org.velreren.context.QyContext;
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

    /** A direct-download ad clicked: its app's download starts (the app download panel of the ad adapter). */
    public static void onDirectDownloadApp(PlayerCupidAdParams params, Activity activity, int fromPageType) {
        params.mCupidFromPageType = fromPageType;
        CupidClickEvent.onAdClicked(activity, params, (PlayerApi) null);
    }

    public static void onDirectDownloadApp(PlayerCupidAdParams params) {
        CupidClickEvent.onAdClicked(QyContext.getAppContext(), params, (PlayerApi) null);
    }
}
