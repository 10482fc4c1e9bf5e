// Stand-in for the vendor crash reporter SDK (com.xcrash.crashreporter, not served by any registry).
// It keeps the configuration, hands uncaught Java exceptions to the app's callback before the
// previous handler, and keeps and logs business error reports; nothing is uploaded.
package com.xcrash.crashreporter;

import android.content.Context;
import android.util.Log;

import com.xcrash.crashreporter.c.CrashCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrashReporter {
    private static final String TAG = "CrashReporter";
    private static final CrashReporter INSTANCE = new CrashReporter();

    private com.xcrash.crashreporter.c.CrashReportParams config;
    private String patchVersion;
    private boolean started;
    private final List<Map<String, Object>> reports = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    /** Init with the configuration. */
    public void init(Context context, com.xcrash.crashreporter.c.CrashReportParams config) {
        this.config = config;
    }

    /** Starts catching Java crashes. */
    public synchronized void start() {
        if (started || config == null) return;
        started = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable ex) {
                CrashCallback cb = config.getCallback();
                if (cb != null) {
                    JSONObject info = new JSONObject();
                    try {
                        info.put("thread", t.getName());
                        info.put("exception", String.valueOf(ex));
                        info.put("patch", String.valueOf(patchVersion));
                    } catch (JSONException ignored) {
                    }
                    cb.onCrash(info, 3, String.valueOf(ex));
                }
                if (previous != null) previous.uncaughtException(t, ex);
            }
        });
    }

    /** Patch version reported with crashes. */
    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }

    /** Business error report. */
    public void reportBizError(Throwable throwable, String level, String errorMsg, String type, Map<String, String> extra) {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("throwable", throwable);
        report.put("level", level);
        report.put("message", errorMsg);
        report.put("type", type);
        report.put("extra", extra);
        reports.add(report);
        Log.w(TAG, type + " " + level + " " + errorMsg + " " + extra, throwable);
    }

    /** The configuration given at init (null before). */
    public com.xcrash.crashreporter.c.CrashReportParams getConfig() {
        return config;
    }

    /** Whether Java crashes are being caught. */
    public boolean isStarted() {
        return started;
    }

    /** The business error reports given so far: throwable, level, message, type, extra. */
    public List<Map<String, Object>> getReports() {
        return new ArrayList<>(reports);
    }
}
