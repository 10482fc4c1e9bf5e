/*
 * A PagerSlidingTabStrip whose four constructors pass straight to the base class. It overrides
 * setTabSelected so that a tab only toggles the view group's own selected state and a null group
 * is ignored.
 */
package com.iqiyi.mall.rainbow.ui.contentpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import org.velreren.basecore.widget.PagerSlidingTabStrip;

public class HomeSlidingTabStrip extends PagerSlidingTabStrip {
    public HomeSlidingTabStrip(Context context) {
        super(context);
    }

    public HomeSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeSlidingTabStrip(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    // Marks the tab view as selected or not
    @Override
    protected void setTabSelected(ViewGroup viewGroup, boolean isSelected) {

        if(viewGroup == null) {
            return;
        }

        // Only the selected flag is changed; this override applies no other styling.
        viewGroup.setSelected(isSelected);
    }
}
