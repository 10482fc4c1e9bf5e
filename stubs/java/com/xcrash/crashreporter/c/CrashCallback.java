// Stand-in for the vendor crash reporter SDK (com.xcrash.crashreporter, not served by any registry):
// the app's crash callback.
package com.xcrash.crashreporter.c;

import org.json.JSONObject;

public interface CrashCallback {
    JSONObject getAppData(String type, boolean onCrashHandler, int violation);

    boolean disableUploadCrash();

    void onCrash(JSONObject crashInfo, int violation, String nativeFile);
}
