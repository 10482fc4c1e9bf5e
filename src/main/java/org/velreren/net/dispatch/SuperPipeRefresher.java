/*
 * Refreshes the super-pipe IP list when the network status becomes 3G, 4G, 5G or Wi-Fi, ignoring
 * changes within 3000 ms of the last accepted one.
 */
package org.velreren.net.dispatch;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

import org.velreren.net.RequestLog;
import org.velreren.net.netstatus.NetworkStatusListener;
import org.velreren.net.thread.ThreadPoolManager;
import org.velreren.net.toolbox.NetworkUtils;

public class SuperPipeRefresher implements NetworkStatusListener {
	private AtomicLong lastRefreshTime = new AtomicLong(0);

	@Override
	public void onNetworkStatusChanged(NetworkUtils.NetworkStatus status) {
		if (status == NetworkUtils.NetworkStatus.MOBILE_4G || status == NetworkUtils.NetworkStatus.MOBILE_5G
			|| status == NetworkUtils.NetworkStatus.MOBILE_3G || status == NetworkUtils.NetworkStatus.WIFI) {
			// elapsedRealtime is monotonic, so wall-clock changes cannot skip or force a refresh.
			long current = SystemClock.elapsedRealtime();
			if (current - lastRefreshTime.get() < 3000) {
				RequestLog.d("refresh super pipe ip too frequently, ignore it.");
				return;
			}
			lastRefreshTime.set(current);
			// Runs on the IO executor because refreshSuperPipeIps blocks while it waits for the
			// fetches.
			ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
				@Override
				public void run() {
					SuperPipeManager.refreshSuperPipeIps();
				}
			});
		}
	}
}
