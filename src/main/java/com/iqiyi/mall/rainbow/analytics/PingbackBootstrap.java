/*
 * Sets up the network engine and the pingback manager in the app's main process, and keeps the
 * resulting manager in a static field that every PingbackSender helper reads. init must run before
 * any report is sent. Until it does, or when it returns early in another process,
 * getPingbackInstance returns null and the senders skip silently. The class also supplies a fresh
 * request id for each event and the fixed platform name.
 */
package com.iqiyi.mall.rainbow.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.util.DigestUtil;
import com.velreren.net.adapter.NetAdapter;

import java.io.File;

import org.velreren.android.pingback.DefaultPingback;
import org.velreren.android.pingback.PingbackInitializer;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.context.QyContext;

public class PingbackBootstrap {
    /**
     * Null until init finishes in the main process, and assigned again on every later init call
     * there; it is read with no synchronisation.
     */
    private static PingbackManager pingbackInstance;

    public static void init(Context context) {
        // Returns early in any process whose name differs from the package name, so secondary
        // processes never get a pingback manager and all their sends are dropped.
        if (!TextUtils.equals(AppUtils.getProcessName(), context.getPackageName())) {
            return;
        }

        QyContext.initAppContext(context);

        e.a.b.a.a.NetConfigBuilder configBuilder = new e.a.b.a.a.NetConfigBuilder();
        configBuilder.cacheDir(new File(context.getCacheDir(), File.separator+"net_cache"));
        configBuilder.primaryPoolSize(4, 8);

        // This builder is applied only when NetAdapter.getInstance().isInitialized() is false. If PayBootstrap configured the NetAdapter
        // first, its settings stay.
        if (!NetAdapter.getInstance().isInitialized()) {
            NetAdapter engine = NetAdapter.getInstance();
            engine.setConfig(configBuilder.build());
            engine.setStackFactory(new e.a.b.a.AppStackFactory());
            engine.init(context);
        }

        // PingbackContextImpl supplies the identity fields stamped on each report. Debug output
        // follows the release-mode flag, while sending is forced on and cloud control forced off.
        PingbackInitializer initializer = new PingbackInitializer(context,
                context.getPackageName(), new PingbackContextImpl(context));
        initializer.setDebugEnabled(!AppConfig.getInstance().isReleaseMode());
        initializer.setSendEnabled(true);
        initializer.setCloudControlEnabled(false);
        pingbackInstance = initializer.initAndGet();

        DefaultPingback.setDefaultBizKey(context.getPackageName());
    }

    /*
     * 获取pingbackInstance
     * */
    @NonNull
    public static PingbackManager getPingbackInstance() {
        return pingbackInstance;
    }

    /*
     * 生成一个requestId
     * */
    public static String generateRequestId() {
        // Hashes device id, current millis and a random double joined as text, e.g. "dev1" + 1000
        // + 0.42 becomes "dev110000.42", into an MD5 hex string, so two calls in the same
        // millisecond still differ through the random part.
        return DigestUtil.getInstance().md5Hex(DeviceUtil.getDeviceID() + System.currentTimeMillis() + Math.random());
    }

    /*
     * 获取平台名称
     * */
    public static String getPlatformName() {
        return "android";
    }
}
