package org.velreren.video.module.mymain.exbean;

import android.os.Bundle;
import org.velreren.video.module.icommunication.ModuleBean;

/** A request to the mymain module, by action id. */
public class MyMainExBean extends ModuleBean {
    public Bundle bundle;

    public MyMainExBean(int action) {
        mAction = action;
    }
}
