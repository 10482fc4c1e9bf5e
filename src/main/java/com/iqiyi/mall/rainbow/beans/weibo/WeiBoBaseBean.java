/*
 * Serializable base for response beans. Gson maps error, request and error_code, and every
 * subclass inherits them.
 */
package com.iqiyi.mall.rainbow.beans.weibo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeiBoBaseBean implements Serializable {
    public String error;
    public String request;
    @SerializedName("error_code")
    public String errorCode;
}
