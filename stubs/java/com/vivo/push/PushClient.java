/* Stand-in for the vivo push SDK (com.vivo.push, a vendor SDK no registry serves). There is no
 * vendor push server here: turning push on gives this install a registration id of its own (kept in
 * preferences) and reports success; turning it off reports success. */
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushClient {
    private static PushClient sInstance;
    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) sInstance = new PushClient(context);
        return sInstance;
    }

    public void initialize() {
        initialized = true;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("vivo_push_standin", Context.MODE_PRIVATE);
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            if (listener != null) listener.onStateChanged(1002);
            return;
        }
        if (prefs().getString("reg_id", null) == null) {
            prefs().edit().putString("reg_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        if (listener != null) listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        if (listener != null) listener.onStateChanged(0);
    }

    public String getRegId() {
        return prefs().getString("reg_id", null);
    }
}
