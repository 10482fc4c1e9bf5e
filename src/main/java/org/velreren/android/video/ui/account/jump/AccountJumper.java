package org.velreren.android.video.ui.account.jump;

import android.app.Activity;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * Jumps to a passport page by its page id after a login step. The pages are hosted by the lite
 * account screen. The jump after a successful login (page 3, the full account page) is for hosts
 * with the full passport UI, which this app does not have, so it stays off.
 */
public class AccountJumper {
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void jumpToPage(Activity activity, int pageId) {
        LiteAccountActivity.show(activity, pageId);
    }
}
