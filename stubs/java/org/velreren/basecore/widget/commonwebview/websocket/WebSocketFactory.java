// Stands in for the base library's WebSocket bridge that the online-service pages use for their
// chat socket ("WebSocketFactory" JS object). Its page-side protocol is not in the tree, so the
// object offers the page no methods.
package org.velreren.basecore.widget.commonwebview.websocket;

import android.webkit.WebView;

public class WebSocketFactory {
    private final WebView webView;

    public WebSocketFactory(WebView webView, Object options) {
        this.webView = webView;
    }
}
