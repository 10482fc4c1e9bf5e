/*
 * Lets page script report that its service worker is ready. checkScript, run in a page, waits on
 * navigator.serviceWorker.ready and then calls window.pwa.checksw(). checksw sets the flag read
 * through getSwReady and marks WebContainerManager loaded. jsInterfaceName holds a name string for
 * registering the bridge.
 */
package app.webview.offline;

import android.webkit.JavascriptInterface;

import app.log.AppLog;
import webcontainer.lifecycle.WebContainerManager;

/**
 * 供页面 JS 回调，标记 serviceworker 已就绪
 */
public class PwaBridge {
    public  static String jsInterfaceName = "PwaJsInject";

    private boolean swReady = false;

    public boolean getSwReady() {
        return swReady;
    }

    public static String checkScript = "javascript:if ('serviceWorker' in navigator) {\n" +
            "    console.log('serviceworker in navigator');\n" +
            "    navigator.serviceWorker.ready.then(\n" +
            "      function(serviceWorkerRegistration) { \n" +
            "        console.log('serviceworker has ready');\n" +
            "\t    window.pwa.checksw();\n" +
            "\n" +
            "      });\n" +
            "} else {\n" +
            "     console.log('serviceworker not in navigator');\n" +
            "};";


    /**
     * As a JavascriptInterface method, it is called from the page on a WebView background thread
     * rather than the main thread.
     */
    @JavascriptInterface
    public void checksw(){
        AppLog.info(jsInterfaceName,  "checksw");

        this.setSwReady(true);
        WebContainerManager.getInstance().setLoaded(true);
    }

    public void setSwReady(boolean swReady) {
        this.swReady = swReady;
    }
}
