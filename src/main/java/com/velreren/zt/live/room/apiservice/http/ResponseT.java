/*
 * Carries a server reply that Gson fills from the "code", "msg" and "data" keys; the payload type
 * T is chosen by the caller, and there are no setters.
 */
package com.velreren.zt.live.room.apiservice.http;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用于json数据的读取
 */

public class ResponseT<T> implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("msg")
    private String message;
    @SerializedName("data")
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
