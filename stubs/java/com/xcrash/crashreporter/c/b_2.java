// Stand-in for the vendor crash reporter SDK (com.xcrash.crashreporter, not served by any registry):
// the configuration builder. The shrunk setters are kept by name and argument type; each records
// its value under that signature.
package com.xcrash.crashreporter.c;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private final Map<String, Object> values = new HashMap<>();
    private CrashCallback callback;

    private b_2 put(String key, Object v) {
        values.put(key, v);
        return this;
    }

    public b_2 a(String v) { return put("a(String)", v); }
    public b_2 b(String v) { return put("b(String)", v); }
    public b_2 c(String v) { return put("c(String)", v); }
    public b_2 d(String v) { return put("d(String)", v); }
    public b_2 e(String v) { return put("e(String)", v); }
    public b_2 f(String v) { return put("f(String)", v); }
    public b_2 g(String v) { return put("g(String)", v); }
    public b_2 h(String v) { return put("h(String)", v); }
    public b_2 i(String v) { return put("i(String)", v); }
    public b_2 a(int v) { return put("a(int)", v); }
    public b_2 b(int v) { return put("b(int)", v); }
    public b_2 c(int v) { return put("c(int)", v); }
    public b_2 d(int v) { return put("d(int)", v); }
    public b_2 e(int v) { return put("e(int)", v); }
    public b_2 f(int v) { return put("f(int)", v); }
    public b_2 g(int v) { return put("g(int)", v); }
    public b_2 a(boolean v) { return put("a(boolean)", v); }
    public b_2 b(boolean v) { return put("b(boolean)", v); }
    public b_2 c(boolean v) { return put("c(boolean)", v); }
    public b_2 d(boolean v) { return put("d(boolean)", v); }
    public b_2 e(boolean v) { return put("e(boolean)", v); }
    public b_2 f(boolean v) { return put("f(boolean)", v); }
    public b_2 g(boolean v) { return put("g(boolean)", v); }
    public b_2 h(boolean v) { return put("h(boolean)", v); }
    public b_2 a(String[] v) { return put("a(String[])", v); }

    public b_2 a(CrashCallback cb) {
        callback = cb;
        return this;
    }

    public CrashReportParams a() {
        return new CrashReportParams(values, callback);
    }
}
