/*
 * Holds the server's answer to a sent chat message, a string flag and an extra-info object read by
 * Gson, and passes it between components as a Parcelable.
 */
package com.velreren.zt.live.room.bean.liveroom;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velreren.zt.live.room.chat.ExtraInfo;

/**
 * 接收发送聊天消息的返回信息
 */
public class SendMsgResult implements Parcelable {
    @SerializedName("isSendFake")
    private String sendFake;
    @SerializedName("ex")
    private ExtraInfo extraInfo;

    /**
     * Only the exact string "1" counts; null, "0" or "true" all give false.
     */
    public boolean isSendFake() {
        return TextUtils.equals("1", sendFake);
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sendFake);
        // writeParcelable records the object's class along with its data, and readParcelable uses
        // ExtraInfo's class loader to find that class again.
        dest.writeParcelable(this.extraInfo, flags);
    }

    public SendMsgResult() {
    }

    protected SendMsgResult(Parcel in) {
        this.sendFake = in.readString();
        this.extraInfo = in.readParcelable(ExtraInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<SendMsgResult> CREATOR = new Parcelable.Creator<SendMsgResult>() {
        @Override
        public SendMsgResult createFromParcel(Parcel source) {
            return new SendMsgResult(source);
        }

        @Override
        public SendMsgResult[] newArray(int size) {
            return new SendMsgResult[size];
        }
    };
}
