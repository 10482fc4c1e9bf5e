/*
 * Sets QyContext's app context only if none is set yet, then calls l.a(null, true) on every init.
 */
package com.velreren.zt.live.player.impl.qy;

import android.app.Application;

import org.teldetix.video.adapter.a.l;
import org.velreren.context.QyContext;

class QYEnvironInitor {


    public static void init(Application application) {

        if (QyContext.getAppContext() == null) {
            QyContext.initAppContext(application);
        }

        l.a(null, true);
    }
}
