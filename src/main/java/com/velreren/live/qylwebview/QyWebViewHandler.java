package com.velreren.live.qylwebview;

/**
 * Handles what a web page asks of the app. A handler may have a parent (another provider's
 * handler) that gets the requests it does not handle.
 */
public abstract class QyWebViewHandler {

    protected JsBridgeHandler fallbackHandler;

    public void setParentHandler(QyWebViewHandler parent) {
        fallbackHandler = parent instanceof JsBridgeHandler ? (JsBridgeHandler) parent : null;
    }

    public void destroy() {
    }
}
