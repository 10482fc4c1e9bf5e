/*
 * Holds process-wide web container state in one eagerly created singleton: the provider, UI
 * delegate, listeners, flags and two URL-keyed PageRecord caches. Provider-backed getters return
 * null while no provider is set. The caches are built on first lookup and dropped by reset.
 * CommonLifecycles.onDestroy calls release and clears the UI delegate and destroy listener.
 */
package webcontainer.lifecycle;

import android.content.Context;

import app.jsbridge.api.JsBridgeHandler;
import app.webview.helper.WebviewBusinessUtil;
import app.reminder.event.PageRecord;

import com.velreren.baselib.utils.BaseUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class WebContainerManager {
    private static final WebContainerManager INSTANCE = new WebContainerManager();
    public WebContainerProvider provider = null;
    public JsBridgeHandler analytics = null;
    private UiDelegate uiDelegate = null;
    
    public ActivityResultListener activityListener = null;
    private boolean active = false;
    private boolean loaded = false;
    private UrlFilter urlFilter;
    private StatisticsCallback statisticsCallback;
    private CleanupListener destroyListener;
    private HashMap<String, PageRecord> cache;
    private boolean enabled;
    private ConcurrentHashMap<String, PageRecord> concurrentCache;
    
    private WebContainerManager() {
    }
    
    public static WebContainerManager getInstance() {
        return INSTANCE;
    }
    
    /**
     * Keeps the first provider: once provider is non-null, later calls are ignored. onDestroy
     * destroys the provider without clearing this field, so a later call cannot replace it.
     */
    public void setProvider(WebContainerProvider paramWebContainerProvider) {
        if (provider == null) {
            provider = paramWebContainerProvider;
        }
    }
    
    public JsBridgeHandler getAnalytics() {
        return analytics;
    }
    
    public ActivityResultListener getActivityListener() {
        return activityListener;
    }
    
    public UiDelegate getUiDelegate() {
        return uiDelegate;
    }
    
    public ConcurrentHashMap<String, PageRecord> getConcurrentCache() {
        return concurrentCache;
    }
    
    public UrlFilter getUrlFilter() {
        return urlFilter;
    }
    
    public CleanupListener getDestroyListener() {
        return this.destroyListener;
    }
    
    public HashMap<String, PageRecord> getCache() {
        return cache;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public String getProviderKey() {
        String str = null;
        if (provider != null) {
            str = provider.getProviderKey();
        }
        return str;
    }
    
    public boolean isLoaded() {
        return this.loaded;
    }
    
    /**
     * Drops both caches and clears loaded, so the next getOrCreate call starts from an empty map.
     */
    public void reset() {
        this.concurrentCache = null;
        this.cache = null;
        this.loaded = false;
    }
    
    public boolean isActive() {
        return active;
    }
    
    public String getProviderKeyFor(Context context) {
        String str = null;
        if (provider != null) {
            str = provider.getProviderKeyFor(context);
        }
        return str;
    }
    
    public void release() {
    }
    
    public void setActive(boolean paramBoolean) {
        active = paramBoolean;
    }
    
    public void setUiDelegate(UiDelegate uiDelegate) {
        this.uiDelegate = uiDelegate;
    }
    
    public String getProviderToken(Context context) {
        String str = null;
        if (provider != null) {
            str = provider.getProviderToken(context);
        }
        return str;
    }
    
    /**
     * An empty or null url returns null without creating the map. Keys come from
     * WebviewBusinessUtil.stripQuery, so all URLs that map to the same string share one
     * PageRecord, whose url field holds that key, and repeated calls return that same instance.
     * The plain HashMap is used without locking.
     */
    public PageRecord getOrCreateEntry(String url) {
        PageRecord entry = null;
        if (BaseUtils.isEmpty(url)) {
            return null;
        }
        if (cache == null) {
            cache = new HashMap();
        }
        String str = WebviewBusinessUtil.stripQuery(url);
        if (!cache.containsKey(str)) {
            entry = new PageRecord();
            entry.url = str;
            cache.put(str, entry);
        }
        
        return cache.get(str);
    }
    
    public void setStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }
    
    public StatisticsCallback getStatisticsCallback() {
        return statisticsCallback;
    }
    
    public void setDestroyListener(CleanupListener listener) {
        this.destroyListener = listener;
    }
    
    public void setLoaded(boolean paramBoolean) {
        loaded = paramBoolean;
    }
    
    public void setEnabled(boolean paramBoolean) {
        enabled = paramBoolean;
    }
    
    /**
     * Does the same lookup on the concurrent map. synchronized makes the lazy map creation and the
     * check-then-put atomic for callers of this method.
     */
    public synchronized PageRecord getOrCreateConcurrentEntry(String url) {
        PageRecord entry = null;
        if (BaseUtils.isEmpty(url)) {
            return null;
        }
        if (concurrentCache == null) {
            concurrentCache = new ConcurrentHashMap();
        }
        String str = WebviewBusinessUtil.stripQuery(url);
        
        if (!concurrentCache.containsKey(str)) {
            entry = new PageRecord();
            entry.url = str;
            concurrentCache.put(str, entry);
        }
        
        return concurrentCache.get(str);
    }
}
