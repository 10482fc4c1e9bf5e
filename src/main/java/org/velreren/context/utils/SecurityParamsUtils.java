package org.velreren.context.utils;

import android.content.Context;

/**
 * Appends the request-signing parameters to a URL. The signing keys are not part of this build,
 * so the URL goes out as it is.
 */
public class SecurityParamsUtils {
    public static String appendSecurityParams(Context context, String url, int type) {
        return url;
    }
}
