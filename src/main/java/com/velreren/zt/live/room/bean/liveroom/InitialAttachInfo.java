/*
 * A Gson model for a room's attach info. Only the IS_FOLLOWED entry is mapped, and isFollow reads
 * that entry's data string.
 */
package com.velreren.zt.live.room.bean.liveroom;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class InitialAttachInfo {

    @SerializedName("IS_FOLLOWED")
    private FollowAttachInfo followAttachInfo;

    /**
     * Never returns null. A missing IS_FOLLOWED entry yields an empty FollowAttachInfo whose data
     * is null.
     */
    public FollowAttachInfo getIsFollowTip() {
        return followAttachInfo == null ? new FollowAttachInfo() : followAttachInfo;
    }

    /**
     * 是否关注主播
     */
    public boolean isFollow() {
        // TextUtils.equals handles null, so null data gives false. Only the exact string "1"
        // counts as followed, so "true" does not.
        return TextUtils.equals("1", getIsFollowTip().getData());
    }

    public static class FollowAttachInfo {

        @SerializedName("attachName")
        private String attachName;//attachName
        @SerializedName("data")
        private String data; //data

        public String getAttachName() {
            return attachName;
        }

        public String getData() {
            return data;
        }
    }
}
