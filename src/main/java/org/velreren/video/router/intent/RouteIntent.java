package org.velreren.video.router.intent;

import android.os.Bundle;

/** A route: its url ("scheme://host/path?query") and the extras handed to the page. */
public class RouteIntent {
    private final String url;
    private final Bundle extras = new Bundle();
    private int requestCode = -1;
    private int flags;

    public RouteIntent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Bundle getExtras() {
        return extras;
    }

    /** Intent flags added to the page's intent (0: none). */
    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
