package com.iqiyi.webcontainer.webview;

/**
 * The bridge bundle of one container page: the container names its class (bridgeBundleClass) and
 * hands the instance to the page's JS bridge. The plain bundle adds nothing to the shared
 * JsApiRegistry.
 */
public class JsRequest {

    public static JsRequest create() {
        return new JsRequest();
    }
}
