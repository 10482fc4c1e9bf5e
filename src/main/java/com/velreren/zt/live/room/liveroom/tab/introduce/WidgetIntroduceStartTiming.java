/*
 * Countdown text that keeps the parent's timer but renders each remaining-seconds value through
 * TimeFormatUtils. The formatted text is coloured with the theme's secondary text colour, while
 * the view's own text colour is the primary one.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.TimeFormatUtils;
import com.velreren.zt.live.room.util.ThemeUtils;

public class WidgetIntroduceStartTiming extends WidgetStartTiming {

    public WidgetIntroduceStartTiming(Context context) {
        this(context, null);
    }

    @Override
    void setTimeResult(long durationSec) {
        // Negative values are ignored and the previous text stays, the same rule the parent
        // applies.
        if (durationSec < 0) {
            return;
        }
        int textColor = ThemeUtils.getAppTheme().getTxtColor2();
        setText(TimeFormatUtils.formatColoredDuration(getContext(), durationSec, textColor));
    }

    public WidgetIntroduceStartTiming(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetIntroduceStartTiming(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(ThemeUtils.getAppTheme().getTxtColor1());
    }
}
