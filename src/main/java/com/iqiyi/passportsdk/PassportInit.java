package com.iqiyi.passportsdk;

import android.app.Application;
import android.content.Context;

import com.iqiyi.passportsdk.z.LoginStateListener;
import com.iqiyi.psdk.base.PassportBase;

/**
 * Starts the passport SDK in the host process.
 */
public class PassportInit {

    /**
     * Keeps the host's login listener and the application. The saved user comes back through
     * initDB.
     */
    public static void init(Application application, String processName, LoginStateListener listener) {
        PassportBase.init(application, listener);
    }

    /** Restores the logged-in user saved by an earlier run. */
    public static void initDB(Context context) {
        PassportBase.restoreUser(context);
    }
}
