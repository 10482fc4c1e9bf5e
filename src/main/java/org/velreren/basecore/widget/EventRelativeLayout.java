package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A layout that keeps where it was last touched, so a click on it can be reported with its
 * place (the touch point and the layout's size).
 */
public class EventRelativeLayout extends RelativeLayout {
    private int touchX = -1;
    private int touchY = -1;

    public EventRelativeLayout(Context context) {
        super(context);
    }

    public EventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            recordTouchPoint((int) ev.getX(), (int) ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }

    public void recordTouchPoint(int x, int y) {
        touchX = x;
        touchY = y;
    }

    public Map<String, Object> getLocationProperties() {
        Map<String, Object> map = new HashMap<>();
        map.put("viewWidth", getWidth());
        map.put("viewHeight", getHeight());
        map.put("touchX", touchX);
        map.put("touchY", touchY);
        return map;
    }
}
