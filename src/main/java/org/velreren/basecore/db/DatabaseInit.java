package org.velreren.basecore.db;

import android.content.Context;

import org.velreren.context.QyContext;

/** Data layer start-up: gives the base data layer the application context it works under. */
public class DatabaseInit {
    public DatabaseInit(Context context) {
        QyContext.initAppContext(context);
    }
}
