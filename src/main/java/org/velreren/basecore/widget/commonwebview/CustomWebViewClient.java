/*
 * Decides which web view URLs get special handling, and serves some requests from native code.
 * isMessageHost and interceptRequest match two fixed message hosts by substring anywhere in the
 * URL. shouldReplaceHost instead checks the URL's exact host against HostMapper's host map. For a
 * matching URL, interceptRequest rewrites it through HostMapper.replaceHost, fetches it with a
 * GET, and wraps the body in a WebResourceResponse.
 */
package org.velreren.basecore.widget.commonwebview;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayInputStream;

import org.velreren.android.corejar.log.CoreLog;
import org.velreren.basecore.widget.commonwebview.host.HostMapper;
import org.velreren.net.NetworkResponse;
import org.velreren.net.Request;

@Deprecated
public class CustomWebViewClient extends WebViewClient {
    private static String TAG = "CustomWebViewClient";

    /**
     * The match runs on the whole URL string, so a path or query that contains either host also
     * returns true.
     */
    public static boolean isMessageHost(Uri uri) {
        if (uri == null) return false;
        return uri.toString().contains("msg.video.velreren.com") ||
                uri.toString().contains("msg.71.am");
    }

    public static boolean shouldReplaceHost(Uri uri) {
        CoreLog.log(TAG, "shouldReplaceHostToHttps： ", uri);
        // A null host map is never seen here, because HostMapper.getHostMap falls back to an empty
        // map, and then every URI returns false.
        if (uri == null) {
            return false;
        }
        //如果map中包含这个host
        if (HostMapper.getInstance().getHostMap().containsKey(uri.getHost())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null to let the web view load the request itself; only URLs containing a message
     * host can produce a response here.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {

        //1.如果是需要拦截的URL，通过NETWORKER执行get请求，并将返回值写给ResourceResponse

        Uri uri = request.getUrl();
        if (uri == null) {
            return null;
        }
        String originUri = uri.toString();
        if (originUri.contains("msg.video.velreren.com") ||
                originUri.contains("msg.71.am")) {
            // The URL may come back unchanged when HostMapper has no mapping for its host.
            String url = HostMapper.replaceHost(originUri);
            Request.Builder builder = new Request.Builder<>();
            builder.method(Request.Method.GET);
            builder.url(url);

            // The body is requested as a String; a null response or null result falls through to
            // the final null return.
            NetworkResponse networkResponse = builder.build(String.class).execute(); //返回response
            String response = null;
            if (networkResponse != null && networkResponse.result != null) {
                response = (networkResponse.result != null ? String.valueOf(networkResponse.result) : "");

                // getBytes uses the platform default charset, which is UTF-8 on Android and
                // matches the encoding declared below.
                ByteArrayInputStream content = new ByteArrayInputStream(response.getBytes());
                return new WebResourceResponse("*/*", "UTF-8", content);
            }
        }

        return null;
    }

}
