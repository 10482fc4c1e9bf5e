package com.velreren.net.adapter;

import android.content.Context;

import org.velreren.net.NetworkConfig;
import org.velreren.net.adapter.HttpStackFactory;

/**
 * Net adapter set-up: takes the settings and the stack factory, then starts the request layer
 * ({@link NetworkConfig}) for the context.
 */
public class NetAdapter {
    private static final NetAdapter INSTANCE = new NetAdapter();

    private NetworkConfig.Builder config;
    private HttpStackFactory stackFactory;

    public static NetAdapter getInstance() {
        return INSTANCE;
    }

    /** Whether the request layer is already started. */
    public boolean isInitialized() {
        return NetworkConfig.getInstance().isInitialized();
    }

    public void setConfig(NetworkConfig.Builder config) {
        this.config = config;
    }

    public void setStackFactory(HttpStackFactory stackFactory) {
        this.stackFactory = stackFactory;
    }

    public void init(Context context) {
        NetworkConfig.Builder builder = config != null ? config : new NetworkConfig.Builder();
        if (stackFactory != null) {
            builder.stackFactory(stackFactory);
        }
        NetworkConfig.getInstance().init(context == null ? null : context.getApplicationContext(), builder);
    }
}
