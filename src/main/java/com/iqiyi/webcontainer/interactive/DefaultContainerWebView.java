/*
 * An empty JsRequest subclass, used as the base type that ComponentRegistry maps names to.
 */
package com.iqiyi.webcontainer.interactive;

import com.iqiyi.webcontainer.webview.JsRequest;

public class DefaultContainerWebView extends JsRequest {
}
