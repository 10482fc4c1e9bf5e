/*
 * Builds each chat line as one SpannableStringBuilder: an optional sender name with a separator,
 * then the text a subclass returns from content. Each part is coloured by the style for the
 * message's item type. Subclasses supply only content and may turn off the colon. bind runs for
 * every row, so everything it sets comes from the message and style passed in.
 */
package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import android.view.View;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.chat.MsgInfo;

/**
 * One chat message as a line of text: the sender's name in the style's title colour, then what
 * the message says in its content colour.
 */
public abstract class ChatTextItemView extends AppCompatTextView implements ChatItemBinder {

    ChatTextItemView(Context context) {
        this(context, null);
    }

    protected ChatTextItemView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    protected ChatTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets 4dp of padding at top and bottom and 8dp at left and right.
        int padding = DensityUtils.dp2px(4f);
        setPadding(padding * 2, padding, padding * 2, padding);
    }

    /** What the message says, after the sender's name. */
    protected abstract CharSequence content(MsgInfo msgInfo);

    @Override
    public void bind(MsgInfo msgInfo, ChatItemStyle style) {
        Context context = getContext();
        // getItemType returns the local tip type when one is set, so tips get their own colours,
        // size and background.
        int type = msgInfo.getItemType();
        SpannableStringBuilder text = new SpannableStringBuilder();
        String name = msgInfo.getNickName();
        if (!TextUtils.isEmpty(name)) {
            // With the colon, "Ann" becomes "Ann: " (five characters), and the title span below
            // covers all five. An empty name adds nothing, and the content then starts at 0.
            text.append(name).append(showsColon() ? ": " : " ");
            if (style != null) {
                text.setSpan(new ForegroundColorSpan(style.getTitleColor(context, type)), 0, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        int start = text.length();
        CharSequence content = content(msgInfo);
        // A null content appends nothing, so the line may show only the name.
        text.append(content == null ? "" : content);
        if (style != null) {
            text.setSpan(new ForegroundColorSpan(style.getContentColor(context, type)), start, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize(type));
            // A 0 resource leaves whatever background the view already had.
            if (style.getBackgroundRes(type) != 0) {
                setBackgroundResource(style.getBackgroundRes(type));
            }
        }
        setText(text);
    }

    protected boolean showsColon() {
        return true;
    }

    /** The message's own text, or the given text when it has none. */
    protected static CharSequence contentOr(MsgInfo msgInfo, String fallback) {
        // Both null and empty text fall back.
        return TextUtils.isEmpty(msgInfo.getContent()) ? fallback : msgInfo.getContent();
    }

    @NonNull
    @Override
    public View[] getClickableView() {
        return new View[]{this};
    }
}
