package org.velreren.video.module.icommunication;

import android.os.Parcel;

/** Base of the request beans sent to modules: an action id. */
public class ModuleBean {
    protected int mAction;

    public ModuleBean() {
    }

    /** For beans that cross processes as Parcelables: the action id goes first. */
    protected ModuleBean(Parcel in) {
        mAction = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAction);
    }

    public int getAction() {
        return mAction;
    }
}
