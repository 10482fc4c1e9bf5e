package com.velreren.zt.live.room.bean.liveroom.reply;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** A comment on a host message: its text, who wrote it, whom it replies to, and its likes. */
public class ReplyCommentInfo {
    public long id;
    /** Seconds since the epoch. */
    public long addTime;
    public long likes;
    public boolean agree;
    public String content;
    public ReplyResultContent.UserInfo userInfo;
    public ReplyResultContent.UserInfo replyTo;

    /** The text, led by "@name: " in the given colour when it replies to someone. */
    public CharSequence getDisplayContent(int nameColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (replyTo != null && replyTo.uname != null) {
            String name = "@" + replyTo.uname + ": ";
            builder.append(name);
            builder.setSpan(new ForegroundColorSpan(nameColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (content != null) {
            builder.append(content);
        }
        return builder;
    }
}
