/*
 * Holds a message's content, type, priority and key; unset fields stay 0 or null.
 */
package com.velreren.zt.live.room.liveroom.message;

public class MessageItem<T> {

    private T content;
    private int priority;
    private int type;
    /**
     * Compared with equals when removing by key. A null key cannot be removed that way.
     */
    private Object key;

    public void setType(int type) {
        this.type = type;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return content;
    }

    public Object getKey() {
        return key;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setKey(Object key) {
        this.key = key;
    }
}
