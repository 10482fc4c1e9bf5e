/*
 * Holds an anchor's profile as read from JSON and tracks locally whether the viewer follows them;
 * it moves between components as a Parcelable that writes and reads six values in one order.
 */
package com.velreren.zt.live.room.bean.liveroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 主播信息
 */

public class AnchorInfo implements Parcelable {

    /**
     * Defaults to an empty string, so the name is non-null when the JSON lacks it.
     */
    @SerializedName("nickName")
    private String nickName = "";
    @SerializedName("anchorId")
    private String anchorId;
    @SerializedName("icon")
    private String icon;
    @SerializedName("followerNum")
    private int followerNum;
    /**
     * Like followTipWaitTime, this has no SerializedName, so Gson still reads it from a key equal
     * to the field name; otherwise it starts false and changes through either setter.
     */
    private boolean followed = false;
    /** Seconds the room waits before suggesting to follow the anchor; -1 never. */
    private int followTipWaitTime;

    public int getFollowTipWaitTime() {
        return followTipWaitTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getIcon() {
        return icon;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public boolean isFollowed() {
        return followed;
    }

    /**
     * Does exactly what setFollowed does; both write the same field.
     */
    public void setIsFollow(boolean followed) {
        this.followed = followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public static final Parcelable.Creator<AnchorInfo> CREATOR = new Parcelable.Creator<AnchorInfo>() {
        @Override
        public AnchorInfo createFromParcel(Parcel source) {
            return new AnchorInfo(source);
        }

        @Override
        public AnchorInfo[] newArray(int size) {
            return new AnchorInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickName);
        dest.writeString(this.anchorId);
        dest.writeString(this.icon);
        dest.writeInt(this.followerNum);
        // A boolean goes in as one byte, 1 or 0, and on reading any non-zero byte means true.
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.followTipWaitTime);
    }

    public AnchorInfo() {
    }

    /**
     * Reads the six values in the order writeToParcel writes them.
     */
    protected AnchorInfo(Parcel in) {
        this.nickName = in.readString();
        this.anchorId = in.readString();
        this.icon = in.readString();
        this.followerNum = in.readInt();
        this.followed = in.readByte() != 0;
        this.followTipWaitTime = in.readInt();
    }
}
