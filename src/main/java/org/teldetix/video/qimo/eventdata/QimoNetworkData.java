/*
 * Pairs a network result flag with a status string and passes them through a Parcel. There is no
 * base class, so the flag is written first, then the string, and the Parcel constructor reads them
 * back in that order.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.teldetix.video.qimo.QimoParcelUtils;

@Keep
public class QimoNetworkData implements Parcelable {

    private boolean mResult;
    /**
     * May be null; Parcel.writeString and readString carry null through unchanged.
     */
    private String mStatus;

    public QimoNetworkData(boolean result, String status) {
        mResult = result;
        mStatus = status;
    }

    public boolean getResult() {
        return mResult;
    }

    public String getStatus() {
        return mStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        QimoParcelUtils.writeBoolean(dest, mResult);
        dest.writeString(mStatus);
    }

    protected QimoNetworkData(Parcel in) {
        // The flag is read before the string because it was written first.
        mResult = QimoParcelUtils.readBoolean(in);
        mStatus = in.readString();
    }

    public static final Creator<QimoNetworkData> CREATOR = new Creator<QimoNetworkData>() {
        @Override
        public QimoNetworkData createFromParcel(Parcel in) {
            return new QimoNetworkData(in);
        }

        @Override
        public QimoNetworkData[] newArray(int size) {
            return new QimoNetworkData[size];
        }
    };
}
