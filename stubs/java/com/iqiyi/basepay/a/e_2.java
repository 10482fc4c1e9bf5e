/* Stand-in for the pay SDK (basepay): the SDK singleton that holds the app's pay configuration. */
package com.iqiyi.basepay.a;

import android.app.Application;

public class e_2 {
    private static final e_2 INSTANCE = new e_2();
    private Application application;
    private d_2 config;

    public static e_2 d() {
        return INSTANCE;
    }

    /** Keeps the configuration and runs its init callback, as the SDK's set-up does. */
    public void a(Application application, d_2 config) {
        this.application = application;
        this.config = config;
        if (config != null && config.initCallback != null) {
            config.initCallback.init(application);
        }
    }
}
