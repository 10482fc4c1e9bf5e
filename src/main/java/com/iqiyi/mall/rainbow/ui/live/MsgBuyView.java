package com.iqiyi.mall.rainbow.ui.live;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.iqiyi.mall.rainbow.R;
import com.velreren.zt.live.base.util.f_2;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgBaseTextView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.e_2;

/**
 * Chat line for purchase messages: a trolley image, the content in grey, then the hint text.
 */
public class MsgBuyView extends MsgBaseTextView {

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
    public void a(MsgInfo msgInfo, e_2 chatItemStyle) {
        super.a(msgInfo, chatItemStyle);
        // Without these values the text stays as the base class set it.
        if (msgInfo.d() != null && msgInfo.d().W() != null) {
            String content = com.velreren.zt.live.base.d.d_2.a(msgInfo.d().W().c(), 10);
            // "trolley" is a 7-character placeholder the image span covers; the 7s below must
            // match its length.
            StringBuilder builder = new StringBuilder("trolley");
            builder.append(content).append(" ").append(hintText);
            SpannableString spanStr = new SpannableString(builder);
            com.velreren.zt.live.room.chat.ui.utils.c.a span = new com.velreren.zt.live.room.chat.ui.utils.c.c_2(getContext(),
                    R.drawable.rbw_live_trolley, 0, f_2.b(5.0F));
            span.a(f_2.b(20.0F), f_2.b(20.0F));
            // Indices 0 to 7 cover exactly the placeholder, so the image replaces that text.
            spanStr.setSpan(span, 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            if (!TextUtils.isEmpty(content)) {
                // Content starts right after the placeholder, e.g. a 3-character content is
                // coloured over 7 to 10.
                spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#CCCCCC")), 7, 7 + content.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(spanStr);
        }
    }
}
