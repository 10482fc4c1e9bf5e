/*
 * Holds the extra data attached to a chat message. Gson fills it from the message JSON by matching
 * field names, so any field missing from the JSON stays null, 0 or false. It crosses a Parcel as
 * one JSON string: writeToParcel serialises the whole object with Gson and CREATOR parses that
 * string back. Because of this, the nested UserInfo, MsgGiftInfo and WebWidgetEntity objects
 * travel along without implementing Parcelable themselves. Callers must expect null for any object
 * field or list.
 */
package com.velreren.zt.live.room.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/** Extra data of a chat message: who sent it to whom, and what the message carries. */
public class ExtraInfo implements Parcelable {

    /** Parcelled as its JSON text. */
    public static final Creator<ExtraInfo> CREATOR = new Creator<ExtraInfo>() {
        @Override
        public ExtraInfo createFromParcel(Parcel in) {
            // Reads the single string that writeToParcel wrote and rebuilds the whole object graph
            // from it. A new Gson is made on each call, and this must stay the only read so that
            // it matches the single write.
            return new Gson().fromJson(in.readString(), ExtraInfo.class);
        }

        @Override
        public ExtraInfo[] newArray(int size) {
            return new ExtraInfo[size];
        }
    };

    private String msgId;
    private long targetId;
    private UserInfo fromUser;
    private UserInfo toUser;
    private UserInfo senderInfo;
    private String color;
    private MsgGiftInfo giftInfo;
    private long boxId;
    private int banType;
    private String liveTrackId;
    private String subscribeCount;
    /**
     * Null when the message JSON has no webWidgets key, so callers must check it before iterating.
     */
    private List<WebWidgetEntity> webWidgets;
    private List<String> viewIds;

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written; the parcel holds only a string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Everything goes into one JSON string, including the nested users, the gift and the
        // widget lists. A field added to this class or to its nested classes is carried along as
        // long as Gson can serialise it.
        dest.writeString(new Gson().toJson(this));
    }

    public String getMsgId() {
        return msgId;
    }

    public long getTargetId() {
        return targetId;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    /**
     * Returns the same sender as getFromUser, since both read fromUser, so setFromUser changes
     * what either one returns. senderInfo is a separate field.
     */
    public UserInfo getUserInfo() {
        return fromUser;
    }

    public void setFromUser(UserInfo fromUser) {
        this.fromUser = fromUser;
    }

    public UserInfo getToUser() {
        return toUser;
    }

    public UserInfo getSenderInfo() {
        return senderInfo;
    }

    public void setSenderInfo(UserInfo senderInfo) {
        this.senderInfo = senderInfo;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public MsgGiftInfo getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(MsgGiftInfo giftInfo) {
        this.giftInfo = giftInfo;
    }

    public long getBoxId() {
        return boxId;
    }

    public void setBoxId(long boxId) {
        this.boxId = boxId;
    }

    public int getBanType() {
        return banType;
    }

    public String getLiveTrackId() {
        return liveTrackId;
    }

    public String getSubscribeCount() {
        return subscribeCount;
    }

    public List<WebWidgetEntity> getWebWidgets() {
        return webWidgets;
    }

    public List<String> getViewIds() {
        return viewIds;
    }

    /** A user named in a message. */
    public static class UserInfo {
        /**
         * Filled by Gson like the outer class. A user missing from the JSON leaves the outer field
         * null, and members missing here leave uid and level at 0 and the strings null.
         */
        private long uid;
        private String nickName;
        private String avatar;
        private List<Integer> badges;
        private String fansIcon;
        private int level;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public List<Integer> getBadges() {
            return badges;
        }

        public String getFansIcon() {
            return fansIcon;
        }

        public void setFansIcon(String fansIcon) {
            this.fansIcon = fansIcon;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /** Media of a host message: an image (sizes in px) or an audio clip. */
    public static class ContentExt {
        private String originalUrl;
        private String thumbnailUrl;
        private int width;
        private int height;
        private String audioUrl;
        private long duration;
        private long showDuration;
        private boolean hidden;
        private boolean special;

        /**
         * Filled only through Gson, since it has no setters. Numbers left out of the JSON read as
         * 0 and flags read as false.
         */
        public String getOriginalUrl() {
            return originalUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** Display sizes are given at 2x. */
        public int getDisplayWidth() {
            return width;
        }

        public int getDisplayHeight() {
            return height;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public long getDuration() {
            return duration;
        }

        /** Seconds the message card stays. */
        public long getShowDuration() {
            return showDuration;
        }

        public boolean isHidden() {
            return hidden;
        }

        public boolean isSpecial() {
            return special;
        }
    }

    /** A web widget a message asks the room to show. */
    public static class WebWidgetEntity {
        /**
         * Values come only from Gson. weight, sizeType, autoHidden and positionType read as 0 when
         * the JSON leaves them out.
         */
        private String url;
        private int weight;
        private String viewId;
        private List<String> positions;
        private int sizeType;
        private int autoHidden;
        private int positionType;

        public String getUrl() {
            return url;
        }

        public int getWeight() {
            return weight;
        }

        public String getViewId() {
            return viewId;
        }

        public List<String> getPositions() {
            return positions;
        }

        public int getSizeType() {
            return sizeType;
        }

        public int getAutoHidden() {
            return autoHidden;
        }

        public int getPositionType() {
            return positionType;
        }
    }
}
