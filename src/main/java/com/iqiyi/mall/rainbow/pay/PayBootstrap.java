/*
 * Prepares the shared network engine and the pay library, then records the app's version name,
 * which PayConfigImpl later reports. init runs these steps in that order, and a null application
 * skips all of them. The pay config is built at most once per process behind a static flag.
 * Network setup defers to whichever bootstrap initialised the NetAdapter first. setupPay passes
 * the context and order params straight to the pay library.
 */
package com.iqiyi.mall.rainbow.pay;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.iqiyi.basepay.a.e_2;
import com.iqiyi.mall.common.util.AppUtils;
import com.velreren.net.adapter.NetAdapter;

import pay.sdk.core.cashier.order.model.OrderParams;

public class PayBootstrap {
    /**
     * Static flag for the process: once set, later init calls skip registering the pay config
     * again.
     */
    private static boolean initialized;

    /**
     * Empty until init runs, and PayConfigImpl.d returns it, so that method reports "" before
     * then.
     */
    public static String versionName = "";

    public static void setupPay(Context context, OrderParams orderParams) {
        com.iqiyi.basepay.h.d_2.b(context, orderParams);
    }

    public static void init(Application application) {
        if (application == null) {
            return;
        }
        initNetwork(application);
        initPayConfig(application);
        versionName = AppUtils.getVersionName(application);
    }

    private static void initNetwork(Application application) {
        // The same check guards PingbackBootstrap.init, so whichever bootstrap reaches the NetAdapter first
        // decides its configuration.
        if (NetAdapter.getInstance().isInitialized()) {
            return;
        }
        org.velreren.net.RequestLogSwitch.setDebug(true);
        int cpuCount = Runtime.getRuntime().availableProcessors();
        boolean isMainProcess = application.getPackageName().equals(getProcessName(application));
        // 主进程按CPU核数配置线程数,其他进程使用固定值
        e.a.b.a.a.NetConfigBuilder configBuilder = new e.a.b.a.a.NetConfigBuilder();
        // The cache goes in the private app dir "http_cache", unlike PingbackBootstrap's
        // "net_cache", so where the cache lives depends on which bootstrap runs first.
        configBuilder.cacheDir(application.getDir("http_cache", Context.MODE_PRIVATE));
        configBuilder.debug(true);
        // For example, the main process on 8 cores gets primary pool sizes 8 and 64 and secondary
        // sizes 8 and 16. Any other process gets 2 and 4 for both pools.
        configBuilder.primaryPoolSize(isMainProcess ? cpuCount : 2, isMainProcess ? cpuCount * 8 : 4);
        configBuilder.secondaryPoolSize(isMainProcess ? cpuCount : 2, isMainProcess ? cpuCount * 2 : 4);

        NetAdapter engine = NetAdapter.getInstance();
        engine.setStackFactory(new e.a.b.a.AppStackFactory());
        engine.setConfig(configBuilder.build());
        engine.init(application);
    }

    private static void initPayConfig(Application application) {
        if (initialized) {
            return;
        }
        com.iqiyi.basepay.a.d_2.a builder = new com.iqiyi.basepay.a.d_2.a();
        builder.a(new PayConfigImpl());
        builder.a(new EmptyPayUserInfo());
        builder.a(new PayInitCallback());
        com.iqiyi.basepay.a.d_2 payConfig = builder.a();
        e_2.d().a(application, payConfig);
        // The flag is set only after the library call returns, so if that call throws, a later
        // init tries again.
        initialized = true;
    }

    private static String getProcessName(Application application) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every running process for this pid. If none matches, the method returns "" and the
        // caller treats the process as not the main one.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }


}
