/*
 * Reads and writes string values in private SharedPreferences files, each named by the caller,
 * through PassportBase's context. When there is no context, reads give the default and writes are
 * dropped.
 */
package com.iqiyi.psdk.base.storage;

import android.content.Context;

import com.iqiyi.psdk.base.PassportBase;

/** String values of the passport's preference files, each file named by the caller. */
public class SpUtils {

    public static String getValue(String key, String defValue, String spName) {
        Context ctx = PassportBase.getContext();
        return ctx == null ? defValue : ctx.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putValue(String key, String value, String spName) {
        Context ctx = PassportBase.getContext();
        if (ctx != null) {
            // apply updates the in-memory preferences at once and writes to disk later, so a
            // following getValue already sees the value.
            ctx.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }
}
