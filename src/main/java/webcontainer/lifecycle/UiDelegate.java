/*
 * Supplies a container's view, share callback, close listener and teardown.
 * CommonLifecycles.onDestroy destroys both the per-container and the global instance.
 */
package webcontainer.lifecycle;

import android.view.View;

import com.iqiyi.webcontainer.webview.WebContainerView;

import org.velreren.basecore.widget.commonwebview.ShareCallback;

public interface UiDelegate {
    
    Callback2 getCallback();
    
    ShareCallback getLifecycleListener(WebContainerView webView);
    
    void destroy();
    
    void setCloseListener(WebContainerView.EmptyPageListener listener);
    
    View getView();
    
    interface Callback2 {
        void callback();
    }
}
