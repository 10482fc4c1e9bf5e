/* Stand-in for the WheelPicker library's year wheel (not served by a registry): the members the app calls. */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.Calendar;

/** A wheel of the years yearStart..yearEnd; the current year is the one the wheel stands on. */
public class WheelYearPicker extends NumberPicker {
    public WheelYearPicker(Context context) {
        this(context, null);
    }

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        setMinValue(1000);
        setMaxValue(3000);
        setValue(year);
        setWrapSelectorWheel(false);
    }

    public void setCurved(boolean curved) {
    }

    public void setYearStart(int start) {
        setMinValue(start);
    }

    public void setYearEnd(int end) {
        setMaxValue(end);
    }

    public void setSelectedYear(int year) {
        setValue(year);
    }

    public int getSelectedYear() {
        return getValue();
    }

    public int getCurrentYear() {
        return getValue();
    }
}
