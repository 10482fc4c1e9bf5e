package org.velreren.context.back;

import android.text.TextUtils;

/**
 * Where a page opened from another app goes back to: that app's package (or the action of its
 * scheme), the session id it passed and the source it came from.
 */
public class BackPopupInfo {
    public String packageName;
    public String sid;
    public String action;
    public String content;
    public String source;

    /** A way back is known. */
    public boolean isEnabled() {
        return !TextUtils.isEmpty(packageName) || !TextUtils.isEmpty(action);
    }
}
