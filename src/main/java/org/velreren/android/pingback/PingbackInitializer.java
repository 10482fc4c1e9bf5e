/*
 * Configures and creates the PingbackManager for one business key. A caller sets options through
 * the chaining setters and then calls initialize or initAndGet. That call does process-wide setup
 * only on the first call in the process and copies global settings only when this key equals the
 * current default key. It then asks PingbackManagerRegistry to create the manager and hands it the
 * interceptors, listener and extra parameters. It ends by marking DefaultPingback initialized, and
 * throws MissingNecessaryComponentException when the context is null or no manager is created.
 */
package org.velreren.android.pingback;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Map;

import org.velreren.android.pingback.bizreport.BizExceptionReporter;
import org.velreren.android.pingback.context.BasePingbackContext;
import org.velreren.android.pingback.context.DefaultPingbackContext;
import org.velreren.android.pingback.context.GlobalParams;
import org.velreren.android.pingback.context.LegacyPingbackContext;
import org.velreren.android.pingback.context.PingbackContextDelegate;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.internal.PingbackLifecycleCallbacks;
import org.velreren.android.pingback.internal.SdkInfo;
import org.velreren.android.pingback.internal.config.PingbackConfig;
import org.velreren.android.pingback.internal.log.PingbackLog;
import org.velreren.android.pingback.internal.send.SendController;
import org.velreren.android.pingback.internal.utils.BizExceptionUtils;
import org.velreren.android.pingback.internal.utils.NetworkUtils;
import org.velreren.android.pingback.internal.utils.ProcessUtils;
import org.velreren.android.pingback.monitor.ListenerRegistry;
import org.velreren.android.pingback.monitor.PingbackListener;
import org.velreren.android.pingback.network.NetworkInfoProvider;
import org.velreren.android.pingback.report.ErrorReporter;

public final class PingbackInitializer {
    /**
     * Cleared by the first initAndGet call in the process, whatever its business key and even if
     * that call later throws, so later initializers skip lifecycle, receiver and holder setup.
     */
    private static volatile boolean firstInit = true;
    /**
     * Shared across initializers and checked for null before creation, so at most one network
     * change receiver is registered.
     */
    private static volatile PingbackNetworkChangeReceiver networkChangeReceiver;

    private Context appContext;
    private String bizKey;
    private Map<String, String> extraParams = null;
    private String deviceId = null;
    private String userId = null;
    private boolean debugEnabled = false;
    private boolean sendEnabled = true;
    private boolean cloudControlEnabled = true;
    /**
     * Defaults: sending, cloud control, switch requests and network change handling start on, and
     * debug starts off.
     */
    private boolean pingbackSwitchEnabled = true;
    private boolean networkChangeEnabled = true;
    private BasePingbackContext contextConfig;
    private GlobalParams parameterDelegate;
    private PingbackListener listener;
    private BizExceptionReporter bizExceptionReporter;
    private ErrorReporter errorReporter;
    private NetworkInfoProvider networkInfoProvider;
    private ArrayList<PingbackInterceptor> interceptors;
    private PingbackManager pingbackManager;

    public PingbackInitializer(@NonNull Context context, String bizKey, BasePingbackContext contextConfig) {
        // Stores the application context rather than the one passed in, so the
        // Application-specific setup in initAndGet can apply.
        this.appContext = context.getApplicationContext();
        this.bizKey = bizKey;
        this.contextConfig = contextConfig;
        parameterDelegate = null;
    }

    public void initialize() throws PingbackRuntimeException {
        initAndGet();
    }

    public synchronized PingbackManager initAndGet() throws PingbackRuntimeException {
        boolean firstInit;
        // Read and cleared under the class lock so only one call across all instances sees true;
        // the method's own synchronized only locks this instance.
        synchronized (PingbackInitializer.class) {
            firstInit = PingbackInitializer.firstInit;
            PingbackInitializer.firstInit = false;
        }

        Log.d("PingbackSDK", "initAndGet " + bizKey);
        // A repeated key only logs a warning, and registration still goes on to create.
        if (PingbackManagerRegistry.contains(bizKey)) {
            Log.w("PingbackSDK", "PingbackManager is already initialized.");
        }

        if (appContext == null) {
            throw new MissingNecessaryComponentException("Context");
        }
        if (firstInit) {
            // Lifecycle callbacks and the connectivity receiver are registered only in the main
            // process and only when the stored context is an Application.
            if (appContext instanceof Application
                    && ProcessUtils.isMainProcess(appContext)) {
                ((Application) appContext).registerActivityLifecycleCallbacks(new PingbackLifecycleCallbacks());
                try {
                    if (networkChangeReceiver == null) {
                        networkChangeReceiver = new PingbackNetworkChangeReceiver();
                        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                        appContext.registerReceiver(networkChangeReceiver, intentFilter);
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    PingbackLog.error("EXCEPTION", e);
                    PingbackLog.warn("EXCEPTION", "mContext = " + appContext +
                            "sNetworkChangeReceiver = " + networkChangeReceiver);
                }
            }

            // Runs in any process on the first call, so the holder and SdkInfo get a context even
            // where callbacks and receiver are skipped.
            PingbackContextHolder.setAppContext(appContext);
            SdkInfo.init(appContext);
        }

        // The log reporter, network provider, PingbackConfig flags, CloudControlManager switches,
        // send controller and exception reporter are set only by an initializer whose bizKey
        // equals the default key at this moment. For any other key they keep their previous
        // values.
        if (TextUtils.equals(DefaultPingback.getDefaultBizKey(), bizKey)) {
            if (errorReporter != null) {
                PingbackLog.setErrorReporter(errorReporter);
            }
            if (networkInfoProvider != null) {
                NetworkUtils.setNetworkInfoProvider(networkInfoProvider);
            }
            if (listener != null) {
                ListenerRegistry.setListener(listener);
            }
            PingbackConfig.setNetworkChangeEnabled(networkChangeEnabled);
            PingbackConfig.setDebug(debugEnabled);
            CloudControlManager.setCloudControlEnabled(cloudControlEnabled);
            CloudControlManager.setSwitchEnabled(pingbackSwitchEnabled);
            PingbackLog.setDebug(debugEnabled);
            SendController.getInstance().setEnabled(sendEnabled);
            // Passed even when null, unlike the error reporter and network provider above, which
            // are only set when present.
            BizExceptionUtils.setReporter(bizExceptionReporter);
        }

        //create pingbackManager, and pingbackContext
        if (contextConfig == null) {
            // With no context config, the parameter delegate is wrapped in a
            // PingbackContextDelegate, falling back to DefaultPingbackContext's instance when no
            // delegate was set.
            if (parameterDelegate == null) {
                parameterDelegate = DefaultPingbackContext.getInstance();
            }
            contextConfig = new PingbackContextDelegate(parameterDelegate);
        }
        pingbackManager = PingbackManagerRegistry.create(bizKey, appContext, contextConfig, listener);

        // A null manager from the registry is reported as a missing business key.
        if (pingbackManager == null) {
            throw new MissingNecessaryComponentException("BizKey");
        }

        //add interceptors
        if (interceptors != null && !interceptors.isEmpty()) {
            // Interceptors are handed over in the order they were added.
            for (int i=0; i<interceptors.size(); i++) {
                pingbackManager.addInterceptor(interceptors.get(i));
            }
        }
        if (listener != null) {
            pingbackManager.setListener(listener);
        }
        if (extraParams != null) {
            pingbackManager.addExtraParams(extraParams);
        }

        // set global params
        if (parameterDelegate instanceof LegacyPingbackContext) {
            if (!TextUtils.isEmpty(deviceId)) {
                ((LegacyPingbackContext) parameterDelegate).setExtraParam(deviceId);
            }
            if (!TextUtils.isEmpty(userId)) {
                ((LegacyPingbackContext) parameterDelegate).setPlatformId(userId);
            }
        }

        // Marks DefaultPingback initialized after any successful run, even when this bizKey is not
        // the default one.
        DefaultPingback.markInitialized();
        return pingbackManager;
    }

    public PingbackInitializer setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        return this;
    }

    public PingbackInitializer setSendEnabled(boolean sendEnabled) {
        this.sendEnabled = sendEnabled;
        return this;
    }

    public PingbackInitializer setNetworkChangeEnabled(boolean networkChangeEnabled) {
        this.networkChangeEnabled = networkChangeEnabled;
        return this;
    }

    public PingbackInitializer setBizExceptionReporter(BizExceptionReporter reporter) {
        bizExceptionReporter = reporter;
        return this;
    }

    public PingbackInitializer setErrorReporter(ErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
        return this;
    }

    public PingbackInitializer setNetworkInfoProvider(NetworkInfoProvider provider) {
        this.networkInfoProvider = provider;
        return this;
    }

    public PingbackInitializer setCloudControlEnabled(boolean enabled) {
        this.cloudControlEnabled = enabled;
        return this;
    }

    /**
     * Unlike PingbackEnv.addInterceptor, null is stored here and passed on to the manager's
     * addInterceptor.
     */
    public PingbackInitializer addInterceptor(PingbackInterceptor interceptor) {
        if (interceptors == null) {
            interceptors = new ArrayList<>(5);
        }
        interceptors.add(interceptor);
        return this;
    }

    public PingbackInitializer setPingbackSwitchEnabled(boolean enabled) {
        this.pingbackSwitchEnabled = enabled;
        return this;
    }

    /**
     * The message names the missing part, so "Context" gives "Failed to initialize
     * PingbackManager, Context is Missing".
     */
    static class MissingNecessaryComponentException extends PingbackRuntimeException {
        private static final String MSG_FORMAT = "Failed to initialize PingbackManager, %s is Missing";

        public MissingNecessaryComponentException(String componentName) {
            super(String.format(MSG_FORMAT, componentName));
        }
    }
}
