package org.velreren.context;

import android.content.Context;

/**
 * Signs a media request's path and query (its "vf" parameter) with the app's media key. The key is
 * not part of this build, so the signature is empty and the server has to accept unsigned requests.
 */
public class UrlSigner {
    public static String sign(Context context, String pathAndQuery, String clientType) {
        return "";
    }
}
