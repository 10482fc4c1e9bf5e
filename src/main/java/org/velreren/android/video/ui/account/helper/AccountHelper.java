package org.velreren.android.video.ui.account.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * The one-key (carrier) login: the carrier's SDK reads the SIM's phone number and the lite pages
 * offer to log in with it.
 */
public class AccountHelper {

    /**
     * Whether one-key login is offered: only when the carrier's SDK has read this phone's number.
     * This build has no carrier SDK (its page LiteMobileLoginUI stays out, README), so never.
     */
    public static boolean isSwitchEnabled(Context context) {
        return false;
    }

    /**
     * Opens the one-key login page in place of the page given. Offered only where isSwitchEnabled
     * is true, which it never is here: there is no page to open.
     */
    public static void openMobileLogin(Activity activity, Fragment from) {
    }
}
