// Stand-in for the vendor crash reporter SDK (com.xcrash.crashreporter, not served by any registry):
// the configuration builder. The shrunk setters are kept by name and argument type; each records
// its value under that signature.
package com.xcrash.crashreporter.c;

import java.util.HashMap;
import java.util.Map;

public class CrashReportParamsBuilder {
    private final Map<String, Object> values = new HashMap<>();
    private CrashCallback callback;

    private CrashReportParamsBuilder put(String key, Object v) {
        values.put(key, v);
        return this;
    }

    public CrashReportParamsBuilder a(String v) { return put("a(String)", v); }
    public CrashReportParamsBuilder b(String v) { return put("b(String)", v); }
    public CrashReportParamsBuilder c(String v) { return put("c(String)", v); }
    public CrashReportParamsBuilder d(String v) { return put("d(String)", v); }
    public CrashReportParamsBuilder e(String v) { return put("e(String)", v); }
    public CrashReportParamsBuilder f(String v) { return put("f(String)", v); }
    public CrashReportParamsBuilder g(String v) { return put("g(String)", v); }
    public CrashReportParamsBuilder h(String v) { return put("h(String)", v); }
    public CrashReportParamsBuilder i(String v) { return put("i(String)", v); }
    public CrashReportParamsBuilder a(int v) { return put("a(int)", v); }
    public CrashReportParamsBuilder b(int v) { return put("b(int)", v); }
    public CrashReportParamsBuilder c(int v) { return put("c(int)", v); }
    public CrashReportParamsBuilder d(int v) { return put("d(int)", v); }
    public CrashReportParamsBuilder e(int v) { return put("e(int)", v); }
    public CrashReportParamsBuilder f(int v) { return put("f(int)", v); }
    public CrashReportParamsBuilder g(int v) { return put("g(int)", v); }
    public CrashReportParamsBuilder a(boolean v) { return put("a(boolean)", v); }
    public CrashReportParamsBuilder b(boolean v) { return put("b(boolean)", v); }
    public CrashReportParamsBuilder c(boolean v) { return put("c(boolean)", v); }
    public CrashReportParamsBuilder d(boolean v) { return put("d(boolean)", v); }
    public CrashReportParamsBuilder e(boolean v) { return put("e(boolean)", v); }
    public CrashReportParamsBuilder f(boolean v) { return put("f(boolean)", v); }
    public CrashReportParamsBuilder g(boolean v) { return put("g(boolean)", v); }
    public CrashReportParamsBuilder h(boolean v) { return put("h(boolean)", v); }
    public CrashReportParamsBuilder a(String[] v) { return put("a(String[])", v); }

    public CrashReportParamsBuilder setCallback(CrashCallback cb) {
        callback = cb;
        return this;
    }

    public CrashReportParams build() {
        return new CrashReportParams(values, callback);
    }
}
