/*
 * Supplies the app-specific behaviour behind the web container: cookies, tokens, URL handling,
 * switches, theming and teardown. In these files, CommonLifecycles uses getCookieValue,
 * getAuthCookie, getProviderKey and destroy. ImageLongPressMenu sends saved-image URLs to
 * onUrlChanged, and WebViewResolver falls back to getLifecycleListener.
 */
package webcontainer.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.download.webview.ButtonStyle;

import com.iqiyi.webcontainer.webview.WebContainerView;

import org.velreren.basecore.widget.commonwebview.ShareCallback;

public interface WebContainerProvider {
    
    ActionCallback getLocationPermissionListener();
    
    boolean shouldSkipJs(String url);
    
    void clearSession();
    
    String transformUrl(String url);
    
    boolean shouldInterceptUrl(String url, String originalUrl);
    
    int getLazyShowSeconds(Context context);
    
    int getOfflineSwitch(Context context);
    
    int getImageCapSwitch(Context context);
    
    int getDownloadSwitch(Context context);
    
    ButtonStyle getThemeConfig();
    
    int getProgressDelaySeconds(Context context);
    
    String getProviderToken(Context context);
    
    String getAuthCookie();
    
    boolean hasPlayerSupport();
    
    boolean isSpecialPageUrl(String url);
    
    void onActivityResult(int requestCode, int resultCode, Intent data);
    
    /**
     * This is the value hasCookie tests; an empty result or "0" means no cookie is synced.
     */
    String getCookieValue(Context context);
    
    boolean handleExternalUrl(Activity activity, String url);
    
    ShareCallback getLifecycleListener(WebContainerView webView);
    
    void destroy();
    
    String getProviderKeyFor(Context context);
    
    void onUrlChanged(String url);
    
    String getProviderKey();
    
    int getTitleBarColor();
}
