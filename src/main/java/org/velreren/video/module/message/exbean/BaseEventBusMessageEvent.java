package org.velreren.video.module.message.exbean;

import android.os.Parcel;

/**
 * Base of the events posted on the module message bus. T is the concrete event type. The action
 * names the kind of event and travels with the event through a Parcel.
 */
public abstract class BaseEventBusMessageEvent<T extends BaseEventBusMessageEvent<T>> {

    protected String mMessageInfoAction;

    public BaseEventBusMessageEvent() {
    }

    protected BaseEventBusMessageEvent(Parcel in) {
        mMessageInfoAction = in.readString();
    }

    public void reset() {
        mMessageInfoAction = null;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMessageInfoAction);
    }
}
