/*
 * Holds a user's uid, nickname and avatar, and lets Android pass them between components as a
 * Parcelable.
 */
package com.velreren.zt.live.base.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class QLUserInfo implements Parcelable {

    private String uid;
    private String nickname; //登录人的昵称
    private String avatar; //登录人的头像


    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return uid;
    }

    public QLUserInfo() {
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<QLUserInfo> CREATOR = new Creator<QLUserInfo>() {
        @Override
        public QLUserInfo createFromParcel(Parcel in) {
            return new QLUserInfo(in);
        }

        @Override
        public QLUserInfo[] newArray(int size) {
            return new QLUserInfo[size];
        }
    };

    /**
     * Writes uid, nickname and avatar in this order, and the Parcel constructor reads them back in
     * the same order. Any field added later must go into both methods at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
    }

    protected QLUserInfo(Parcel in) {
        this.uid = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
