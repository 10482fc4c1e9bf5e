package org.velreren.video.module.client.exbean;

import android.os.Bundle;
import org.velreren.video.module.icommunication.ModuleBean;

/** A request to the client module, by action id. */
public class ClientExBean extends ModuleBean {
    public Bundle bundle;

    public ClientExBean(int action) {
        mAction = action;
    }
}
