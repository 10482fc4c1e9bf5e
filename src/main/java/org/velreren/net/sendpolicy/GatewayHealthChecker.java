/*
 * Probes the gateway with keep-alive requests when the gateway tracker shows a higher fail rate
 * than the gateway-fallback tracker, and clears the gateway's record after enough consecutive
 * successful probes. checkGateway is the entry point; probe callbacks reschedule it through a
 * handler on the pool's handler thread, so probing continues until the rates reverse or the
 * success threshold is reached. lastCheckTime throttles probes across callers, and successCount
 * carries the success streak between callbacks.
 */
package org.velreren.net.sendpolicy;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.RequestLog;
import org.velreren.net.callback.KeepAliveCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.net.okhttp.KeepAliveConfig;
import org.velreren.net.thread.ThreadPoolManager;

/**
 * Handles the gateway health check.
 * If the fail rate of GatewaySendPolicy is higher than that of GatewayFallbackSendPolicy,
 * a keep-alive request is sent at most once per checkIntervalMs.
 * * |-- check fail: reset successCount and check again after checkIntervalMs.
 * * |-- check success: add successCount; after successThreshold successes reset the gateway fail rate,
 * * |   otherwise check again.
 */
public class GatewayHealthChecker {

    public static int successThreshold = 3;
    public static long checkIntervalMs = 60 * 1000;

    private AtomicInteger successCount = new AtomicInteger(0);
    FailRateTracker gatewayTracker = null;
    FailRateTracker fallbackTracker = null;

    private long lastCheckTime = 0;

    /**
     * Only message code 1 is handled; each one reruns checkGateway on the handler thread's looper.
     */
    private Handler handler = new Handler(ThreadPoolManager.getInstance().getHandlerThread().getLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    checkGateway();
                    break;
            }
        }
    };

    public GatewayHealthChecker() {
        gatewayTracker = SendPolicyRegistry.getInstance().getStats(GatewaySendPolicy.class);
        fallbackTracker = SendPolicyRegistry.getInstance().getStats(GatewayFallbackSendPolicy.class);
    }

    public void checkGateway() {
        // With the gateway no worse than the fallback, a partial success streak is discarded and
        // no probe is sent; the gateway tracker reports 0 below 0.3, so small gateway fail rates
        // end here.
        if (gatewayTracker.getFailRate() <= fallbackTracker.getFailRate()) {
            if (successCount.get() != 0) {
                successCount.set(0);
            }
            return;
        }

        // elapsedRealtime is monotonic, so wall-clock changes do not shift the throttle.
        long now = SystemClock.elapsedRealtime();
        if (now - lastCheckTime <= checkIntervalMs) {
            return;
        }
        // The unlocked test skips the lock in the common case; repeating it inside the lock keeps
        // two concurrent callers from both claiming the same slot and both probing.
        synchronized (this) {
            if (now - lastCheckTime <= checkIntervalMs) {
                return;
            }
            lastCheckTime = now;
        }


        KeepAliveConfig.sendKeepAlive(new KeepAliveCallback() {
            @Override
            public void onErrorResponse(HttpException e) {
                RequestLog.d("Gateway Check fail, continue to check.");
                successCount.set(0);
                // Removing pending code-1 messages first leaves at most one scheduled recheck.
                handler.removeMessages(1);
                handler.sendMessageDelayed(Message.obtain(handler, 1), checkIntervalMs);
            }

            @Override
            public void onResponse(Object o) {
                successCount.incrementAndGet();

                if (successCount.get() >= successThreshold) {
                    RequestLog.d("Gateway Check, success %d times, reset fail rate.", successCount.get());
                    // Zeroes every slot with a count of 2: the next sample only brings the count
                    // to 3, so the rate first changes on the second new sample, averaged over
                    // those two and two zero slots. No recheck is scheduled on this path.
                    gatewayTracker.reset(0.0f, (byte) 0, 2);
                    successCount.set(0);
                } else {
                    RequestLog.d("Gateway Check,, success %d times, continue.", successCount.get());
                    handler.removeMessages(1);
                    // The extra 100 ms keeps the rerun past the strict <= throttle test even if
                    // this callback fired right after lastCheckTime was set.
                    handler.sendMessageDelayed(Message.obtain(handler, 1), checkIntervalMs + 100);
                }
            }
        }, null);
    }
}
