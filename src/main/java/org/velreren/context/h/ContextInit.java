package org.velreren.context.h;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

/** Late start-up step of the context module: context, and whether the SDKs log in debug. */
public class ContextInit {
    public static void init(Context context, boolean debug) {
        QyContext.initAppContext(context);
        DebugLog.setIsDebug(debug);
    }
}
