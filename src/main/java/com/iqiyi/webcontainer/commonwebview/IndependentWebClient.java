/*
 * A web container plugin whose init hook only passes its arguments on to WebContainerPlugin.
 */
package com.iqiyi.webcontainer.commonwebview;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.WebContainerPlugin;
import com.iqiyi.webcontainer.webview.JsRequest;

public class IndependentWebClient extends WebContainerPlugin {
    @Override
    public void onContainerInit(QYWebContainer webContainer, QYWebContainerConf pageConfig, JsRequest jsRequest) {
        super.onContainerInit(webContainer, pageConfig, jsRequest);
    }
}
