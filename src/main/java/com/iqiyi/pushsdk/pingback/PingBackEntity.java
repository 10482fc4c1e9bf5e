/*
 * Serializable record of one pingback, holding a message id, a channel, a pingback type, an error
 * type and the whole message text, with a toString for logging.
 */
package com.iqiyi.pushsdk.pingback;

import java.io.Serializable;

public class PingBackEntity implements Serializable {

    private static final long serialVersionUID = -9208639593331854360L;

    /**
     * Only these three fields are taken from the constructor. pingbackType stays "0" until
     * setPingbackType is called, and a null argument replaces the "" default with null.
     */
    public PingBackEntity(String messageId, String sdk, String wholeString) {
        this.messageId = messageId;
        this.sdk = sdk;
        this.wholeMessage = wholeString;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSdk() {
        return sdk;
    }

    public String getPingbackType() {
        return pingbackType;
    }

    public void setPingbackType(String pingbackType) {
        this.pingbackType = pingbackType;
    }

    /**
     * 消息的标识
     */
    private String messageId = "";
    /**
     * 消息渠道
     */
    private String sdk = "";
    /**
     * 埋点的类型
     */
    private String pingbackType = "0";
    /**
     * 消息的错误类型
     */
    private int messageErrorType = 0;
    /**
     * 消息的整体
     */
    private String wholeMessage = "";

    @Override
    public String toString() {
        // String fields are printed in single quotes, and messageErrorType is printed as a bare
        // number.
        return "PingBackEntity{" +
                "messageId='" + messageId + '\'' +
                ", sdk='" + sdk + '\'' +
                ", pingbackType='" + pingbackType + '\'' +
                ", messageErrorType=" + messageErrorType +
                ", wholeMessage='" + wholeMessage + '\'' +
                '}';
    }
}
