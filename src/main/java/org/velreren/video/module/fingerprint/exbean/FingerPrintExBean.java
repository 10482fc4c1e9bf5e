package org.velreren.video.module.fingerprint.exbean;

import android.content.Context;
import org.velreren.video.module.icommunication.ModuleBean;

/** A request to the fingerprint module, by action id. */
public class FingerPrintExBean extends ModuleBean {
    public Context context;

    public FingerPrintExBean(int action) {
        mAction = action;
    }
}
