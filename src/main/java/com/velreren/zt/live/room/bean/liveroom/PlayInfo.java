/*
 * Holds the playback settings of a live room as read from JSON: numeric and string flags that the
 * getters turn into booleans, watermark data, multi-view layouts and per-view switch animations.
 * It also travels as a Parcelable, where the layout list crosses as a Gson JSON string and the
 * animation map as a Parcel map.
 */
package com.velreren.zt.live.room.bean.liveroom;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.velreren.zt.live.room.chat.MultiLayout;

import java.util.List;
import java.util.Map;

/**
 * 播放信息
 */

public class PlayInfo implements Parcelable {
    @SerializedName("canReplay")
    private int canReplay;
    @SerializedName("screenType")
    private String screenType;
    @SerializedName("showAd")
    private int showAd;
    /**
     * 2000 is kept when the JSON omits the key, because Gson builds the object with the no-arg
     * constructor; no unit is fixed here.
     */
    @SerializedName("bufferSize")
    private long bufferSize = 2000L;
    @SerializedName("showMulti")
    private int showMulti;
    @SerializedName("multiDescription")
    private String multiDescription;

    /** The text over the channel list of a multi-channel room. */
    public String getMultiDescription() {
        return multiDescription;
    }

    @SerializedName("multiShow")
    private boolean multiShow;
    @SerializedName("wmFlag")
    private boolean wmFlag;
    @SerializedName("wmShowCode")
    private int wmShowCode;
    @SerializedName("wmImageUrl")
    private String wmImageUrl;
    @SerializedName("layouts")
    private List<MultiLayout> layouts;

    public long getBufferSize() {
        return bufferSize;
    }

    /** 1 or 2: the program has several camera views to choose from. */
    public int getShowMulti() {
        return showMulti;
    }

    /** The room offers several channels (multiList). */
    public boolean isMultiShow() {
        return multiShow;
    }

    public boolean isWmFlag() {
        return wmFlag;
    }

    public int getWmShowCode() {
        return wmShowCode;
    }

    public String getWmImageUrl() {
        return wmImageUrl;
    }

    /** The animation (Lottie url) played while switching to a camera view, keyed by vision id. */
    @SerializedName("visionDynamicUrls")
    private Map<String, String> visionDynamicUrls;

    /**
     * The map is keyed by text, so the id becomes its decimal string, e.g. 3 looks up "3"; a
     * missing map or key gives null.
     */
    public String getVisionDynamicUrl(int visionId) {
        return visionDynamicUrls == null ? null : visionDynamicUrls.get(String.valueOf(visionId));
    }

    public List<MultiLayout> getLayouts() {
        return layouts;
    }

    /**
     * Only the value 1 counts as true; 0, 2 or any other number gives false, and isShowAd follows
     * the same rule.
     */
    public boolean isCanReplay() {
        return 1 == canReplay;
    }

    /**
     * Only the exact string "2" passes; a null screenType or "02" does not.
     */
    public boolean isSecondScreenType() {
        return TextUtils.equals("2", screenType);
    }

    public boolean isShowAd() {
        return 1 == showAd;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public static final Creator<PlayInfo> CREATOR = new Creator<PlayInfo>() {
        @Override
        public PlayInfo createFromParcel(Parcel in) {
            return new PlayInfo(in);
        }

        @Override
        public PlayInfo[] newArray(int size) {
            return new PlayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.canReplay);
        dest.writeString(this.screenType);
        dest.writeInt(this.showAd);
        dest.writeLong(this.bufferSize);
        dest.writeInt(this.showMulti);
        dest.writeString(this.multiDescription);
        dest.writeByte(this.multiShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wmFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.wmShowCode);
        dest.writeString(this.wmImageUrl);
        // Layouts are sent as JSON text rather than as Parcelables; a null list is written as
        // "null" and comes back null.
        dest.writeString(new Gson().toJson(this.layouts));
        dest.writeMap(this.visionDynamicUrls);
    }

    public PlayInfo() {
    }

    protected PlayInfo(Parcel in) {
        this.canReplay = in.readInt();
        this.screenType = in.readString();
        this.showAd = in.readInt();
        this.bufferSize = in.readLong();
        this.showMulti = in.readInt();
        this.multiDescription = in.readString();
        this.multiShow = in.readByte() != 0;
        this.wmFlag = in.readByte() != 0;
        this.wmShowCode = in.readInt();
        this.wmImageUrl = in.readString();
        // The TypeToken keeps the element type, so each entry is rebuilt as a MultiLayout rather
        // than a generic map.
        this.layouts = new Gson().fromJson(in.readString(), new TypeToken<List<MultiLayout>>() {
        }.getType());
        // Reads back a HashMap, using the given loader to rebuild its values.
        this.visionDynamicUrls = in.readHashMap(String.class.getClassLoader());
    }
}
