/*
 * Holds one action's url, text, icon URL, delay, value and type, and carries them as a Parcelable.
 * Setters return this so calls can be chained. CREATOR rebuilds an instance through the protected
 * Parcel constructor, which reads the fields in the same order writeToParcel writes them.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionBean implements Parcelable {
    private String url;
    private String text;
    private String iconUrl;
    private long delay;
    private String value;
    private String type;


    public ActionBean() {
    }


    public String getValue() {
        return value;
    }


    public ActionBean setUrl(String url) {
        this.url = url;
        return this;
    }


    public ActionBean setText(String text) {
        this.text = text;
        return this;
    }


    public ActionBean setLabel(String label) {
        return this;
    }


    public ActionBean setDelay(long delay) {
        this.delay = delay;
        return this;
    }


    public boolean isChecked() {
        // Checked only when value is exactly the string "1"; null or any other string, such as
        // "true", counts as unchecked.
        return "1".equals(this.value);
    }


    public ActionBean setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }


    public ActionBean setType(String type) {
        this.type = type;
        return this;
    }

    public ActionBean setEnabled(boolean enabled) {
        return this;
    }


    public String getText() {
        return text;
    }


    public String getType() {
        return type;
    }


    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates an array of nulls.
     */
    public static final Creator<ActionBean> CREATOR = new Creator<ActionBean>() {
        @Override
        public ActionBean createFromParcel(Parcel source) {
            return new ActionBean(source);
        }

        @Override
        public ActionBean[] newArray(int size) {
            return new ActionBean[size];
        }
    };


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: url, text, iconUrl, delay, value, type.
        dest.writeString(this.url);
        dest.writeString(this.text);
        dest.writeString(this.iconUrl);
        dest.writeLong(this.delay);
        dest.writeString(this.value);
        dest.writeString(this.type);
    }

    /**
     * Reads two strings into url and text, another string into iconUrl, a long into delay, then
     * value and type, in the exact order writeToParcel wrote them; any change to one side must be
     * mirrored on the other.
     */
    protected ActionBean(Parcel in) {
        this.url = in.readString();
        this.text = in.readString();
        this.iconUrl = in.readString();
        this.delay = in.readLong();
        this.value = in.readString();
        this.type = in.readString();
    }


    public ActionBean setValue(String value) {
        this.value = value;
        return this;
    }
}
