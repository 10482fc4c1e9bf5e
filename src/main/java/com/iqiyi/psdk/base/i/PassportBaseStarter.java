package com.iqiyi.psdk.base.i;

import com.iqiyi.passportsdk.model.HostApplication;
import com.iqiyi.psdk.base.PassportBase;

/**
 * Passport base start-up, run by the host once its modules are set up.
 */
public class PassportBaseStarter {
    /** Binds the passport base to the application the host handed over (HostApplication.application). */
    public static void start() {
        if (HostApplication.application != null) {
            PassportBase.init(HostApplication.application, null);
        }
    }
}
