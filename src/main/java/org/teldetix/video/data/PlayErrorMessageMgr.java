package org.teldetix.video.data;

import android.text.TextUtils;

/** Reads the parts of a second-form error code ("business-detail", e.g. "32-401"). */
public final class PlayErrorMessageMgr {
    private PlayErrorMessageMgr() {
    }

    /** The business part, -1 when the code has none. */
    public static int getErrorBusiness(String code) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        int dash = code.indexOf('-', 1);
        try {
            return Integer.parseInt(dash < 0 ? code : code.substring(0, dash));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The detail part, "" when the code has none. */
    public static String getErrorDetails(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        int dash = code.indexOf('-', 1);
        return dash < 0 ? "" : code.substring(dash + 1);
    }
}
