/*
 * A WebView built on the pull-header scroll view that applies a fixed set of WebSettings when
 * constructed, exposes a JsBridge to page scripts, and offers helpers to run script or inject
 * script tags. Every constructor ends in the three-argument one, which runs initSettings and only
 * logs a failure, so a partly configured view is still created. It also forwards scroll positions
 * to a ScrollCallback and treats a touch that stays within 5 px as a tap for a KeyDownListener.
 */
package com.iqiyi.webcontainer.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;

import app.log.AppLog;
import org.velreren.basecore.exception.ExceptionReporter;

public class QYWebviewCore extends MyScrollWebView {
    private static String TAG = "QYWebviewCore";
    public WebContainerView webPanel = null;
    private ScrollCallback scrollCallback;
    private KeyDownListener keyDownListener;

    private float startX;
    private float startY;

    private boolean moved;

    /**
     * Created at the end of initSettings and used by setBridgerBundle; it stays null if
     * initSettings throws before that point.
     */
    private JsBridge jsBridge = null;

    public QYWebviewCore(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings(Context context) throws Exception {
        WebSettings mWsManager = getSettings();
        // Kept in its own try so a failure here does not skip the remaining settings.
        try {
            mWsManager.setJavaScriptEnabled(true);
        } catch (Exception e) {
            ExceptionReporter.printStackTrace(e);
        }
        mWsManager.setBuiltInZoomControls(true);
        mWsManager.setSupportZoom(false);
        mWsManager.setTextZoom(100);
        mWsManager.setLoadWithOverviewMode(true);
        mWsManager.setDefaultTextEncodingName("UTF-8");
        mWsManager.setLoadsImagesAutomatically(true);
        mWsManager.setDatabaseEnabled(true);
        mWsManager.setDomStorageEnabled(true);

        mWsManager.setSaveFormData(true);
        mWsManager.setUseWideViewPort(true);

        mWsManager.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mWsManager.setPluginState(WebSettings.PluginState.ON);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWsManager.setMediaPlaybackRequiresUserGesture(false);
        }

        //Disable password saving if possible
        mWsManager.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWsManager.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWsManager.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        } else {
            // If TEXT_AUTOSIZING is rejected, NORMAL is used instead.
            try {
                mWsManager.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } catch (Exception e) {
                ExceptionReporter.printStackTrace(e);
                mWsManager.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
        }
        jsBridge = new JsBridge(context, this);
        // Page scripts reach the bridge through a global object with this name.
        this.addJavascriptInterface(jsBridge, "__$$$_native_call_");
    }

    public QYWebviewCore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QYWebviewCore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            initSettings(context);
        } catch (Exception e) {
            ExceptionReporter.printStackTrace(e);
        }
    }

    /**
     * Appends a script element whose src is the given URL. Backslashes are escaped before quotes
     * so that the backslash added for a quote is not doubled: a"b becomes a\"b. A null URL is
     * concatenated as the text null.
     */
    public void injectJsScript(String url) {
        AppLog.verbose(TAG, "injectJsScriptUrl: " + url);
        // Escape the url so it cannot break out of the JS string literal
        String safeUrl = url == null ? null : url.replace("\\", "\\\\").replace("\"", "\\\"");
        callJs("var newscript = document.createElement(\"script\");" +
                "newscript.src=\"" + safeUrl + "\"" + ";" +
                "newscript.setAttribute(\"charset\", \"utf-8\");" +
                "document.body.appendChild(newscript);");
    }

    public void callJs(String js) {
        AppLog.verbose(TAG, "callJS: " + js);
        // evaluateJavascript is used where available; on older releases, or if it throws, the
        // script runs through a javascript: URL instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                evaluateJavascript(js, null);
            } catch (Exception e) {
                loadUrl("javascript:" + js);
            }
        } else {
            loadUrl("javascript:" + js);
        }

    }

    public ScrollCallback getOnScrollChangedCallback() {
        return this.scrollCallback;
    }

    /**
     * Reports the new left and top scroll offsets after the platform has handled the change.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScroll(l, t);
        }
    }

    /** The view has shown a page (its history holds at least one entry). */
    public boolean hasLoadedPage() {
        return copyBackForwardList().getSize() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // moved is reset only here, so one movement over the threshold marks the whole gesture as
        // a drag.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
            startY = ev.getY();
            AppLog.verbose(TAG, "startX -->" + startX + ", startY -->" + startY);
            moved = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // More than 5 px in either axis counts as movement: starting from (100, 100), a move
            // to (104, 103) is still a tap, but (106, 100) is not.
            if (ev.getX() - startX > 5 || ev.getX() - startX < -5 || ev.getY() - startY > 5 || ev.getY() - startY < -5) {
                ev.getRawX();
                ev.getRawY();
                moved = true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A tap that the listener handles is consumed here, so this ACTION_UP reaches neither
            // the WebView nor the parent class's header release handling.
            if (!moved && keyDownListener != null) {
                if (keyDownListener.onKeyDown()) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Does nothing when the bridge was never created.
     */
    public void setBridgerBundle(final JsRequest request) {
        if (this.jsBridge != null) {
            this.jsBridge.setRequest(request);
        }
    }

    public interface ScrollCallback {
        void onScroll(int x, int y);
    }

    public interface KeyDownListener {
        boolean onKeyDown();
    }

    /**
     * 监听webview的滚动
     *
     * @param callback ScrollCallback
     */
    public void setOnScrollChangedCallback(ScrollCallback callback) {
        scrollCallback = callback;
    }

    public void setOnkeyDownListener(KeyDownListener listener) {
        keyDownListener = listener;
    }
}
