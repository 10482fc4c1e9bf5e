/*
 * Event message that reports whether an earphone is on, usable both as an event-bus message and as
 * a Parcelable. The flag is appended after the base class's parcel data and read back in the same
 * order. reset returns it to false together with the base state.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.teldetix.video.qimo.QimoParcelUtils;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * @description 耳机状态通信实体类
 */
@Keep
public class QimoEarphoneStateData extends BaseEventBusMessageEvent<QimoEarphoneStateData> implements Parcelable {

    protected boolean mIsEarphoneOn;

    /**
     * 耳机状态
     */
    public QimoEarphoneStateData(boolean isEarphoneOn) {
        mIsEarphoneOn = isEarphoneOn;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isEarphoneOn() {
        return mIsEarphoneOn;
    }

    @Override
    public void reset() {
        // Base state is cleared first, then the flag, so a reset instance reads as earphone off.
        super.reset();
        mIsEarphoneOn = false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        QimoParcelUtils.writeBoolean(dest, mIsEarphoneOn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public QimoEarphoneStateData(Parcel in) {
        super(in);
        // Must read in the order writeToParcel wrote: base fields, then the flag.
        mIsEarphoneOn = QimoParcelUtils.readBoolean(in);
    }

    public static final Creator<QimoEarphoneStateData> CREATOR = new Creator<QimoEarphoneStateData>() {
        @Override
        public QimoEarphoneStateData createFromParcel(Parcel in) {
            return new QimoEarphoneStateData(in);
        }

        @Override
        public QimoEarphoneStateData[] newArray(int size) {
            return new QimoEarphoneStateData[size];
        }
    };
}
