/*
 * Gathers a chat message's id, timestamp, type, text and pinned flag through a fluent Builder,
 * then copies them into an options object. Builder setters return the same builder, so calls can
 * chain in any order. Any field left unset keeps its Java default: 0, false or null. Only msgId
 * can change after construction.
 */
package com.velreren.zt.live.room.chat;

public class ChatMsgOptions {
    private long msgId;
    private boolean pinned;
    private String text;
    private long timestamp;
    private int type;

    public static class Builder {
        private String extra;
        private long msgId;
        private boolean pinned;
        private String text;
        private long timestamp;
        private int type;

        public Builder withMsgId(long msgId) {
            this.msgId = msgId;
            return this;
        }

        public Builder withTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder withType(int type) {
            this.type = type;
            return this;
        }

        public Builder withExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder withText(String text) {
            this.text = text;
            return this;
        }

        public Builder withPinned(boolean pinned) {
            this.pinned = pinned;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so one builder can
         * produce several independent copies.
         */
        public ChatMsgOptions build() {
            return new ChatMsgOptions(this);
        }
    }

    /**
     * Copies each field once, so later changes to the builder do not reach this object.
     */
    public ChatMsgOptions(Builder builder) {
        this.msgId = builder.msgId;
        this.timestamp = builder.timestamp;
        this.type = builder.type;
        this.text = builder.text;
        // the extra value is read but not kept
        String extra = builder.extra;
        this.pinned = builder.pinned;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgId() {
        return this.msgId;
    }

    public String getText() {
        return this.text;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public int getType() {
        return this.type;
    }
}
