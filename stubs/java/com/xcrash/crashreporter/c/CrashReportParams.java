// Stand-in for the vendor crash reporter SDK (com.xcrash.crashreporter, not served by any registry):
// the settled configuration that c.CrashReportParamsBuilder builds.
package com.xcrash.crashreporter.c;

import java.util.HashMap;
import java.util.Map;

public class CrashReportParams {
    final Map<String, Object> values;
    final CrashCallback callback;

    CrashReportParams(Map<String, Object> values, CrashCallback callback) {
        this.values = new HashMap<>(values);
        this.callback = callback;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public CrashCallback getCallback() {
        return callback;
    }
}
