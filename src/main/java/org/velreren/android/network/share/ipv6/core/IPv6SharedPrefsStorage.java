package org.velreren.android.network.share.ipv6.core;

import android.content.Context;
import android.content.SharedPreferences;

public class IPv6SharedPrefsStorage implements IPv6KeyValueStore {
    private Context context;

    public IPv6SharedPrefsStorage(Context context) {
        // Keeps the application context so the caller's context is not retained.
        this.context = context.getApplicationContext();
    }

    @Override
    public void put(final String key, final String value) {
        // Each write runs on a new thread because commit blocks. A get right after a put may still
        // see the old value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor p = context.getSharedPreferences("default", 0).edit();
                p.putString(key, value);
                p.commit();
            }
        }, "IPv6DefaultStorage").start();
    }

    @Override
    public String get(String key) {
        SharedPreferences p = context.getSharedPreferences("default", 0);
        // A missing key yields "" rather than null.
        String s = p.getString(key, "");
        return s;
    }
}
