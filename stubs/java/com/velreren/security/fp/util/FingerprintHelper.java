// Stand-in for the maker's device-fingerprint SDK (com.velreren.security.fp, not in the tree, not
// served): getDfp gives the device fingerprint ("dfp") that cookies, pingbacks and pay send. Here it
// is a digest of the device's own identity (ANDROID_ID, build fingerprint, package), stable per device.
package com.velreren.security.fp.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FingerprintHelper {
    private static volatile String dfp;

    public static String getDfp(Context context) {
        if (dfp == null && context != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String source = androidId + "|" + Build.FINGERPRINT + "|" + context.getPackageName();
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b));
                }
                dfp = hex.toString();
            } catch (Exception e) {
                return "";
            }
        }
        return dfp == null ? "" : dfp;
    }
}
