/*
 * Holds chat-room text tips read from JSON, each with a built-in default, and fills their name
 * placeholders on demand. Gson builds it through the no-arg constructor, so a tip the JSON omits
 * keeps its default. replacePlaceholders is static and works on any template string. The object
 * also travels between components as a Parcelable that writes and reads thirteen strings in one
 * fixed order.
 */
package com.velreren.zt.live.room.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.regex.Matcher;

import com.google.gson.annotations.SerializedName;

/**
 * 聊天室文案
 */
public class CopyWriting implements Parcelable {
    ///会在{USER_NICKNAME}处替换相应用户昵称
    public static String userNicknamePattern = "\\{USER_NICKNAME\\}";
    ///会在{STREAMER_NICKNAME}处填充房间创建者昵称
    public static String streamerNicknamePattern = "\\{STREAMER_NICKNAME\\}";
    ///会在{LIVE_ROOM_NAME}处填充直播间标题
    public static String liveRoomNamePattern = "\\{LIVE_ROOM_NAME\\}";

    /**
     * Has no default, so it stays null when the JSON lacks the key.
     */
    @SerializedName("cwVersion")
    private String cwVersion;
    ///暂时无法聊天
    @SerializedName("brokenNetChatTip")
    private String brokenNetChatTip = "暂时无法聊天哦";
    ///可以聊天了
    @SerializedName("connectChatTip")
    private String connectChatTip = "可以聊天了";
    ///聊天室连接失败，请查看解决方案
    @SerializedName("connectFailedChatTip")
    private String connectFailedChatTip = "聊天室连接失败，请查看解决方案";
    ///该账户目前存在风险，暂时无法聊天
    @SerializedName("riskChatTip")
    private String riskChatTip = "该账户目前存在风险，暂时无法聊天";
    ///{USER_NICKNAME}进入聊天室
    @SerializedName("entryChatTip")
    private String entryChatTip = "{USER_NICKNAME}进入聊天室";
    ///欢迎来到{STREAMER_NICKNAME}的直播间。精彩直播，锁定示例视频！
    @SerializedName("liveChatNotice")
    private String liveChatNotice = "欢迎来到{STREAMER_NICKNAME}的直播间。精彩直播，锁定示例视频！";
    ///聊天一起High!
    @SerializedName("loginChatTip")
    private String loginChatTip = "聊天一起High ！";
    ///聊天一起High!
    @SerializedName("loginPopupsTip")
    private String loginPopupsTip = "聊天一起High ！";
    ///欢迎来到的{STREAMER_NICKNAME}直播间。精彩直播，锁定示例视频！
    @SerializedName("restChatNotice")
    private String restChatNotice = "欢迎来到的{STREAMER_NICKNAME}直播间。精彩直播，锁定示例视频！";
    ///暂无正在直播的内容
    @SerializedName("stopLiveTip")
    private String stopLiveTip = "暂无正在直播的内容";
    ///聊天一起High!
    @SerializedName("unLoginChatTip")
    private String unLoginChatTip = "聊天一起High ！";
    ///登录后才能聊天哦～
    @SerializedName("unLoginPopupsTip")
    private String unLoginPopupsTip = "登录后才能聊天哦～";

    public String getCwVersion() {
        return cwVersion;
    }

    public String getBrokenNetChatTip() {
        return brokenNetChatTip;
    }

    public String getConnectChatTip() {
        return connectChatTip;
    }

    public String getConnectFailedChatTip() {
        return connectFailedChatTip;
    }

    public String getRiskChatTip() {
        return riskChatTip;
    }

    public String getEntryChatTip() {
        return entryChatTip;
    }

    public String getLiveChatNotice() {
        return liveChatNotice;
    }

    public String getLoginChatTip() {
        return loginChatTip;
    }

    public String getLoginPopupsTip() {
        return loginPopupsTip;
    }

    public String getRestChatNotice() {
        return restChatNotice;
    }

    public String getUnLoginChatTip() {
        return unLoginChatTip;
    }

    public String getUnLoginPopupsTip() {
        return unLoginPopupsTip;
    }

    /**
     * Runs three regex replacements in turn with the shared static patterns, e.g.
     * "{USER_NICKNAME}进入聊天室" with user "Ann" gives "Ann进入聊天室"; a placeholder absent from the
     * template matches nothing, and any other brace text stays as is.
     */
    public static String replacePlaceholders(String template, String userNickname, String streamerNickname, String liveRoomName) {
        // A null or empty template is returned unchanged, so no replacement runs on it.
        if (TextUtils.isEmpty(template)) {
            return template;
        }

        // Prefixing "" turns a null nickname into the text "null"; quoteReplacement keeps a "$" or
        // "\" in a nickname literal instead of letting it act as a group reference.
        String ret = template.replaceAll(userNicknamePattern, Matcher.quoteReplacement("" + userNickname));
        // Each pass works on the previous result, so a user nickname that itself contains
        // "{STREAMER_NICKNAME}" is replaced again in this pass.
        ret = ret.replaceAll(streamerNicknamePattern, Matcher.quoteReplacement("" + streamerNickname));
        ret = ret.replaceAll(liveRoomNamePattern, Matcher.quoteReplacement("" + liveRoomName));

        return ret;
    }

    /**
     * Rebuilds an instance through the protected constructor, which reads fields in the order
     * writeToParcel wrote them.
     */
    public static final Creator<CopyWriting> CREATOR = new Creator<CopyWriting>() {
        @Override
        public CopyWriting createFromParcel(Parcel in) {
            return new CopyWriting(in);
        }

        @Override
        public CopyWriting[] newArray(int size) {
            return new CopyWriting[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Thirteen strings go out in a fixed order and the Parcel constructor reads them back in
        // exactly this order, so adding a field means changing both.
        dest.writeString(cwVersion);
        dest.writeString(brokenNetChatTip);
        dest.writeString(connectChatTip);
        dest.writeString(connectFailedChatTip);
        dest.writeString(riskChatTip);
        dest.writeString(entryChatTip);
        dest.writeString(liveChatNotice);
        dest.writeString(loginChatTip);
        dest.writeString(loginPopupsTip);
        dest.writeString(restChatNotice);
        dest.writeString(stopLiveTip);
        dest.writeString(unLoginChatTip);
        dest.writeString(unLoginPopupsTip);
    }


    public CopyWriting() {
    }

    /**
     * Field initializers run first, but every read overwrites them, so a tip written as null comes
     * back null rather than with its default.
     */
    protected CopyWriting(Parcel in) {
        cwVersion = in.readString();
        brokenNetChatTip = in.readString();
        connectChatTip = in.readString();
        connectFailedChatTip = in.readString();
        riskChatTip = in.readString();
        entryChatTip = in.readString();
        liveChatNotice = in.readString();
        loginChatTip = in.readString();
        loginPopupsTip = in.readString();
        restChatNotice = in.readString();
        stopLiveTip = in.readString();
        unLoginChatTip = in.readString();
        unLoginPopupsTip = in.readString();
    }
}
