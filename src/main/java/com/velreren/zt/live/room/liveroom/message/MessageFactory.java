/*
 * Builds one MessageItem: withKey and withContent fill it, and build stamps its type and priority.
 */
package com.velreren.zt.live.room.liveroom.message;

public class MessageFactory<T> {

    private MessageItem<T> item;

    public MessageFactory() {
        item = new MessageItem<>();
    }

    public MessageFactory<T> withKey(Object key) {
        item.setKey(key);
        return this;
    }

    public MessageFactory<T> withContent(T content) {
        item.setContent(content);
        return this;
    }

    /**
     * Type 1 gets priority 2, while types 2 and 3 get priority 1. Any other value leaves type and
     * priority at 0. The same item object is returned on every call, so use one factory per
     * message.
     */
    public MessageItem<T> build(int type) {
        switch (type) {
            case 1:
                item.setType(1);
                item.setPriority(2);
                break;
            case 2:
                item.setType(2);
                item.setPriority(1);
                break;
            case 3:
                item.setType(3);
                item.setPriority(1);
                break;
            default:
                break;
        }
        return item;
    }
}
