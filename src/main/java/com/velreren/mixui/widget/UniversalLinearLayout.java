/*
 * When the scale rises above 1, moves its second child into its first child, a LinearLayout; when
 * the scale falls to 1 or below, moves it back. The inserted flag makes repeated calls with the
 * same side of 1 do nothing.
 */
package com.velreren.mixui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.transform.Scalable;

/**
 * 通用插入布局：缩放比例大于1时将第二个子视图插入到第一个子视图中
 */
public class UniversalLinearLayout extends LinearLayout implements Scalable {

    private int containerIndex = 0;
    private int sourceIndex = 1;
    /**
     * Read from the insertIndex attribute; the default -1 turns insertion off.
     */
    private int insertIndex;
    private boolean inserted;


    public UniversalLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    public UniversalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.UniversalLinearLayout, defStyleAttr, 0);
        insertIndex = a.getInteger(R.styleable.UniversalLinearLayout_insertIndex, -1);
        a.recycle();

    }

    @Override
    public void setScale(float scale) {
        // Example: insertIndex 2 with a three-child container places the source at position 2 at
        // full screen width. An index equal to the child count is rejected, so the source is never
        // appended at the end.
        if(scale > 1.0f) {
            if(!inserted) {
                LinearLayout container = (LinearLayout) getChildAt(containerIndex);
                if(insertIndex > -1 && insertIndex < container.getChildCount()) {
                    inserted = true;
                    View source = getChildAt(sourceIndex);
                    removeView(source);
                    source.getLayoutParams().width = ScreenUtils.getScreenWidth(getContext());
                    container.addView(source, insertIndex);
                }
            }
        } else {
            // Takes back whatever view sits at insertIndex and puts it at position 1 with width -1
            // (match parent), so the container's children must not have shifted since the move.
            if(inserted) {
                inserted = false;
                LinearLayout container = (LinearLayout) getChildAt(containerIndex);
                View source = container.getChildAt(insertIndex);
                source.getLayoutParams().width = -1;
                container.removeView(source);
                addView(source, sourceIndex);
            }
        }
    }
}
