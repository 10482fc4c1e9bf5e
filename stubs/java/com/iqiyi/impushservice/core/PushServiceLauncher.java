// Stand-in for the IM push service launcher: remembers that the service was asked to start; no
// long-lived push connection is opened.
package com.iqiyi.impushservice.core;

import android.content.Context;

public class PushServiceLauncher {
    private static volatile boolean started;

    public static void start(Context context, boolean debug, boolean fromReceiver) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

}
