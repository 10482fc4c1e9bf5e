package com.velreren.live.qylwebview;

import android.content.Context;

/** Makes the web views of the live pages; a subclass adds its user agent and bridge handlers. */
public class QyWebViewProvider {

    private QyWebViewHandler handler;

    public QyWebViewHolder createWebViewHolder(Context context) {
        QyWebViewHolder holder = new QyWebViewHolder(context);
        if (handler != null) {
            holder.setHandler(handler);
        }
        return holder;
    }

    protected void setupHandler(QyWebViewHandler handler) {
        this.handler = handler;
    }

    public QyWebViewHandler getHandler() {
        return handler;
    }
}
