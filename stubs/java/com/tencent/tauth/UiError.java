/* Stand-in for the QQ Connect SDK (com.tencent.tauth), which no Maven registry serves: a failed QQ request (its code, message and detail). */
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int code, String message, String detail) {
        this.errorCode = code;
        this.errorMessage = message;
        this.errorDetail = detail;
    }
}
