/*
 * Relays one broadcast action to a NetworkStatusListener. register keeps the application context,
 * subscribes this receiver for that action and stores the listener. Each matching broadcast then
 * hands the network status, read from the kept context, to the listener. unregister removes the
 * subscription; both register and unregister report failures to ExceptionReporter instead of
 * throwing.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velreren.baselib.net.NetworkStatusListener;
import com.velreren.baselib.utils.BaseUtils;

import org.teldetix.video.util.NetworkUtils;
import org.velreren.basecore.exception.ExceptionReporter;

/**
 * 监听免流状态更新
 */
public class BuyFreeNetDataReceiver extends BroadcastReceiver {
    private Context appContext;
    private static String TRAFFIC_STATUS_ACTION = "org.velreren.video.traffic.status_change";
    private NetworkStatusListener callback;

    public void register(Context context, NetworkStatusListener beyFreeNetDataListener) {
        if (context != null && beyFreeNetDataListener != null) {
            try {
                // The application context is kept rather than the one passed in, so the
                // registration and later status reads outlive the caller's component.
                appContext = context.getApplicationContext();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(TRAFFIC_STATUS_ACTION);
                appContext.registerReceiver(this, intentFilter);
                // The listener is stored only after registerReceiver returns, so if registration
                // throws, callback stays as it was and onReceive forwards nothing new.
                this.callback = beyFreeNetDataListener;
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || appContext == null) {
            return;
        }
        String action = BaseUtils.toStringOrDefault(intent.getAction(), "");
        if (TRAFFIC_STATUS_ACTION.equals(action) && callback != null) {
            if (appContext != null) {
                callback.onNetworkStatusChanged(NetworkUtils.getNetworkStatus(appContext));
            }
        }
    }

    public void unregister() {
        if (appContext != null) {
            try {
                // appContext is not cleared here.
                appContext.unregisterReceiver(this);
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
    }

}
