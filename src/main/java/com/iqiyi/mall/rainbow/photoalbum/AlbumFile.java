/*
 * Model of one album entry, shared by the picker and the gallery and passed between screens as a
 * Parcelable. The parcel constructor must read the fields in exactly the order writeToParcel
 * writes them: path, mediaType, duration, checked, disable. Reordering or adding a field on only
 * one side shifts every later read.
 */
package com.iqiyi.mall.rainbow.photoalbum;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture or video of the album: its path, media type (1 picture, 2 video), duration in
 * milliseconds, whether it is picked and whether it can no longer be picked. Handed to the video
 * page as a parcel.
 */
public class AlbumFile implements Parcelable {
    private String path;
    private int mediaType;
    private long duration;
    private boolean checked;
    private boolean disable;

    public AlbumFile() {
    }

    protected AlbumFile(Parcel in) {
        path = in.readString();
        mediaType = in.readInt();
        duration = in.readLong();
        // Booleans travel as single bytes, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        checked = in.readByte() != 0;
        disable = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild AlbumFile objects and arrays from a
     * parcel.
     */
    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel in) {
            return new AlbumFile(in);
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(mediaType);
        dest.writeLong(duration);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (disable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }
}
