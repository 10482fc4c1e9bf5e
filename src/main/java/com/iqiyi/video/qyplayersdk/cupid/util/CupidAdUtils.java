package com.iqiyi.video.qyplayersdk.cupid.util;

import android.net.Uri;
import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/** Ad helpers shared by the ad views. */
public final class CupidAdUtils {
    private CupidAdUtils() {
    }

    /**
     * The campaign value (fv) a clicked ad's URL carries is kept, so a purchase that follows is
     * credited to the ad. Returns it, "" when the URL carries none.
     */
    public static String getAndSaveFV(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String fv;
        try {
            fv = Uri.parse(url).getQueryParameter("fv");
        } catch (RuntimeException e) {
            fv = null;
        }
        if (TextUtils.isEmpty(fv)) {
            return "";
        }
        SharedPreferencesFactory.putString(QyContext.getAppContext(), "AD_FV", fv, false);
        return fv;
    }
}
