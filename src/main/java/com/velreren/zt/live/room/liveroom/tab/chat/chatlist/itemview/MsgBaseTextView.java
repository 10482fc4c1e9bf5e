/*
 * Base class for the chat list's text rows. Every constructor runs the same layout setup. bind
 * applies the theme's colour, size and optional background for the message type, and subclasses
 * call it first, then set their own text.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.chatlist.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.velreren.zt.live.player.util.DensityUtils;
import com.velreren.zt.live.room.chat.MsgInfo;

public class MsgBaseTextView extends TextView implements MsgItemView
{
    public MsgBaseTextView(@NonNull Context context)
    {
        super(context);
        initView();
    }

    public MsgBaseTextView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public MsgBaseTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from all three constructors, so the vertical centring, the 1.1 line-spacing multiplier
     * and the left-to-right direction hold however the view is created. Text direction is set only
     * on API 17 and later, where the method exists.
     */
    protected void initView()
    {
        setGravity(Gravity.CENTER_VERTICAL);
        setLineSpacing(0.0f, 1.1f);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            setTextDirection(TEXT_DIRECTION_LTR);
        } 
    }

    @Override
    public void bind(MsgInfo msgInfo, MsgTheme theme)
    {
        // Without a theme, the view keeps whatever colour, size and background it already had.
        if (theme == null)
        {
            return;
        }
        setTextColor(getResources().getColor(theme.getTextColorRes(msgInfo.getMsgType())));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.getTextSize(msgInfo.getMsgType()));

        applyBackground(msgInfo, theme);
    }

    private void applyBackground(MsgInfo msgInfo, MsgTheme theme)
    {
        Drawable backDrawable = null;
        // A resource id of 0 or below means the type has no background. The drawable is then
        // cleared, so a view bound again does not keep the old one. With a drawable, 8dp side
        // padding and 1dp top and bottom padding give the text room inside it.
        if (theme.getBackgroundRes(msgInfo.getMsgType()) > 0)
        {
            backDrawable = getResources().getDrawable(theme.getBackgroundRes(msgInfo.getMsgType()));
        }

        if (backDrawable != null)
        {
            setPadding(DensityUtils.dip2px(8), DensityUtils.dip2px(1), DensityUtils.dip2px(8), DensityUtils.dip2px(1));
            setBackgroundDrawable(backDrawable);
        }
        else
        {
            setBackgroundDrawable(null);
        }
    }
}
