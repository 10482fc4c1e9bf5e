/*
 * Describes one group of videos with its name, type and display mode, plus whether more exist. It
 * becomes a Parcelable by writing the whole object as one Gson JSON string, and reading it back
 * the same way.
 */
package com.velreren.zt.live.room.bean.liveroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/** One "see more" group of the introduce tab; it travels to the group page as its JSON. */
public class ViewMoreGroup implements Parcelable {
    public List<VideoDetail> groupdetaillist;
    public boolean hasmore;
    public String groupname;
    public int displaymode;
    public int grouptype;
    public int groupid;

    public static class VideoDetail {
        public long programmeId;
        public String title;
        public String coverimage;
        public String cornerurl;
        public long duration;
        public String nickname;
        public int contentType;
        /**
         * Typed Object, so Gson keeps whatever JSON shape it holds as generic maps and lists.
         */
        public Object bizinfo;
        /** Filled from the group it is shown in. */
        public String groupName;
        public int groupType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only this one JSON string, so createFromParcel must read exactly one
        // string back.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ViewMoreGroup> CREATOR = new Creator<ViewMoreGroup>() {
        @Override
        public ViewMoreGroup createFromParcel(Parcel in) {
            // Gson rebuilds the group and its nested VideoDetail entries from the JSON written in
            // writeToParcel.
            return new Gson().fromJson(in.readString(), ViewMoreGroup.class);
        }

        @Override
        public ViewMoreGroup[] newArray(int size) {
            return new ViewMoreGroup[size];
        }
    };
}
