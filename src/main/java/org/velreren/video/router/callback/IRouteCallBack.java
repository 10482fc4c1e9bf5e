package org.velreren.video.router.callback;

import android.content.Context;

/** Told how a route opened: not found, before and after opening, or failed. */
public interface IRouteCallBack {
    void notFound(Context context, String comppage);

    void beforeOpen(Context context, String comppage);

    void afterOpen(Context context, String comppage);

    void error(Context context, String comppage, Throwable e);
}
