/*
 * Shares a single EventCallback app-wide through a lazily created singleton: one caller registers
 * it, and others fetch and invoke it.
 */
package com.velreren.zt.live.room.chat;

import com.velreren.zt.live.room.chat.ui.manage.ChatItemHolder;

public class ChatEventHub {
    /**
     * Stays null until setListener runs, and each later set replaces the previous callback.
     */
    private EventCallback listener;

    public interface EventCallback {
        void onEvent(ChatItemHolder chatItemHolder, long value);
    }

    /**
     * The nested holder class creates the instance only when getInstance first touches it.
     */
    private static final class SingletonHolder {
        private static final ChatEventHub INSTANCE = new ChatEventHub();
    }

    public static ChatEventHub getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setListener(EventCallback eventCallback) {
        this.listener = eventCallback;
    }

    private ChatEventHub() {
    }

    /**
     * May return null, so callers should check before calling onEvent.
     */
    public EventCallback getListener() {
        return this.listener;
    }
}
