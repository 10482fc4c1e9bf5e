// Stand-in for the push SDK's core object (KPush): keeps the context and configuration it is
// initialised with; no push connection is made.
package com.iqiyi.commom;

import android.content.Context;

public final class KPush {
    public static final KPush INSTANCE = new KPush();

    private Context context;
    private Object config;

    private KPush() {
    }

    public void init(Context context, Object config) {
        this.context = context.getApplicationContext();
        if (config != null) {
            this.config = config;
        }
    }

}
