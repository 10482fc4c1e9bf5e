package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The programme description of the introduce header: shown in full, never cut with an ellipsis. */
public class WidgetSpreadNoEllipsizeTextView extends AppCompatTextView {

    public WidgetSpreadNoEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(null);
    }
}
