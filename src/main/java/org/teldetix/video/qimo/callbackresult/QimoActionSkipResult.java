/*
 * Carries an action callback result plus a skip flag as a Parcelable. The base class writes and
 * reads its fields first, then this class handles the flag, so the Parcel constructor must mirror
 * writeToParcel step for step.
 */
package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.teldetix.video.qimo.QimoParcelUtils;

@Keep
public class QimoActionSkipResult extends QimoActionBaseResult implements Parcelable {
    /**
     * Whether the action is to be skipped; set only at construction, either directly or from a
     * Parcel.
     */
    private boolean mSkip;

    public QimoActionSkipResult(boolean success, boolean skip) {
        super(success);
        mSkip = skip;
    }

    public boolean isSkip() {
        return mSkip;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        QimoParcelUtils.writeBoolean(dest, mSkip);
    }

    public static final Creator<QimoActionSkipResult> CREATOR = new Creator<QimoActionSkipResult>() {
        @Override
        public QimoActionSkipResult createFromParcel(Parcel source) {
            return new QimoActionSkipResult(source);
        }

        @Override
        public QimoActionSkipResult[] newArray(int size) {
            return new QimoActionSkipResult[size];
        }
    };

    protected QimoActionSkipResult(Parcel in) {
        super(in);
        mSkip = QimoParcelUtils.readBoolean(in);
    }
}
