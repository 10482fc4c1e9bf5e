/*
 * Creates an OkHttpStack for the given context and configuration, giving the library a factory
 * hook for plugging in this stack.
 */
package org.velreren.net.okhttp;

import android.content.Context;

import org.velreren.net.NetworkConfig;
import org.velreren.net.stack.HttpStack;
import org.velreren.net.adapter.HttpStackFactory;

/**
 * Okhttp stack factory
 *
 */
public class OkHttpStackFactory implements HttpStackFactory {

    @Override
    public HttpStack createStack(Context context, NetworkConfig.Builder networkConfig) {
        return new OkHttpStack(context, networkConfig);
    }
}
