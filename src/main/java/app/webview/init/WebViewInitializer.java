/*
 * Runs an optional on-demand WebView initialization step through one static entry point.
 * runInitializer looks up the configured Initializer and calls it. When none is configured it
 * falls back to a default that only logs. Any Exception thrown by the step is caught and logged,
 * so callers never see that failure.
 */
package app.webview.init;

import app.log.AppLog;

/**
 * Webview 模块的按需初始化入口。
 * 未配置初始化器时使用默认实现，不做任何初始化。
 */
public class WebViewInitializer {

    /**
     * 初始化接口。
     */
    public interface Initializer {
        void initialize();
    }

    private static Initializer initializer;

    /**
     * 默认的均不做任何初始化。
     */
    private static final Initializer defaultInitializer = new Initializer() {
        @Override
        public void initialize() {
            AppLog.verbose("WebViewOnDemandInitializer",  "Default on-demand initializer is running. Do nothing.");
        }
    };

    /**
     * 执行按需初始化。
     * 若已配置初始化器，则执行它；否则，走默认配置逻辑，不做初始化。
     */
    public static void runInitializer() {
        AppLog.verbose("WebViewOnDemandInitializer",  "Run on-demand initializer.");
        try {

            // An Error, unlike an Exception, is not caught here and still reaches the caller.
            getInitializer().initialize();
        } catch (Exception ignore) {
            AppLog.verbose("WebViewOnDemandInitializer", "Fail to run on-demand initializer.");
        }
    }

    /**
     * 获取已配置的初始化器，未配置时返回默认实现。
     */
    private static Initializer getInitializer() {
        return initializer == null ? defaultInitializer : initializer;
    }
}
