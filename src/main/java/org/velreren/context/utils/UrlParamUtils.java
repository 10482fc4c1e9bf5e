/*
 * Appends six fixed query parameters to a URL through Uri.Builder, after any existing ones. A key
 * already in the URL therefore ends up there twice, and a null URL comes back as null.
 */
package org.velreren.context.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import org.velreren.context.QyContext;

/** Appends the app's common request parameters (app, version, platform, device) to a URL. */
public class UrlParamUtils {
    public static String appendCommonParams(Context context, String url, int type) {
        if (url == null) {
            return null;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("app_k", QyContext.getAppKey());
        builder.appendQueryParameter("app_v", QyContext.getClientVersion(context));
        // Without a context the platform id is sent as an empty value, so the parameter is still
        // present.
        builder.appendQueryParameter("platform_id", context != null ? PlatformUtil.getPlatformMode(context) : "");
        builder.appendQueryParameter("dev_os", Build.VERSION.RELEASE);
        builder.appendQueryParameter("dev_ua", Build.MODEL);
        builder.appendQueryParameter("qyid", QyContext.getQiyiId(context));
        return builder.build().toString();
    }
}
