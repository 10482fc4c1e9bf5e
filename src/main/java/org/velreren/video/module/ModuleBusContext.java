package org.velreren.video.module;

import android.app.Application;

import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

/** Tells the module bus its context and whether this is the host (main) process. */
public class ModuleBusContext {
    public static void init(Application application, String packageName) {
        ModuleManager.getInstance().setGlobalContext(application,
                packageName != null && packageName.equals(QyContext.getCurrentProcessName(application)));
    }
}
