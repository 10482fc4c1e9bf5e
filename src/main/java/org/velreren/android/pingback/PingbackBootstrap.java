/*
 * Builds the standard setup for the "base" business. It registers the default URL and parameter
 * appenders, wraps a bizexception-module reporter, and configures a PingbackInitializer with
 * network, interceptor and reporting pieces before initializing it. The init overloads chain down
 * to the five-argument form, filling in a null context config, the DebugLog debug flag, a
 * PingbackLogAdapter reporter and no extra interceptor. After a successful run it makes "base" the
 * default business key, and initialization failures surface only through the error reporter.
 */
package org.velreren.android.pingback;

import android.content.Context;

import com.velreren.baselib.net.NetworkUtil;

import org.velreren.android.bizexception.ExceptionReportBuilder;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.bizreport.BizExceptionReporter;
import org.velreren.android.pingback.context.BasePingbackContext;
import org.velreren.android.pingback.context.QyPingbackContext;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.extension.interceptor.DefaultInterceptor;
import org.velreren.android.pingback.log.PingbackLogAdapter;
import org.velreren.android.pingback.params.GlobalParamsAppender;
import org.velreren.android.pingback.params.LangParamsAppender;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.network.NetworkInfoProvider;
import org.velreren.android.pingback.parameters.ParameterAppenders;
import org.velreren.android.pingback.report.ErrorReporter;

/**
 * helper class to init the Pingback SDK
 */
public class PingbackBootstrap {
    @Deprecated
    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, BasePingbackContext pingbackContext) {
        init(context, pingbackContext, DebugLog.isDebug());
    }

    public static void init(Context context, BasePingbackContext pingbackContext, boolean isDebugMode) {
        init(context, pingbackContext, isDebugMode, new PingbackLogAdapter());
    }

    public static void init(Context context, BasePingbackContext pingbackContext, boolean isDebugMode,
                                  ErrorReporter errorReporter) {
        init(context, pingbackContext, isDebugMode, errorReporter, null);
    }

    public static void init(Context context, BasePingbackContext pingbackContext, boolean isDebugMode,
                            ErrorReporter errorReporter, PingbackInterceptor interceptor) {

        BizExceptionReporter bizExceptionReporter = new BizExceptionReporter() {
            @Override
            public void report(String tag, String msg, Throwable t, boolean isFatal, int errCode) {
                ExceptionReportBuilder builder = ExceptionReportBuilder.create();
                builder.setModule("analytics");
                // Reports go to the analytics module at level 2, with errCode passed to
                // setProportion alongside 100.
                builder.setLevel(2);
                builder.setTag(tag);
                builder.setProportion(errCode, 100);
                builder.setDesc(msg);
                builder.setThrowable(t, isFatal);
                builder.report();
            }
        };

        GlobalParamsAppender globalParamsAppender = new GlobalParamsAppender();
        // URL and appender setup happens outside the try, so it stays in place even if
        // initialization throws.
        ParameterAppenders urlConfig = ParameterAppenders.getInstance();
        urlConfig.setDefaultUrl("http://msg.pingback.example/v5/alt/act");
        urlConfig.setDefaultAppender(globalParamsAppender);
        urlConfig.addGlobalAppender(new LangParamsAppender());
        // Both act paths share the same GlobalParamsAppender instance used as the default, while
        // LangParamsAppender is added through addGlobalAppender.
        urlConfig.setAppender("/v5/alt/act", globalParamsAppender);
        urlConfig.setAppender("/v5/mbd/act", globalParamsAppender);

        BasePingbackContext contextConfig = pingbackContext;
        if (contextConfig == null) {
            // A null context falls back to a new QyPingbackContext, so the initializer always
            // receives a non-null config here.
            contextConfig = new QyPingbackContext();
        }

        try {
            PingbackInitializer initializer = new PingbackInitializer(context, "base", contextConfig);
            initializer.setErrorReporter(errorReporter);
            initializer.setNetworkInfoProvider(new NetworkInfoProviderImpl());
            initializer.setDebugEnabled(isDebugMode);

            initializer.addInterceptor(new DefaultInterceptor());
            initializer.setBizExceptionReporter(bizExceptionReporter);
            initializer.setNetworkChangeEnabled(true);
            // Cloud control is on and remote switch requests are off. PingbackInitializer copies
            // these into the global CloudControlManager flags only when its bizKey matches the
            // default key at that moment.
            initializer.setCloudControlEnabled(true);
            initializer.setPingbackSwitchEnabled(false);
            initializer.setSendEnabled(true);

            if (interceptor != null) {
                // The caller's interceptor is added after DefaultInterceptor, and that order is
                // kept when they are handed to the manager.
                initializer.addInterceptor(interceptor);
            }

            initializer.initialize();
            DefaultPingback.setDefaultBizKey("base");
            // Turns PingbackConfig debug checking off after initialize, overriding any debug value
            // the initializer applied.
            DefaultPingback.setCheckEnabled(false);
        } catch (PingbackRuntimeException e) {
            // Only PingbackRuntimeException is caught; with a null reporter the failure is dropped
            // without a trace.
            if (errorReporter != null) {
                errorReporter.report("EE.PingbackManager", e);
            }
        }
    }

    /**
     * Adapts NetworkUtil's type-name and availability checks to the SDK's NetworkInfoProvider
     * interface.
     */
    private static class NetworkInfoProviderImpl implements NetworkInfoProvider {
        @Override
        public String getNetworkType(Context context) {
            return NetworkUtil.getNetworkTypeName(context);
        }

        @Override
        public boolean isNetworkConnected(Context context) {
            return NetworkUtil.isNetworkAvailable(context);
        }
    }
}
