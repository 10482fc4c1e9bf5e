package com.iqiyi.mall.rainbow.ui.publish.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tag marker on a picture: a dot and the tag's name, placed at a point of its RandomDragTagLayout,
 * with the dot on the left or (changeSide) on the right. It fades in and out with the other tags.
 */
public class RandomDragTagView extends LinearLayout {
    private final View dot;
    private final TextView name;
    private String tagId;
    private OnRandomTouchListener onRandomTouchListener;

    public RandomDragTagView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        dot = new View(context);
        dot.setBackgroundColor(0xffffffff);
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(dot, new LayoutParams(size, size));
        name = new TextView(context);
        name.setTextColor(0xffffffff);
        name.setBackgroundColor(0x99000000);
        name.setTextSize(12);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void initTagView(String tagName, String showName, String tagId, float x, float y,
                            boolean changeSide, boolean canEdit, boolean canShowDelete) {
        this.tagId = tagId;
        name.setText(tagName);
        if (changeSide) {
            // The dot goes after the name, so the tag points to the right.
            removeView(dot);
            addView(dot);
        }
        setX(x);
        setY(y);
    }

    public void setOnRandomDragListener(OnRandomTouchListener listener) {
        onRandomTouchListener = listener;
    }

    public void setOnClickListener(final OnTagClickListener listener) {
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTagClick();
            }
        });
    }

    public void showAnimation() {
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(200).start();
    }

    public void dismissAnimation() {
        animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }).start();
    }

    /** Told of touches on an editable tag: moved to a new place (as fractions of the layout), or deleted. */
    public interface OnRandomTouchListener {
        void onTagMoved(float xPercent, float yPercent);

        void onTagDeleted();
    }

    public interface OnTagClickListener {
        void onTagClick();
    }
}
