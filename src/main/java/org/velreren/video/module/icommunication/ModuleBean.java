package org.velreren.video.module.icommunication;

/** Base of the request beans sent to modules: an action id. */
public class ModuleBean {
    protected int mAction;

    public int getAction() {
        return mAction;
    }
}
