/*
 * A phone region, its calling code and its name, carried between Android components as a
 * Parcelable.
 */
package com.iqiyi.passportsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone region: its calling code ("86") and its name.
 */
public class Region implements Parcelable {
    public String code;
    public String name;

    public Region(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Reads the two strings in the order writeToParcel writes them, code then name; changing the
     * order on either side alone would swap the two fields on arrival.
     */
    protected Region(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
