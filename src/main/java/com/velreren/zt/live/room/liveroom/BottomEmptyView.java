package com.velreren.zt.live.room.liveroom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.zt.live.room.R;

/**
 * What the room shows under the player where the tabs go: 2 while the tabs are loading, 1 when the
 * room has no tabs, 0 (hidden) once there are tabs.
 */
public class BottomEmptyView extends FrameLayout {

    private TextView textView;

    public BottomEmptyView(Context context) {
        this(context, null);
    }

    public BottomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#FF888888"));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setState(int state) {
        if (state == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        textView.setText(state == 2 ? R.string.zt_bottom_empty_loading : R.string.zt_bottom_empty_none);
    }
}
