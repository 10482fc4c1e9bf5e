/*
 * Holds the data of one live program as read from JSON: its ids, name, status, category,
 * popularity, start time, record number and entry and authorisation flags. Setters let callers
 * change the status, popularity and id in place. The object moves between components as a
 * Parcelable that writes and reads all twenty fields in one fixed order.
 */
package com.velreren.zt.live.room.bean.liveroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 直播节目信息
 */

public class ProgramInfo implements Parcelable {

    /**
     * Both getEpisodeQpId and getQpId return this value, and setEpisodeQpId replaces it; it is
     * also the first value written to the Parcel.
     */
    @SerializedName("episodeQpId")
    private long episodeQpId;
    /**
     * The empty-string default keeps the name non-null when the JSON omits it, since Gson uses the
     * no-arg constructor.
     */
    @SerializedName("programName")
    private String programName = "";
    @SerializedName("playStatus")
    private int playStatus;
    @SerializedName("subCategoryId")
    private String subCategoryId;
    @SerializedName("subCategoryName")
    private String subCategoryName;
    @SerializedName("description")
    private String description;
    @SerializedName("coverImage")
    private String coverImage;
    @SerializedName("popularity")
    private long popularity;

    @SerializedName("liveStudioId")
    private long liveStudioId;

    /**
     * This field and the five after it, through liveTagName, have no SerializedName; Gson still
     * reads each from a JSON key equal to its field name.
     */
    private long liveTrackId;

    private long praiseTotal;

    private boolean avatarProgram;

    private String categoryId;

    /** When the live starts (ms), for the countdown before it. */
    private long startPlayTime;

    private String liveTagName;

    @SerializedName("liveRecordNumber")
    private String liveRecordNumber;
    /**
     * Stored as an int but returned as a long by getRecordDuration; it stays 0 when the JSON omits
     * it.
     */
    @SerializedName("liveRecordNumberDuration")
    private int liveRecordNumberDuration;

    @SerializedName("shoppingRoom")
    private boolean shoppingRoom;
    @SerializedName("checkEntryRights")
    private boolean checkEntryRights;

    @SerializedName("needAuth")
    private boolean needAuth;

    /** Each carousel program must be authorised before it plays (singleAuth). */
    public boolean getNeedAuth() {
        return needAuth;
    }

    public boolean isShoppingRoom() {
        return shoppingRoom;
    }

    /** The room lets in only viewers the attach data permits (permitEntry). */
    public boolean checkEntryRights() {
        return checkEntryRights;
    }

    public String getRecordNumber() {
        return liveRecordNumber;
    }

    /** How long the record number shows, in seconds. */
    public long getRecordDuration() {
        return liveRecordNumberDuration;
    }

    public long getEpisodeQpId() {
        return episodeQpId;
    }

    public void setEpisodeQpId(long episodeQpId) {
        this.episodeQpId = episodeQpId;
    }

    public long getQpId() {
        return episodeQpId;
    }

    public long getLiveTrackId() {
        return liveTrackId;
    }

    public long getPraiseTotal() {
        return praiseTotal;
    }

    public boolean isAvatarProgram() {
        return avatarProgram;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public long getLiveStudioId() {
        return liveStudioId;
    }

    public long getPopularity() {
        return popularity;
    }

    public void setPopularity(long popularity) {
        this.popularity = popularity;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    public String getLiveTagName() {
        return liveTagName;
    }

    public String getProgramName() {
        return programName;
    }

    public int getPlayStatus() {
        return playStatus;
    }
    public String getDescription() {
        return description;
    }
    public String getCoverImage() {
        return coverImage;
    }
    public String getSubCategoryId() {
        return subCategoryId;
    }
    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public static final Parcelable.Creator<ProgramInfo> CREATOR = new Parcelable.Creator<ProgramInfo>() {
        @Override
        public ProgramInfo createFromParcel(Parcel source) {
            return new ProgramInfo(source);
        }

        @Override
        public ProgramInfo[] newArray(int size) {
            return new ProgramInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor.
        // Any change here must be made there too.
        dest.writeLong(this.episodeQpId);
        // Each int and long is written at its own width and must be read with the matching readInt
        // or readLong; reading a long as an int would shift every later value.
        dest.writeInt(this.playStatus);
        dest.writeString(this.programName);
        dest.writeLong(this.popularity);
        dest.writeString(this.liveRecordNumber);
        dest.writeInt(this.liveRecordNumberDuration);
        dest.writeString(this.subCategoryId);
        dest.writeString(this.subCategoryName);
        dest.writeString(this.description);
        dest.writeString(this.coverImage);
        dest.writeLong(this.liveStudioId);
        dest.writeLong(this.liveTrackId);
        dest.writeLong(this.praiseTotal);
        // Booleans go in as one byte each, 1 for true, and read back as true for any non-zero
        // byte.
        dest.writeByte((byte) (this.avatarProgram ? 1 : 0));
        dest.writeString(this.categoryId);
        dest.writeLong(this.startPlayTime);
        dest.writeString(this.liveTagName);
        dest.writeByte((byte) (this.shoppingRoom ? 1 : 0));
        dest.writeByte((byte) (this.checkEntryRights ? 1 : 0));
        dest.writeByte((byte) (this.needAuth ? 1 : 0));
    }

    public ProgramInfo() {
    }

    /**
     * Reads the twenty values in the order writeToParcel writes them; every field of the class is
     * included.
     */
    protected ProgramInfo(Parcel in) {
        this.episodeQpId = in.readLong();
        this.playStatus = in.readInt();
        // A null name written to the Parcel reads back as null, replacing the empty-string default
        // set by the field initializer.
        this.programName = in.readString();
        this.popularity = in.readLong();
        this.liveRecordNumber = in.readString();
        this.liveRecordNumberDuration = in.readInt();
        this.subCategoryId = in.readString();
        this.subCategoryName = in.readString();
        this.description = in.readString();
        this.coverImage = in.readString();
        this.liveStudioId = in.readLong();
        this.liveTrackId = in.readLong();
        this.praiseTotal = in.readLong();
        this.avatarProgram = in.readByte() != 0;
        this.categoryId = in.readString();
        this.startPlayTime = in.readLong();
        this.liveTagName = in.readString();
        this.shoppingRoom = in.readByte() != 0;
        this.checkEntryRights = in.readByte() != 0;
        this.needAuth = in.readByte() != 0;
    }
}
