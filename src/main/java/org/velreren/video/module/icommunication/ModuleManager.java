/*
 * Process-wide registry that keeps modules under fixed names in one static instance.
 * registerModule puts an ICommunication under a name, and getModule or the named getters return
 * it, or null if none was registered. The same instance also keeps the application context and
 * whether this is the host process; these are set by registerLifecycle, init or setGlobalContext,
 * and the last call wins. hostProcess reads true before any of those runs.
 */
package org.velreren.video.module.icommunication;

import android.app.Application;
import android.content.Context;

import org.velreren.context.QyContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * First-generation module bus: modules registered by name and handed out as
 * {@link ICommunication}. A module nobody registered is null.
 */
public class ModuleManager {
    public static final String PASSPORT = "passport";
    public static final String PLUGIN_CENTER = "plugincenter";
    public static final String PAY = "pay";
    public static final String CLIENT = "qiyi_client";
    public static final String FINGERPRINT = "fingerprint";
    public static final String PLAYER = "player";
    public static final String MY_MAIN = "mymain";
    public static final String DOWNLOAD = "download";
    public static final String PLUGIN = "plugin";
    public static final String FINANCE = "finance";
    public static final String DLAN = "dlan";

    private static final ModuleManager INSTANCE = new ModuleManager();

    /**
     * A concurrent map lets modules be registered and fetched from any thread; it rejects null, so
     * a null name or module throws NullPointerException.
     */
    private final Map<String, ICommunication<?>> modules = new ConcurrentHashMap<>();
    private volatile Context globalContext;
    private volatile boolean hostProcess = true;
    private volatile boolean useEventMetroForBiz;

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void setUseEventMetroForBiz(boolean use) {
        useEventMetroForBiz = use;
    }

    public void registerLifecycle(Application application) {
        setGlobalContext(application, QyContext.isMainProcess(application));
    }

    public void init(Application application, String processName, boolean hostProcess, int threadCount, boolean debug) {
        globalContext = application;
        this.hostProcess = hostProcess;
    }

    public void setGlobalContext(Context context, boolean hostProcess) {
        // Keeps only the application context, so an Activity passed here is not held; null clears
        // it.
        globalContext = context != null ? context.getApplicationContext() : null;
        this.hostProcess = hostProcess;
    }

    public boolean isHostProcess() {
        return hostProcess;
    }

    public void registerModule(String name, ICommunication<?> module) {
        // A second registration under the same name replaces the first.
        modules.put(name, module);
    }

    /**
     * Unchecked cast: T is whatever the caller asks for, and a mismatch shows only when the module
     * is handed a bean of the wrong type.
     */
    @SuppressWarnings("unchecked")
    public <T> ICommunication<T> getModule(String name) {
        return (ICommunication<T>) modules.get(name);
    }

    /**
     * Each named getter is getModule with the matching constant.
     */
    public <T> ICommunication<T> getPassportModule() {
        return getModule(PASSPORT);
    }

    public <T> ICommunication<T> getPluginCenterModule() {
        return getModule(PLUGIN_CENTER);
    }

    public <T> ICommunication<T> getPayModule() {
        return getModule(PAY);
    }

    public <T> ICommunication<T> getClientModule() {
        return getModule(CLIENT);
    }

    public <T> ICommunication<T> getFingerPrintModule() {
        return getModule(FINGERPRINT);
    }

    public <T> ICommunication<T> getPlayerModule() {
        return getModule(PLAYER);
    }

    public <T> ICommunication<T> getMyMainModule() {
        return getModule(MY_MAIN);
    }

    public <T> ICommunication<T> getDownloadModule() {
        return getModule(DOWNLOAD);
    }

    public <T> ICommunication<T> getPluginModule() {
        return getModule(PLUGIN);
    }

    public <T> ICommunication<T> getFinanceModule() {
        return getModule(FINANCE);
    }

    public <T> ICommunication<T> getDlanModule() {
        return getModule(DLAN);
    }
}
