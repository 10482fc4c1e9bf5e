/*
 * Holds one emotion entry (order, id, name, content, image path and image URL) so it can be passed
 * as a Parcel, through CREATOR and writeToParcel, or by Java serialization. toString builds a
 * debug line that lists every field.
 */
package org.velreren.basecard.common.emotion;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 *  表情实体类
 */

public class Emotion implements Parcelable, Serializable {
    private int mOrder;
    private int mId;
    private String mContent;
    private String mImagePath;
    private String mImageUrl;
    private String mName;

    @Override
    public String toString() {
        return new StringBuilder(100).append("Emotion@").append(Integer.toHexString(hashCode()))
                                          .append("mOrder = ").append(mOrder).append(",mId = ").append(mId)
                                          .append(",mName = ").append(mName).append(",mContent = ").append(mContent)
                                          .append(",mImagePath = ").append(mImagePath).append(",mImageUrl = ").append(mImageUrl)
                                          .toString();
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray returns an array of nulls of the
     * given size for the framework to fill.
     */
    public static final Creator<Emotion> CREATOR = new Creator<Emotion>() {
        public Emotion createFromParcel(Parcel parcelIn) {
            return new Emotion(parcelIn);
        }

        public Emotion[] newArray(int size) {
            return new Emotion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes two ints and then four strings in this exact order. The Parcel constructor reads them
     * back in the same order, so any change must be made in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mOrder);
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.mImagePath);
        dest.writeString(this.mContent);
        dest.writeString(this.mImageUrl);
    }

    protected Emotion(Parcel in) {
        this.mOrder = in.readInt();
        this.mId = in.readInt();
        this.mName = in.readString();
        this.mImagePath = in.readString();
        this.mContent = in.readString();
        this.mImageUrl = in.readString();
    }
}
