/*
 * Builds a chat line from badge placeholders, the sender's nickname, ': ' and the message body,
 * then adds spans to it. Each placeholder character gets a badge image span, and the nickname gets
 * the theme's name colour. Sender data comes from the extra info's from-user, with the message's
 * own nickname as a fallback.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.chatlist.itemview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.velreren.zt.live.base.util.StringUtils;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.common.span.SpanUtils;

import java.util.regex.Pattern;

public class MsgChatTextView extends MsgBaseTextView
{
    private Pattern emojiPattern = Pattern.compile("\\[[a-z]*\\]");

    public MsgChatTextView(@NonNull Context context)
    {
        super(context);
    }

    public MsgChatTextView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MsgChatTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(MsgInfo msgInfo, MsgTheme theme)
    {
        super.bind(msgInfo, theme);

        // one placeholder character per badge, replaced by a badge span below
        String isAnchor = "";
        String isAdmin = "";
        String isInspector = "";

        ExtraInfo info = msgInfo.getExtraInfo();
        ExtraInfo.UserInfo userInfo = info == null ? null : info.getFromUser();

        // Each badge type is kept at most once, however often or in whatever order it appears in
        // the list, and types other than 1, 2 and 3 are ignored. The placeholders always land in
        // the fixed order anchor, admin, inspector, whatever the list order.
        if (userInfo != null && userInfo.getBadges() != null && userInfo.getBadges().size() > 0)
        {
            for (final Integer badgeType : userInfo.getBadges())
            {
                if (badgeType == 3)
                {
                    isAnchor = String.valueOf(3);
                }
                 else if (badgeType == 2)
                {
                    isAdmin = String.valueOf(2);    
                }
                 else if (badgeType == 1)
                {
                    isInspector = String.valueOf(1);            
                }
            }
        }

        String nickname = "";
        if (userInfo != null)
        {
            nickname = userInfo.getNickName();
        }
        // An empty from-user nickname falls back to the message's nickname, and the result is
        // passed through StringUtils.ellipsize with a limit of 10.
        nickname = StringUtils.ellipsize(TextUtils.isEmpty(nickname) ? msgInfo.getNickName() : nickname, 10);

        StringBuilder content = new StringBuilder().append(isAnchor)
                .append(isAdmin)
                .append(isInspector)
                .append(nickname)
                .append(": ")
                .append(msgInfo.getContent());
        SpannableString ss = new SpannableString(content);

        // total holds the start of the next segment. Example: badges 3 and 1 with nickname Bob
        // give "31Bob: hi". The anchor span covers 0..1 and the inspector span covers 1..2. The
        // nickname span starts at 2 and ends at 2+3+1=6, covering "Bob:".
        int length = 0;
        int total = 0;
        if (!TextUtils.isEmpty(isAnchor))
        {
            length = isAnchor.length();
            ss.setSpan(SpanUtils.getBadgeSpan(getContext(), 3), total, total + length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            total += length;
        }

        if (!TextUtils.isEmpty(isAdmin))
        {
            length = isAdmin.length();
            ss.setSpan(SpanUtils.getBadgeSpan(getContext(), 2), total, total + length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            total += length;
        }

        if (!TextUtils.isEmpty(isInspector))
        {
            length = isInspector.length();
            ss.setSpan(SpanUtils.getBadgeSpan(getContext(), 1), total, total + length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            total += length;
        }

        // Without a theme, the nickname keeps the base text colour. The span end relies on content
        // holding ': ' right after the nickname.
        if (!TextUtils.isEmpty(nickname) && theme != null)
        {
            length = nickname.length();
            // the colour also covers the ':' after the nickname
            ForegroundColorSpan nicknameSpan = new ForegroundColorSpan(getResources().getColor(theme.getNameColorRes(msgInfo.getMsgType())));
            ss.setSpan(nicknameSpan, total, total + length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            total += length + 1;
        }
        setText(ss);
    }
}
