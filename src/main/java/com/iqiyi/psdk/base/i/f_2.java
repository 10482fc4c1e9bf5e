package com.iqiyi.psdk.base.i;

import com.iqiyi.passportsdk.model.a;
import com.iqiyi.psdk.base.PassportBase;

/**
 * Passport base start-up, run by the host once its modules are set up.
 */
public class f_2 {
    /** Binds the passport base to the application the host handed over (model.a.a). */
    public static void d() {
        if (a.a != null) {
            PassportBase.init(a.a, null);
        }
    }
}
