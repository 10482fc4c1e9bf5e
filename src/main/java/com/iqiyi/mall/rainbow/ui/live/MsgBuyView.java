/*
 * Renders a purchase notice in the live chat list as a cart icon, the buyer's nickname in light
 * grey and a fixed hint string. bind lets ChatTextItemView fill the row from content(), which is
 * the message's own text, and then replaces that text with the styled line when the message
 * carries user info.
 */
package com.iqiyi.mall.rainbow.ui.live;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.iqiyi.mall.rainbow.R;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.PreferenceUtils;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemStyle;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatTextItemView;
import com.velreren.zt.live.room.chat.ui.utils.span.CenteredDrawableSpan;
import com.velreren.zt.live.room.chat.ui.utils.span.DrawableSpan;

public class MsgBuyView extends ChatTextItemView {

    /**
     * Replaced in both constructors by the rainbow_msg_buy_hint string.
     */
    private String hintText = "";

    public MsgBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintText = context.getResources().getString(R.string.rainbow_msg_buy_hint);
    }

    public MsgBuyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hintText = context.getResources().getString(R.string.rainbow_msg_buy_hint);
    }

    @Override
    protected CharSequence content(MsgInfo msgInfo) {
        return msgInfo.getContent();
    }

    @Override
    public void bind(MsgInfo msgInfo, ChatItemStyle chatItemStyle) {
        super.bind(msgInfo, chatItemStyle);
        if (msgInfo.getExtraInfo() != null && msgInfo.getExtraInfo().getUserInfo() != null) {
            // The nickname is shortened through PreferenceUtils.ellipsize with a limit of 10.
            String content = PreferenceUtils.ellipsize(msgInfo.getExtraInfo().getUserInfo().getNickName(), 10);
            // "trolley" is a seven-character placeholder that the drawable span below covers, so
            // its text is never shown; the 7 in both setSpan calls is its length.
            StringBuilder builder = new StringBuilder("trolley");
            builder.append(content).append(" ").append(hintText);
            SpannableString spanStr = new SpannableString(builder);
            DrawableSpan span = new CenteredDrawableSpan(getContext(),
                    R.drawable.rbw_live_trolley, 0, DensityUtils.dp2px(5.0F));
            span.resize(DensityUtils.dp2px(20.0F), DensityUtils.dp2px(20.0F));
            // Example: nickname "Amy" gives "trolleyAmy " plus the hint; the icon covers 0 to 7
            // and the grey colour covers 7 to 10.
            spanStr.setSpan(span, 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // An empty nickname gets no colour span, since its range would have zero length.
            if (!TextUtils.isEmpty(content)) {
                spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#CCCCCC")), 7, 7 + content.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(spanStr);
        }
    }
}
