/*
 * Plugin-package subclass of BaseWebViewClient that adds no behaviour of its own.
 */
package com.velreren.liveshow.webplugin.bridge;

import com.velreren.live.qylwebview.BaseWebViewClient;

public class PluginBaseWebViewClient extends BaseWebViewClient {
}
