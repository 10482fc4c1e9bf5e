package org.velreren.context.h;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

/** Late start-up step of the context module: context, and whether the SDKs log in debug. */
public class c_2 {
    public static void a(Context context, boolean debug) {
        QyContext.initAppContext(context);
        DebugLog.setIsDebug(debug);
    }
}
