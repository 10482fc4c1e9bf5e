/*
 * Holds one content type choice that can be copied with clone or passed through an Android Parcel.
 * writeToParcel and the Parcel constructor must use the same field order: id, title, formatTitle,
 * then the selection byte, because a Parcel is read back in the order it was written. CREATOR lets
 * the platform rebuild single instances and arrays.
 */
package com.iqiyi.mall.rainbow.beans.publish;

import android.os.Parcel;
import android.os.Parcelable;

public class UiContentTypeInfo implements Cloneable, Parcelable {
    public String id;
    public String title;
    public String formatTitle;
    public boolean isSelected;
    /**
     * A shared static array of three labels. It belongs to no instance and is never written to the
     * parcel.
     */
    public static String[] types = new String[] {"原创","二次编辑","转发"};


    public UiContentTypeInfo() {
        super();
    }

    @Override
    public Object clone() {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.formatTitle);
        // The flag is stored as one byte, 1 for true and 0 for false. The reader takes any nonzero
        // byte as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected UiContentTypeInfo(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.formatTitle = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UiContentTypeInfo> CREATOR = new Parcelable.Creator<UiContentTypeInfo>() {
        @Override
        public UiContentTypeInfo createFromParcel(Parcel source) {
            return new UiContentTypeInfo(source);
        }

        @Override
        public UiContentTypeInfo[] newArray(int size) {
            return new UiContentTypeInfo[size];
        }
    };
}
