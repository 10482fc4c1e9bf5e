/*
 * Event-bus message that wraps a QimoVideoDesc and can cross a Parcel. The public constructor tags
 * the inherited message action as "Qimo" and logs it. The Parcel constructor relies on super(in)
 * to restore that action and logs the restored value. The video description follows the base data
 * as a nested Parcelable.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.velreren.android.corejar.log.CoreLog;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * @description notify消息通信实体类
 */
@Keep
public class QimoNotifyData extends BaseEventBusMessageEvent<QimoNotifyData> implements Parcelable {

    public static final String TAG = QimoNotifyData.class.getSimpleName();

    protected QimoVideoDesc mVideoData;

    public QimoNotifyData(QimoVideoDesc videoDesc) {
        // Every instance built from a QimoVideoDesc carries this same action value.
        mMessageInfoAction = "Qimo";
        CoreLog.log(TAG, new Object[]{"write mMessageInfoAction is: ", mMessageInfoAction});
        mVideoData = videoDesc;
    }

    public QimoVideoDesc getVideoData() {
        return mVideoData;
    }

    @Override
    public void reset() {
        super.reset();
        mVideoData = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null video description is written as a null marker and is read back as null.
        dest.writeParcelable(mVideoData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public QimoNotifyData(Parcel in) {
        super(in);
        CoreLog.log(TAG, new Object[]{"read mMessageInfoAction is: ", mMessageInfoAction});
        // The class loader of QimoVideoDesc lets readParcelable find that class when
        // unmarshalling.
        mVideoData = in.readParcelable(QimoVideoDesc.class.getClassLoader());
    }

    public static final Creator<QimoNotifyData> CREATOR = new Creator<QimoNotifyData>() {
        @Override
        public QimoNotifyData createFromParcel(Parcel in) {
            return new QimoNotifyData(in);
        }

        @Override
        public QimoNotifyData[] newArray(int size) {
            return new QimoNotifyData[size];
        }
    };
}
