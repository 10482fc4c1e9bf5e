package org.velreren.context;

import android.content.Context;

/**
 * Signs the platform headers with the app's credentials. The signing keys are not part of this
 * build, so there is no signature ("" makes PlatformUtil leave the headers unsigned).
 */
public class AuthSigner {
    public static String sign(Context context, int mode, String appParam, String deviceParam) {
        return "";
    }

    public static String signWithCredentials(Context context, String clientKey, String clientSecret, String appParam, String deviceParam) {
        return "";
    }
}
