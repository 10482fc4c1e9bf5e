/*
 * Immutable record of one piece of stream user data: its type, raw bytes, size and JSON
 * description, all set once in the constructor.
 */
package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * User data the core found in the stream (for example SEI), with its JSON description.
 */
public class CommonUserData {
    private final int userDataType;
    /**
     * Stored and returned as the given reference, not a copy.
     */
    private final byte[] data;
    private final int dataSize;
    private final String dataDescritionJson;

    public CommonUserData(int userDataType, byte[] data, int dataSize, String dataDescritionJson) {
        this.userDataType = userDataType;
        this.data = data;
        this.dataSize = dataSize;
        this.dataDescritionJson = dataDescritionJson;
    }

    public int getUserDataType() {
        return userDataType;
    }

    public byte[] getData() {
        return data;
    }

    public int getDataSize() {
        return dataSize;
    }

    public String getDataDescritionJson() {
        return dataDescritionJson;
    }
}
