package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pager; a web page inside one leaves horizontal swipes at its edges to it.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
