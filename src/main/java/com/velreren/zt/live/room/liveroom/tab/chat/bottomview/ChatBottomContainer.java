/*
 * Keeps its items in a list that runs parallel to its child views, in descending priority. A list
 * index is therefore also the child index used when inserting a view.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.bottomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** The chat tab's bottom bar: a row of items ordered by priority, highest first. */
public class ChatBottomContainer extends LinearLayout {

    private final List<BottomViewItem> items = new ArrayList<>();

    public ChatBottomContainer(Context context) {
        this(context, null);
    }

    public ChatBottomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void addItem(BottomViewItem item) {
        // An item that is not a View cannot become a child, and an item already present is
        // ignored; both checks keep the list and the children in step.
        if (!(item instanceof View) || items.contains(item)) {
            return;
        }
        int index = 0;
        // Using >= places a new item after existing items of equal priority, so equal priorities
        // keep their insertion order. Example: existing priorities [1000, 5], adding 5 gives index
        // 2.
        while (index < items.size() && items.get(index).getPriority() >= item.getPriority()) {
            index++;
        }
        items.add(index, item);
        addView((View) item, index, item.getViewLayoutParams());
    }

    public void removeItem(BottomViewItem item) {
        // Removes the child only if the item was tracked, so an unknown item leaves the views
        // untouched.
        if (items.remove(item)) {
            removeView((View) item);
        }
    }
}
