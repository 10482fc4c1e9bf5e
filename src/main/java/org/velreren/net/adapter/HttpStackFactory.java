/*
 * Creates the HTTP stack from an Android context and a network configuration builder.
 */
package org.velreren.net.adapter;

import android.content.Context;

import org.velreren.net.NetworkConfig;
import org.velreren.net.stack.HttpStack;

public interface HttpStackFactory {
    HttpStack createStack(Context context, NetworkConfig.Builder networkConfig);
}
