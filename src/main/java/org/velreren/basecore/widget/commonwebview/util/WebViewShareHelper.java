package org.velreren.basecore.widget.commonwebview.util;

import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * Finds a picture for sharing a web page: the page's first large image (by the script below), or
 * else the site's icon.
 */
public class WebViewShareHelper {
    private static final WebViewShareHelper INSTANCE = new WebViewShareHelper();

    public interface FaviconCallback {
        void onFaviconResult(@Nullable String iconUrl);
    }

    public static WebViewShareHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Defines getImagesStyle() in the page: the address of the first image at least 100 px wide
     * and high, or "" when there is none.
     */
    public static String getImagesStyleScript() {
        return "javascript:window.getImagesStyle=function(){var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){if(imgs[i].naturalWidth>=100&&imgs[i].naturalHeight>=100)"
                + "{return imgs[i].src;}}return '';};";
    }

    /** The site's icon (/favicon.ico of the page's host), or null for an address without a host. */
    public void getFaviconByUrl(String pageUrl, FaviconCallback callback) {
        Uri uri = pageUrl == null ? null : Uri.parse(pageUrl);
        if (uri == null || uri.getHost() == null || uri.getScheme() == null) {
            callback.onFaviconResult(null);
            return;
        }
        callback.onFaviconResult(uri.getScheme() + "://" + uri.getHost() + "/favicon.ico");
    }
}
