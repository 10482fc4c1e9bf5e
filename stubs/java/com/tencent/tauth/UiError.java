/* Stand-in for the QQ Connect SDK (com.tencent.tauth), which no Maven registry serves: a failed QQ request (code a, message b, detail c). */
package com.tencent.tauth;

public class UiError {
    public final int a;
    public final String b;
    public final String c;

    public UiError(int code, String message, String detail) {
        this.a = code;
        this.b = message;
        this.c = detail;
    }
}
