/*
 * Application base that keeps a static reference to itself and initializes app, device, router and
 * image-loading utilities in onCreate. Crash reporting is set up separately through the static
 * initXCrash, which configures a params builder, builds it and starts the reporter with a shared
 * callback that only logs crash data. reportBizErrorEx sends business errors through the same
 * reporter.
 */
package com.iqiyi.mall.common.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.iqiyi.mall.common.config.RouterConfig;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.xcrash.crashreporter.c.CrashReportParams;
import com.xcrash.crashreporter.c.CrashReportParamsBuilder;
import com.xcrash.crashreporter.c.CrashCallback;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MallBaseApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    protected static MallBaseApplication INSTANCE;

    public static Context getInstance() {
        return INSTANCE;
    }

    /**
     * Kept separate from onCreate, so the caller decides when crash reporting starts. The chained
     * builder calls are applied in this order and then built once.
     */
    public static void initXCrash(Context context) {
        String versionName = AppUtils.getVersionName(context);
        CrashReportParamsBuilder builder = new CrashReportParamsBuilder();

        builder.a("YOUR_XCRASH_APP_KEY");
        builder.f(50);
        builder.g("2");
        builder.e("22");
        builder.f("401");
        builder.i(versionName);
        builder.b(true);
        builder.c(true);
        builder.d(false);
        builder.d("cn_s");
        builder.h(DeviceUtil.getDeviceID());
        builder.setCallback(crashCallback);
        builder.a(true);
        builder.g(false);
        builder.e(true);
        builder.f(true);
        builder.g(5);
        // Regex patterns that match thread names such as ones beginning "Binder:" or containing
        // "Render"/"render".
        builder.a(new String[]{
                "^Binder:.*",
                ".*(R|r)ender.*",
        });
        builder.b(1);
        builder.c(2000);
        builder.d(1000);
        builder.a(100);
        builder.b("1");
        builder.e(500);
        builder.c("0.0001");
        builder.h(false);

        CrashReportParams config = builder.build();
        // The reporter is initialized with the built config before it is started, and the patch
        // version is set last.
        com.xcrash.crashreporter.CrashReporter.getInstance().init(context, config);
        com.xcrash.crashreporter.CrashReporter.getInstance().start();
        com.xcrash.crashreporter.CrashReporter.getInstance().setPatchVersion("1.0");
    }

    /**
     * 上报错误信息
     *
     * @param extraMsg
     * @param level
     * @param errorMsg
     */
    public static void reportBizErrorEx(Map<String, String> extraMsg, String level,
                                        String errorMsg) {
        // Each report wraps a fresh RuntimeException with the fixed message "mall_app_exception",
        // with level, message, a fixed "warning" tag and the caller's extra map.
        com.xcrash.crashreporter.CrashReporter.getInstance()
                .reportBizError(new RuntimeException("mall_app_exception"), level, errorMsg, "warning",
                        extraMsg);
    }

    /**
     * Static field, so it is set during class initialization, before initXCrash passes it to the
     * builder.
     */
    static CrashCallback crashCallback = new CrashCallback() {
        @Override
        public JSONObject getAppData(String type, boolean onCrashHandler, int violation) {
            // Returns null, so no extra app data is supplied.
            return null;
        }

        @Override
        public boolean disableUploadCrash() {
            // Returning false leaves crash upload enabled.
            return false;
        }

        @Override
        public void onCrash(JSONObject crashInfo, int violation, String nativeFile) {
            Log.i("crash", "onCrash:" + crashInfo.toString() + " type:" + violation);

            // Logs each key separately. A key whose getString fails prints its stack trace and the
            // loop continues with the next key.
            for (Iterator<String> iterator = crashInfo.keys(); iterator.hasNext(); ) {
                final String key = iterator.next();
                try {
                    Log.i("crash", "key: " + key + "    value:" + crashInfo.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // For violation 3 nativeFile is logged; 2 and 1 log only the fixed labels "ANR" and
            // "Native crash".
            if (violation == 3) {
                Log.i("crash", "message:" + nativeFile);
            } else if (violation == 2) {
                Log.i("crash", "ANR");
            } else if (violation == 1) {
                Log.i("crash", "Native crash");
            }
        }
    };

    @Override public void onCreate() {
        super.onCreate();
        // Set before the util setup calls, so anything they trigger can already reach getInstance.
        INSTANCE = this;
        AppUtils.onCreate(this);
        DeviceUtil.config(this);
        RouterConfig.configureRouter(this);
        FrescoUtil.initialize(this);
    }
}
