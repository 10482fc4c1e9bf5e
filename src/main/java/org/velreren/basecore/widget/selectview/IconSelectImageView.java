/*
 * An image view that shows a bundled selector drawable, scaled with CENTER_INSIDE, whenever no
 * drawable came from the attributes given to the constructor.
 */
package org.velreren.basecore.widget.selectview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import org.velreren.widget.R;

public class IconSelectImageView extends AppCompatImageView {

    public IconSelectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public IconSelectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultIcon();
    }

    /**
     * Called after super has applied the attributes, so a drawable set in the layout keeps
     * priority over the default.
     */
    private void setDefaultIcon() {
        if (getDrawable() == null) {
            setImageDrawable(getResources().getDrawable(R.drawable.icon_select_view_selector));
            setScaleType(ScaleType.CENTER_INSIDE);
        }
    }

}
