/*
 * Picks the share callback for a container, preferring the UI delegate over the provider.
 */
package webcontainer.lifecycle;

import com.iqiyi.webcontainer.webview.WebContainerView;

import org.velreren.basecore.widget.commonwebview.ShareCallback;

public class WebViewResolver {
    public static ShareCallback resolveLifecycleListener(WebContainerView container) {
        // The delegate is asked twice and wins only when its answer is non-null. Otherwise the
        // provider's answer, which may be null, is returned.
        if ((WebContainerManager.getInstance().getUiDelegate() != null) && (WebContainerManager.getInstance().getUiDelegate().getLifecycleListener(container) != null)) {
            return WebContainerManager.getInstance().getUiDelegate().getLifecycleListener(container);
        } else if (WebContainerManager.getInstance().provider != null) {
            return WebContainerManager.getInstance().provider.getLifecycleListener(container);
        }
        return null;
    }
}
