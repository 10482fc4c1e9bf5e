package org.velreren.context.core;

import android.content.Context;

import org.velreren.context.QyContext;

/** Holds the application context for the context module; initialised once at app start. */
public class ContextManager {
    private static final ContextManager INSTANCE = new ContextManager();

    public static ContextManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        QyContext.initAppContext(context);
    }
}
