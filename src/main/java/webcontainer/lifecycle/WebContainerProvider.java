package webcontainer.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.download.webview.ButtonStyle;

import com.iqiyi.webcontainer.webview.WebContainerView;

import org.velreren.basecore.widget.commonwebview.ShareCallback;

public interface WebContainerProvider {
    
    ActionCallback getLocationPermissionListener();
    
    boolean shouldSkipJs(String s);
    
    void clearSession();
    
    String transformUrl(String s);
    
    boolean shouldInterceptUrl(String s, String s2);
    
    int getLazyShowSeconds(Context context);
    
    int getOfflineSwitch(Context context);
    
    int getImageCapSwitch(Context context);
    
    int getDownloadSwitch(Context context);
    
    ButtonStyle getThemeConfig();
    
    int getProgressDelaySeconds(Context context);
    
    String getProviderToken(Context context);
    
    String getAuthCookie();
    
    boolean hasPlayerSupport();
    
    boolean isSpecialPageUrl(String s);
    
    void onActivityResult(int i, int i2, Intent intent);
    
    String getCookieValue(Context context);
    
    boolean handleExternalUrl(Activity activity, String s1);
    
    ShareCallback getLifecycleListener(WebContainerView webView);
    
    void destroy();
    
    String getProviderKeyFor(Context context);
    
    void onUrlChanged(String s);
    
    String getProviderKey();
    
    int getTitleBarColor();
}
