/*
 * The queue first hands over itself through setMessageQueue, asks canDisplay for each message, and
 * then calls showMessage. The card binds the message, becomes visible and posts hideTask 5000 ms
 * ahead. When hideTask runs it calls hide(true), which hides the card and asks the queue for
 * showNext. hide(false) hides the card without moving the queue on. isBlocking and
 * isSpecialMessage both return false for every message.
 */
package com.velreren.zt.live.room.liveroom.fans;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.liveroom.message.HostMsgCardHandler;
import com.velreren.zt.live.room.liveroom.message.MessageFactory;
import com.velreren.zt.live.room.liveroom.message.MessageItem;
import com.velreren.zt.live.room.liveroom.message.MessageQueueListener;

/**
 * A fans card shown from the room's message queue (FansGuideHandler): it takes the messages of
 * one type, shows each for a few seconds and then lets the queue show the next one.
 */
abstract class FansGuideCard extends LinearLayout implements MessageQueueListener {

    private static final long SHOW_MILLIS = 5000L;

    private final int type;
    /**
     * Bound to the main looper so hideTask runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide(true);
        }
    };
    protected final TextView textView;
    private HostMsgCardHandler queue;
    /**
     * Still holds the last message after hide, since nothing clears it.
     */
    private MessageItem current;
    private boolean showing;

    FansGuideCard(Context context, int type) {
        super(context);
        this.type = type;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#CC000000"));
        int padding = DensityUtils.dp2px(8f);
        setPadding(padding, padding, padding, padding);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
        // Stays gone until the first showMessage.
        setVisibility(GONE);
    }

    /** Whether the card may show now (the screen it belongs to is the one on show). */
    protected abstract boolean isScreenShowing();

    protected abstract void bind(MessageItem msgItem);

    @Override
    public boolean canDisplay(MessageItem msgItem) {
        // Both must hold: the message type matches this card's type, and the subclass says its
        // screen is the one on show.
        return msgItem.getType() == type && isScreenShowing();
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isSpecialMessage(MessageItem msgItem) {
        return false;
    }

    @Override
    public void showMessage(MessageItem msgItem) {
        current = msgItem;
        showing = true;
        bind(msgItem);
        setVisibility(VISIBLE);
        // Removing the task before posting restarts the 5-second countdown when a new message
        // arrives while the card is up, so no second hide is left pending.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, SHOW_MILLIS);
    }

    @Override
    public void hide(boolean notifyQueue) {
        showing = false;
        handler.removeCallbacks(hideTask);
        setVisibility(GONE);
        // With no queue set, hide only hides the card.
        if (notifyQueue && queue != null) {
            queue.showNext();
        }
    }

    @NonNull
    @Override
    public MessageItem getMessage() {
        // Before any message has been shown, this returns a new item built for the card's type, a
        // fresh one on each call.
        return current != null ? current : new MessageFactory<Object>().build(type);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setMessageQueue(HostMsgCardHandler handler) {
        queue = handler;
    }
}
