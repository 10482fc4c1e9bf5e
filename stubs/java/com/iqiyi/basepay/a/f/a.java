/* Stand-in for the pay SDK (basepay): a link the cashier asks the app to open. */
package com.iqiyi.basepay.a.f;

public class a {
    private final String url;

    public a(String url) {
        this.url = url;
    }

    public String a() {
        return url;
    }
}
