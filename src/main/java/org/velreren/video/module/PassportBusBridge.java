package org.velreren.video.module;

import android.app.Application;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

/** Hands the passport module to the first-generation bus too, where it speaks that bus's protocol. */
public class PassportBusBridge {
    public static void register(Application application, String packageName) {
        Object passport = ModuleManager.getModule("passport", Object.class);
        if (passport instanceof ICommunication) {
            org.velreren.video.module.icommunication.ModuleManager.getInstance()
                    .registerModule(org.velreren.video.module.icommunication.ModuleManager.PASSPORT, (ICommunication<?>) passport);
        }
    }
}
