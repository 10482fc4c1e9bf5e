/*
 * Receives calls from page JavaScript through invoke, which the JavascriptInterface annotation
 * exposes to a web view. invoke parses its argument as a JSON object and reports the outcome to
 * the callback field. Subclasses must set context and callback first. While either is null, each
 * call is dropped and logged, and it is reported as a pingback when the feature check on context
 * passes. bitmapToBase64 separately turns a bitmap into a Base64 JPEG string.
 */
package org.velreren.basecore.widget.commonwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.velreren.baselib.utils.time.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.log.CoreLog;
import org.velreren.basecore.widget.commonwebview.util.QyWebviewUrlReportUtils;
import org.velreren.basecore.widget.commonwebview.util.WebViewUtils;

public abstract class JsBridge {
    //android 4.4版本以上
    private static final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    /**
     * Both fields must be set by the subclass before invoke does any work; context also feeds the
     * pingback feature check.
     */
    protected Context context;
    protected BridgeCallback callback;

    /**
     * JavaScript call the method
     * 此方法用于解析js调用native
     */
    @JavascriptInterface
    public void invoke(String json) {
        // The web view calls JavascriptInterface methods on its own background thread, not the
        // main thread.
        if (context == null || callback == null) {
            CoreLog.warn("CommonJsBridge", "javaScript will not invoke");
            if (WebViewUtils.isFeatureEnabled(context)) {
                QyWebviewUrlReportUtils.reportPingbackWithStatistics("javaScript will not invoke", "webview_log", context,
                        TimeUtils.getCurrentTime(), "");
            }
            return;
        }
        CoreLog.info("CommonJsBridge", "json = ", json);
        // Example: "{}" parses and leads to onSuccess, while "[1]" or null leads to onFailure.
        JSONObject jsonObject = parseJson(json);
        // A null result from parseJson reports failure; otherwise success is reported.
        if (jsonObject == null) {
            callback.onFailure();
            return;
        }
        // The parsed object is not inspected further; any well-formed JSON object counts as
        // success.
        callback.onSuccess();
    }

    /**
     * bitmap 转 base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Stays null for a null bitmap or when an IOException is caught.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100, the highest setting; JPEG keeps no alpha channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                // ByteArrayOutputStream keeps its bytes after close, so they can still be read
                // here.
                byte[] bitmapBytes = baos.toByteArray();
                // NO_WRAP leaves out line breaks, so the result is a single line.
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing again is harmless because ByteArrayOutputStream.close has no effect.
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null both for null input and for text that is not a JSON object, so callers cannot
     * tell the two apart.
     */
    private JSONObject parseJson(String json) {
        try {
            if (json != null) {
                return new JSONObject(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CoreLog.info("CommonJsBridge", "json error : json = ", json);
        }
        return null;
    }
}
