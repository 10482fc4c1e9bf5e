/*
 * Routes bridge messages from a web page through a chain of handlers and forwards host lifecycle
 * to the page. handle tries the active handler first, then the built-in login, device info, web
 * action and page event handlers plus any added ones in order, then the fallback handler, and
 * finally shows id 1 messages as a toast. Resume and pause notifications that match the web view's
 * context tell the page it is active and flush pending web action results. destroy removes the
 * observers, destroys the handlers and drops the holder.
 */
package com.velreren.zt.live.room.liveroom.tab.h5.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.velreren.live.qylwebview.JsBridgeHandler;
import com.velreren.live.qylwebview.QyWebViewHolder;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.chat.ui.utils.ToastUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class JsBridgeManager extends JsBridgeHandler implements NotificationCenter.NotificationObserver
{
    private DeviceInfoHandler navigationHandler;
    private WebActionHandler playerHandler;
    private LoginJsHandler loginHandler;
    private PageEventJsHandler pageEventHandler;

    /**
     * Consulted before any handler in the list. setActiveHandler gives it the current holder.
     */
    private BaseJsHandler activeHandler = null;
    private QyWebViewHolder webView;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Order matters: the first handler to return true wins, so earlier entries shadow later ones
     * for the same id.
     */
    private ArrayList<BaseJsHandler> handlers = new ArrayList<BaseJsHandler>();

    /**
     * Added handlers go after the built-ins and receive the current holder before they join the
     * list.
     */
    public void addHandler(BaseJsHandler handler) {
        handler.setWebView(webView);
        handlers.add(handler);
    }

    /**
     * Returns the page event handler's own list, so later 31102 messages change what callers see.
     */
    public ArrayList<String> getMessageTypes() {
        if (pageEventHandler != null) {
            return pageEventHandler.getMsgTypes();
        }

        return null;
    }

    public void dispatchPendingEvents() {
        if (playerHandler != null) {
            playerHandler.sendPendingResult();
        }
    }

    public boolean isHorizontalScrollEnabled() {
        return pageEventHandler != null && pageEventHandler.isHorizontalScrollEnabled();
    }

    public JsBridgeManager(QyWebViewHolder webHolder) {
        webView = webHolder;
        loginHandler = new LoginJsHandler();
        navigationHandler = new DeviceInfoHandler();
        playerHandler = new WebActionHandler();
        pageEventHandler = new PageEventJsHandler();

        handlers.add(loginHandler);
        handlers.add(navigationHandler);
        handlers.add(playerHandler);
        handlers.add(pageEventHandler);

        // Each built-in handler needs the holder before it can reply through sendEvent.
        for (BaseJsHandler handler : handlers) {
            handler.setWebView(webView);
        }

        // These registrations last until destroy or unregisterLifecycle removes them.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LIFECYCLE_RESUME);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LIFECYCLE_PAUSE);
    }

    @Override
    public void destroy() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LIFECYCLE_RESUME);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LIFECYCLE_PAUSE);
        if (fallbackHandler != null) {
            fallbackHandler.destroy();
            fallbackHandler = null;
        }

        for (BaseJsHandler handler : handlers) {
            handler.destroy();
        }

        // After this, handle reaches only the active handler, if any, and the id 1 toast.
        handlers.clear();
        webView = null;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> info) {
        if (id == R.id.NID_LIFECYCLE_RESUME) {
            if (info == null) {
                return;
            }

            if (webView.getWebView() == null || webView.getWebView().getContext() == null) {
                return;
            }

            int value = (Integer) info.get("notification_center_args_single_parameter");
            // Notifications carry the hash code of the context whose state changed. Only a match
            // with this web view's context counts, so lifecycle events for other contexts are
            // ignored. On resume the page is told it is active and the web action handler's
            // pending results are sent.
            if (value == webView.getWebView().getContext().hashCode()) {
                setResumed(true);
                dispatchPendingEvents();
            }
        } else if (id == R.id.NID_LIFECYCLE_PAUSE) {
            if (info == null) {
                return;
            }

            if (webView.getWebView() == null || webView.getWebView().getContext() == null) {
                return;
            }

            int value = (Integer) info.get("notification_center_args_single_parameter");
            if (value == webView.getWebView().getContext().hashCode()) {
                setResumed(false);
            }
        }
    }

    /**
     * Stops lifecycle forwarding without destroying any handler.
     */
    public void unregisterLifecycle() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LIFECYCLE_RESUME);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LIFECYCLE_PAUSE);
    }

    public JsBridgeHandler getFallbackHandler() {
        return fallbackHandler;
    }

    public void setActiveHandler(BaseJsHandler activeHandler) {
        this.activeHandler = activeHandler;
        if (activeHandler != null) {
            activeHandler.setWebView(webView);
        }
    }

    @Override
    public boolean handle(int id, String callbackId, WebView ignore, JSONObject param) {
        if (activeHandler != null) {
            boolean handled = activeHandler.handle(id, callbackId, ignore, param);
            if (handled) {
                return true;
            }
        }

        for (BaseJsHandler handler : handlers) {
            boolean handled = handler.handle(id, callbackId, ignore, param);
            if (handled) {
                return true;
            }
        }

        boolean handled = false;
        if (getFallbackHandler() != null) {
            handled = getFallbackHandler().handle(id, callbackId, ignore, param);
        }

        // An id 1 message that no handler took shows its msg field as a toast, using the context
        // from ApiServiceFactory, and counts as handled.
        if (id == 1 && !handled) {
            String msg = param.optString("msg");
            ToastUtils.show(ApiServiceFactory.getInstance().getContext(), msg);
            handled = true;
        }
        return handled;
    }

    public void setResumed(boolean resumed) {
        if (pageEventHandler != null) {
            pageEventHandler.sendActiveState(resumed);
        }
    }
}
