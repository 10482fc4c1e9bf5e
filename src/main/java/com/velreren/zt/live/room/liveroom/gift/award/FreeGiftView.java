/*
 * Shows a free gift as an icon with a white count in the top-end corner, and spreads updates from
 * one controlling instance to the instances that follow it. A view registers as a follower of a
 * controller, which copies the controller's current gift at once. After that, each update on the
 * controller redraws the controller and every follower with the same gift. A null gift hides the
 * view.
 */
package com.velreren.zt.live.room.liveroom.gift.award;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FreeGift;
import com.velreren.zt.live.room.liveroom.tab.chat.bottomview.BottomViewItem;
import com.velreren.zt.live.base.util.DensityUtils;

import android.widget.LinearLayout;
import com.velreren.zt.live.room.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's free gift: its icon and the number the viewer holds. The room keeps one as the
 * controller and updates it from the attach data; the views in the chat tab and the player buttons
 * follow the controller they are given.
 */
public class FreeGiftView extends FrameLayout implements FreeGiftController, BottomViewItem {

    private final SimpleDraweeView iconView;
    private final TextView countView;
    /**
     * Views that registered with this instance through setFreeGiftController; only the instance
     * acting as controller fills this list.
     */
    private final List<FreeGiftView> followers = new ArrayList<>();
    /**
     * Only set when the controller given is itself a FreeGiftView; any other implementation leaves
     * this null and the view gets no updates.
     */
    private FreeGiftView controller;
    private FreeGift freeGift;

    public FreeGiftView(Context context) {
        super(context);
        iconView = new SimpleDraweeView(context);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        countView = new TextView(context);
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(10);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.TOP));
    }

    public void setFreeGiftController(FreeGiftController controller) {
        // Leaves the old controller first, so switching controllers never leaves this view in two
        // follower lists.
        if (this.controller != null) {
            this.controller.followers.remove(this);
        }
        this.controller = controller instanceof FreeGiftView ? (FreeGiftView) controller : null;
        if (this.controller != null) {
            this.controller.followers.add(this);
            // Copies the controller's current gift right away, so a view attached after an update
            // does not wait for the next one.
            show(this.controller.freeGift);
        }
    }

    public void update(FreeGift freeGift) {
        show(freeGift);
        // Followers are drawn with the same gift object the controller now holds, so every view
        // shows the same icon and count.
        for (FreeGiftView follower : followers) {
            follower.show(freeGift);
        }
    }

    /** In the chat tab's bottom bar, between the share and gift buttons. */
    @Override
    public int getPriority() {
        return 300;
    }

    @Override
    public LinearLayout.LayoutParams getViewLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(36f),
                DensityUtils.dp2px(36f));
        params.leftMargin = DensityUtils.dp2px(8f);
        return params;
    }

    public void release() {
        // Drops the views that follow this one and leaves this view's own controller, so the two
        // instances no longer hold each other.
        followers.clear();
        if (controller != null) {
            controller.followers.remove(this);
            controller = null;
        }
    }

    private void show(FreeGift gift) {
        freeGift = gift;
        // A null gift both hides the view and is stored, so a follower attached later also starts
        // hidden.
        if (gift == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ImageLoader.setImageUri(iconView, gift.getGiftIcon());
        // The count is shown only when it is positive: a count of 5 shows "5", while 0 or less
        // leaves the text empty and only the icon shows.
        countView.setText(gift.getGiftNumber() > 0 ? String.valueOf(gift.getGiftNumber()) : "");
    }
}
