/*
 * Rewrites http and https URLs so they go through an IP taken from a list fetched from fixed
 * dispatch endpoints. refreshSuperPipeIps runs two fetch tasks on a cached pool and blocks until
 * one stores a list in systemIps or both finish. If no list arrived, it tries a third endpoint on
 * the calling thread. resolveUrl triggers that refresh when no list is stored, then picks the
 * first or second IP per host from the index recorded by putHostIndex. A list is stored only while
 * systemIps is still null.
 */
package org.velreren.net.dispatch;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.velreren.net.RequestLog;

/**
 * 可根据不同的Url返回需要请求的Url信息
 */
public class SuperPipeManager {
	/**
	 * 默认取ip列表第一个ip
	 */
	public static int defaultIpIndex;
	/**
	 * 备用ip在列表中的位置
	 */
	public static int backupIpIndex = 1;
	/**
	 * 没有可用IP、以域名方式兜底时的类型
	 */
	public static int fallbackType = 3;

	private static ThreadPoolExecutor fetchExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	// 记录当前Host的IP索引
	private static ConcurrentHashMap<String, Integer> hostIpIndex = new ConcurrentHashMap<>();
	private static volatile String[] systemIps = null;
	private static final Object lock = new Object();
	private static OkHttpClient httpClient = new OkHttpClient.Builder()
			.connectTimeout(6, TimeUnit.SECONDS)
			.readTimeout(6, TimeUnit.SECONDS)
			.writeTimeout(6, TimeUnit.SECONDS)
			.callTimeout(10, TimeUnit.SECONDS)
			.build();


	public static void refreshSuperPipeIps() {
		RequestLog.d("refreshSuperPipeIP");
		//并发获取两个IP列表，每次最长等待6s
		AtomicInteger countDown = new AtomicInteger(2);
		// Both tasks share the counter and decrement it in fetchIps' finally block before they
		// notify, so the loop below can tell when both have given up.
		IpFetchTask task1 = new IpFetchTask("203.0.113.10", countDown);
		IpFetchTask task2 = new IpFetchTask("203.0.113.20", countDown);
		fetchExecutor.execute(task1);
		fetchExecutor.execute(task2);
		synchronized (lock) {
			// Waits in 6-second slices until a list is stored or both tasks are done, and each
			// task's notifyAll wakes it early. An interrupt restores the flag and returns without
			// trying the third endpoint.
			while (countDown.get() > 0 && systemIps == null) {
				try {
					RequestLog.d("start to wait...");
					lock.wait(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		if (systemIps == null) {
			// This last attempt runs synchronously with no counter, so it can block the caller up
			// to the client's 10-second call timeout.
			IpFetchTask task3 = new IpFetchTask("203.0.113.30", null);
			String[] ips = task3.fetchIps();
			if (ips != null && systemIps == null) {
				// The null check is repeated under the class lock so that a fetch task and this
				// fallback cannot both store a list; the first one to get the lock wins.
				synchronized (SuperPipeManager.class) {
					if (systemIps == null) {
						systemIps = ips;
					}
				}
			}
		} else {
			RequestLog.d("wait finished, get system ip.");
		}
	}

	public static ResolvedUrl resolveUrl(String url, boolean usePipe) {
		if (url == null) {
			return null;
		}

		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			RequestLog.d("unsupported scheme: %s", url);
			return null;
		}

		if (systemIps == null) {
			refreshSuperPipeIps();
		}

		final Uri uri = Uri.parse(url);
		String host = uri.getHost();
		// 获取Host当前使用的IP索引
		Integer ipIndex = hostIpIndex.get(host);
		String path = null;
		// path is the URL without its scheme, with host and query kept, and it is appended after
		// the chosen IP and a fixed segment.
		if (url.startsWith("https://")) {
			path = url.substring("https://".length());
		} else if (url.startsWith("http://")) {
			path = url.substring("http://".length());
		}
		// 当前使用默认IP且有备用IP时改用备用IP，否则使用第一个IP；没有IP时以域名兜底
		String  accessIp = "gateway.pipe.example";
		int type = fallbackType;
		if (systemIps != null && systemIps.length > 0) {
			// A recorded index equal to defaultIpIndex, with at least two IPs, selects the second
			// IP; anything else, including no record, uses the first. Example: with indices 0 and
			// 1, putHostIndex(host, 0) and two IPs give the second IP and type 1. No record gives
			// the first IP and type 0. With no list at all, the hostname fallback and fallbackType
			// 3 are kept.
			if (ipIndex == null || ipIndex != SuperPipeManager.defaultIpIndex || systemIps.length <= 1) {
				accessIp = systemIps[0];
				type = SuperPipeManager.defaultIpIndex;
			} else {
				accessIp = systemIps[1];
				type = SuperPipeManager.backupIpIndex;
			}
		}

		String superPipeUrl;
		if (usePipe) {
			superPipeUrl = "https://";
		} else {
			superPipeUrl = "http://";
		}
		superPipeUrl = superPipeUrl + accessIp + "/3f1/" + path;

		return new ResolvedUrl(superPipeUrl, type, host);
	}

	public static void putHostIndex(String host, int index) {
		hostIpIndex.put(host, index);
	}

    public static class ResolvedUrl {
    	String url;
    	int index;

		public ResolvedUrl(String theUrl, int theIndex, String host) {
			url = theUrl;
			index = theIndex;
		}

		public int getIndex() {
			return index;
		}

		public String getUrl() {
			return url;
		}
	}

	private static class IpFetchTask implements Runnable {

		private String ip;
		private AtomicInteger counter;

		public IpFetchTask(String theIp, AtomicInteger theCounter) {
			ip = theIp;
			counter = theCounter;
		}

		public String[] fetchIps() {
			// 从调度地址获取以";"分隔的IP列表
			String ipUrl = "https://" + ip + "/3f1";
			Request request = new Request.Builder().url(ipUrl).build();
			Call call = httpClient.newCall(request);
			BufferedReader bufferedReader = null;
			try {
				StringBuilder content = new StringBuilder();
				InputStream is = call.execute().body().byteStream();
				bufferedReader = new BufferedReader(new InputStreamReader(is));
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					content.append(line);
				}
				bufferedReader.close();
				// Lines are joined without separators and then split on ';'. Trailing empty parts
				// are dropped, but any other empty entry rejects the whole list. Example: a body
				// of ";" yields no entries and ends in null.
				String[] ips = content.toString().split(";");
				if (ips.length > 0) {
					// 逐个解析，无效的地址会抛出异常
					for (int i = 0; i < ips.length; ++i) {
						ips[i] = ips[i].trim();
						if (ips[i].isEmpty()) {
							return null;
						}
						// Each entry must pass InetAddress.getByName, whose UnknownHostException
						// is an IOException, so one bad entry makes the whole fetch return null.
						InetAddress.getByName(ips[i]);
					}
					RequestLog.d("fetch schedule system ip by %s successfully", ip);
					return ips;
				}
			} catch (IOException e) {
				RequestLog.e("fetch schedule system ip by %s failed.", ip);
				e.printStackTrace();
				return null;
			} finally {
				if (counter != null) {
					counter.decrementAndGet();
				}
				try {
					if (bufferedReader != null) {
						bufferedReader.close();
					}
				} catch (IOException e) {
				}
			}
			return null;
		}

		@Override
		public void run() {
			String[] ips = fetchIps();
			if (ips != null && systemIps == null) {
				synchronized (SuperPipeManager.class) {
					if (systemIps == null) {
						systemIps = ips;
					}
				}
			}
			//通知并行取IP的线程，有结果
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}
}
