/*
 * Holds a topic's id, titles and selected flag so it can be copied, compared and passed through a
 * Parcel. equals and hashCode use all four fields, including isSelected. A selected copy of a
 * topic is therefore not equal to an unselected one.
 */
package com.iqiyi.mall.rainbow.beans.publish;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class UiTopicInfo implements Cloneable,Parcelable {
    public String id;
    public String title;
    public String formatTitle;
    public boolean isSelected;

    public UiTopicInfo() {

    }

    /**
     * Shallow copy: the String fields are shared. It returns null only if super.clone throws.
     */
    @Override
    public Object clone() {
        UiTopicInfo clone = null;
        try {
            clone = (UiTopicInfo) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // Compares the exact class, so an instance of any subclass is never equal to a
        // UiTopicInfo.
        if (o == null || o.getClass() != UiTopicInfo.class) {
            return false;
        }
        UiTopicInfo s = (UiTopicInfo) o;
        return (this.isSelected == s.isSelected && Objects.equals(this.id, s.id) && Objects.equals(this.title, s.title) && Objects.equals(this.formatTitle, s.formatTitle));

    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, formatTitle, isSelected);
    }

    public static final Creator<UiTopicInfo> CREATOR = new Creator<UiTopicInfo>() {
        @Override
        public UiTopicInfo createFromParcel(Parcel in) {
            return new UiTopicInfo(in);
        }

        @Override
        public UiTopicInfo[] newArray(int size) {
            return new UiTopicInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(formatTitle);
        // The boolean is stored as a byte, 1 or 0.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Changing one side without the
     * other shifts every later field.
     */
    protected UiTopicInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        formatTitle = in.readString();
        isSelected = in.readByte() != 0;
    }
}
