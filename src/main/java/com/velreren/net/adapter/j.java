package com.velreren.net.adapter;

import android.content.Context;

import org.velreren.net.NetworkConfig;
import org.velreren.net.adapter.HttpStackFactory;

/**
 * Net adapter set-up: takes the settings and the stack factory, then starts the request layer
 * ({@link NetworkConfig}) for the context.
 */
public class j {
    private static final j INSTANCE = new j();

    private NetworkConfig.Builder config;
    private HttpStackFactory stackFactory;

    public static j b() {
        return INSTANCE;
    }

    /** Whether the request layer is already started. */
    public boolean a() {
        return NetworkConfig.getInstance().isInitialized();
    }

    public void a(NetworkConfig.Builder config) {
        this.config = config;
    }

    public void a(HttpStackFactory stackFactory) {
        this.stackFactory = stackFactory;
    }

    public void a(Context context) {
        NetworkConfig.Builder builder = config != null ? config : new NetworkConfig.Builder();
        if (stackFactory != null) {
            builder.stackFactory(stackFactory);
        }
        NetworkConfig.getInstance().init(context == null ? null : context.getApplicationContext(), builder);
    }
}
