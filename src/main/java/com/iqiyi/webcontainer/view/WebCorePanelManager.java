/*
 * Keeps one process-wide WebContainerView that an Activity creates and points at a URL, and that
 * other code later fetches, forgets or destroys. createPanel destroys any previous panel before
 * replacing it, destroy tears the panel down and drops the reference, and clearPanel only drops
 * the reference.
 */
package com.iqiyi.webcontainer.view;

import android.app.Activity;
import android.widget.LinearLayout;

import app.log.AppLog;
import com.iqiyi.webcontainer.webview.WebContainerView;

public class WebCorePanelManager {
    private WebContainerView panel;
    private static final WebCorePanelManager INSTANCE=new WebCorePanelManager();

    private WebCorePanelManager() {

    }

    public static WebCorePanelManager getInstance() {
        return INSTANCE;
    }

    public void destroy() {
        if(panel!=null){
            panel.destroy();
        }
        clearPanel();
    }

    public WebContainerView getPanel() {
        return panel;
    }

    public void clearPanel() {
        panel=null;
    }

    public void createPanel(Activity activity,String url) {

        // Without an Activity the current panel is left untouched.
        if(activity==null) return;

        if(panel!=null){
            AppLog.debug("WebCoreView","销毁corePanel "+panel.hashCode());
            panel.destroy();
        }
        panel=new WebContainerView(activity,null);
        LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1);
        panel.setLayoutParams(param);

        panel.loadUrl(url);
    }
}
