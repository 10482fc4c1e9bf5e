package org.velreren.android.network.share.ipv6.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IPv6SharedPrefsStorage implements IPv6KeyValueStore {
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();
    private Context context;

    public IPv6SharedPrefsStorage(Context context) {
        // Keeps the application context so the caller's context is not retained.
        this.context = context.getApplicationContext();
    }

    @Override
    public void put(final String key, final String value) {
        // Writes run in order on a background thread because commit blocks. A get right after a put may still
        // see the old value.
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor p = context.getSharedPreferences("default", Context.MODE_PRIVATE).edit();
                p.putString(key, value);
                p.commit();
            }
        });
    }

    @Override
    public String get(String key) {
        SharedPreferences p = context.getSharedPreferences("default", Context.MODE_PRIVATE);
        // A missing key yields "" rather than null.
        return p.getString(key, "");
    }
}
