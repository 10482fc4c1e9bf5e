package com.velreren.zt.live.room.liveroom.tab.chat.bottomview;

import android.widget.LinearLayout;

/** A view of the chat tab's bottom bar: bars sort their items by priority, highest first. */
public interface BottomViewItem {

    int getPriority();

    LinearLayout.LayoutParams getViewLayoutParams();
}
