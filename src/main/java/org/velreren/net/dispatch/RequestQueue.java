package org.velreren.net.dispatch;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.Request;
import org.velreren.net.RequestLog;
import org.velreren.net.stack.HttpStack;

/**
 * 负责HTTP请求的发起及结果的分发，
 */
public class RequestQueue {

	private CacheDispatcher cacheDispatcher;
	private SpecialDispatcher specialDispatcher;

	private AtomicInteger sequenceGenerator = new AtomicInteger();
	/*
	 * Staging area for requests that already have a duplicate request in flight。
	 * 用户存储相同url的请求列表（存在一个正在执行的相同url的请求状况下，当前的url的请求没有被处理过）。
	 */
	private final Map<String, Queue<Request<?>>> waitingRequests = new HashMap<String, Queue<Request<?>>>();
	
	/**
	 * 保持所有当前的请求
	 */
	private final Set<Request<?>> currentRequests = new HashSet<Request<?>>();
	
	/** 负责缓存数据的请求 Cache access queue. */
	private final PriorityBlockingQueue<Request<?>> cacheQueue =
			new PriorityBlockingQueue<Request<?>>();
	
	/** 负责网络的请求 Network access queue. */
	private final PriorityBlockingQueue<Request<?>> networkQueue =
			new PriorityBlockingQueue<Request<?>>();
	
	/** 负责预解析、intercept等的的请求 Special result analysis before handling queue. */
	private final PriorityBlockingQueue<Request<?>> specialQueue =
			new PriorityBlockingQueue<Request<?>>();

	private final HttpStack httpStack;
	private final ResponseCache responseCache;
	private List<NetworkDispatcher> networkDispatchers;

	private AtomicInteger threadCount = new AtomicInteger(0);

	//线程核心数量
	private final int coreThreads;
	//线程最大数量
	private final int maxThreads;
	/**
	 * 判断是否移除非核心线程时，线程数所乘的因子
	 */
	private int dispatchFactor = 1;
	/**
	 * 用于分发请求结果的回调
	 */
	private final ResponseDelivery responseDelivery;

	private boolean useSuperPipe = false;
    private PipeDispatcher pipeDispatcher = null;

	public RequestQueue(HttpStack httpStack, ResponseCache responseCache, 
			int maxThreads, int coreThreads, boolean useSuperPipe) {
		this.httpStack = httpStack;
		this.responseCache = responseCache;
		this.networkDispatchers = Collections.synchronizedList(new ArrayList<NetworkDispatcher>());
		this.responseDelivery = new ResponseDelivery(new Handler(Looper.getMainLooper()));
		this.maxThreads = maxThreads;
		this.coreThreads = coreThreads;
		this.useSuperPipe = useSuperPipe && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Cancels all requests in this queue for which the given filter applies.
	 * 主要是取消正在执行的
	 *
	 * @param filter The filter used to determine which requests to cancel.
	 */
	private void cancelMatching(RequestFilter filter) {
		synchronized (currentRequests) {
			for (Request<?> request : currentRequests) {
				if (filter.matches(request)) {
					request.cancel();
				}
			}
		}
	}

	/**
	 * 根据当前线程数目和正在执行的请求数目来判断是否要新增一个线程，是的话则调用{@link #addNetworkDispatcher()}方法
	 * 暂定规则：
	 * 1.如果当前线程数<核心线程数量，且有请求待处理，则添加一个新线程
	 * 2.如果当前线程数<最大线程数量，且执行线程小于请求，则添加一个新线程
	 *
	 * @return 如果是，则需要新建一个线程
	 */
	private boolean shouldAddThread() {
		int cur = threadCount.intValue();
		int requestNum = networkQueue == null ? 0 :networkQueue.size();
		// 第一个表达式：线程数<核心线程数量，且有请求待处理，则添加一个新线程
		boolean shouldAdd = (cur < coreThreads && requestNum > 0);
		// 第二个表达式：可以开启新的线程（小于最大值），且执行线程小于请求
		shouldAdd = shouldAdd || (cur < maxThreads && cur < requestNum);
		if (RequestLog.isDebug) {
			if (shouldAdd) {
				// add new thread
				RequestLog.i("RequestQueue-> add new thread. curThreadNum:%s,requNum:%s",cur,requestNum);
			} else {
				// don't add new thread 
				RequestLog.i("RequestQueue-> don't add new thread. curThreadNum:%s,requNum:%s",cur,requestNum);
			}
		}
		return shouldAdd;
	}

	/**
	 * 新建一个NetworkDispatcher线程，加入到networkDispatchers，然后调用start()，使其加入到处理
	 */
	private void addNetworkDispatcher() {
		NetworkDispatcher networkDispatcher =
				new NetworkDispatcher(this, networkQueue, responseCache, 
						httpStack, responseDelivery, incrementThreadCount());
		networkDispatchers.add(networkDispatcher);
		//线程数未超过核心线程数量时，标记为核心线程
		if (threadCount.intValue() <= coreThreads) {
			networkDispatcher.setCoreThread(true);
		}
		networkDispatcher.start();
		
		if(RequestLog.isDebug){
			RequestLog.i("RequestQueue->current Thread num:%s",threadCount.intValue());
		}
	}

	/**
	 * Gets a sequence number.
	 */
	public int nextSequence() {
		return sequenceGenerator.incrementAndGet();
	}

	/**
	 * 增加线程计数
	 *
	 * @return 增加后的线程数
	 */
	public int incrementThreadCount() {
		return threadCount.incrementAndGet();
	}

	/**
	 *  开启调度器以及IO执行Dispatcher
	 */
	public void start() {
		// Make sure any currently running dispatchers are stopped.
		stop();

		// Create the cache and special dispatchers, then either the pipe dispatcher or one network dispatcher.
		cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, httpStack, responseDelivery);
		cacheDispatcher.start();

		specialDispatcher = new SpecialDispatcher(specialQueue, responseCache, responseDelivery);
		specialDispatcher.start();

		if (useSuperPipe) {
			pipeDispatcher = new PipeDispatcher(networkQueue, responseCache, httpStack, responseDelivery);
			pipeDispatcher.start();
		} else {
			addNetworkDispatcher();
		}
	}

	/**
	 * 中断所有的执行
	 */
	public void stop() {
		if (cacheDispatcher != null) {
			cacheDispatcher.quit();
		}
		if (specialDispatcher != null) {
			specialDispatcher.quit();
		}
		for (int i = 0; i < networkDispatchers.size(); i++) {
			if (networkDispatchers.get(i) != null) {
				networkDispatchers.get(i).quit();
			}
		}
		networkDispatchers.clear();
		threadCount.set(0);

		if (pipeDispatcher != null) {
			pipeDispatcher.quit();
		}
	}

	/**
	 * 从networkDispatchers中删除dispatcher
	 *
	 * @param dispatcher
	 */
	private void removeNetworkDispatcher(NetworkDispatcher dispatcher) {
		if (dispatcher == null || networkDispatchers == null) {
			return;
		}
		if (networkDispatchers.remove(dispatcher)) {
			if (RequestLog.isDebug) {
				RequestLog.i("RequestQueue->removeNetworkDispatcher success!");
			}
			decrementThreadCount();
		}
	}

	/**
	 * Cancel all requests who has the specific tag.
	 * 根据tag来取消请求
	 * @param tag
	 */
	public void cancelAll(final String tag) {
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		cancelMatching(new RequestFilter() {
			@Override
			public boolean matches(Request<?> request) {
				boolean match = tag.startsWith(request.getTag());
				if (RequestLog.isDebug) {
					RequestLog.i("cancel All: apply result %s, tag %s", match + "", request.getTag());
				}
				return match;
			}
		});

		Queue<Request<?>> retain;
		synchronized (waitingRequests) {
			retain = waitingRequests.remove(tag);
		}
		if (retain != null) {
			RequestLog.i("cancal waiting request %d", retain.size());
			synchronized (currentRequests) {
				for (Request<?> request : retain) {
					currentRequests.remove(request);
				}
			}
		} else {
			RequestLog.i("cancel waiting request null");
		}
	}

	/**
	 * 用于通知相同请求的排队请求（检查waitingRequests）并且出队并在队列中。
	 * 用于接收一个请求执行结束的通知
	 * @param request request finished
	 * @param <T>
	 */
	public <T> void finish(Request<T> request) {
		// Remove from the set of requests currently being processed.
		synchronized (currentRequests) {
			currentRequests.remove(request);
		}

		if (request.shouldCache()) {
			synchronized (waitingRequests) {
				String cacheKey = request.getCacheKey();
				Queue<Request<?>> waitingRequests = this.waitingRequests.remove(cacheKey);
				if (waitingRequests != null) {
					if (RequestLog.isDebug) {
						RequestLog.d(
								"Releasing %d waiting requests for cacheKey=%s.",
								waitingRequests.size(), cacheKey);
					}
					// Process all queued up requests. They won't be considered as in flight, but
					// that's okay since the cache should hold the response already.
					cacheQueue.addAll(waitingRequests);
				}
			}
		}
	}

	/**
	 * 添加一个请求到请求队列等待执行 normal request only
	 *
	 * @param request
	 * @return {@link Request} to track the request.
	 */
	public <T> Request<T> add(Request<T> request) {
		// Tag the request as belonging to this queue and add it to the set of current requests.
		request.setRequestQueue(this);

		synchronized (currentRequests) {
			//没有开启超级管道（多链接），则试图开启一个新子线程执行请求
			if(!useSuperPipe){
				if (shouldAddThread()) {
					addNetworkDispatcher();
				}
			}
			currentRequests.add(request);
		}
		request.setSequence(nextSequence());
		request.addMarker("add-to-queue");

		request.getMetrics().onAddToQueue();
		request.getMetrics().setMaxThreadCount(this.maxThreads);

		if(RequestLog.isDebug){
			RequestLog.i("request add and cache mode:%s", request.getCacheMode());
			request.addMarker("request cache mode:"+request.getCacheMode());
			RequestLog.i("request seq = %d, url = %s", request.getSequence(), request.getUrl());
		}

		// Special requests go to the special queue; uncacheable requests go straight to the network.
		if (request.isSpecialRequest()) {
			specialQueue.add(request);
			return request;
		} else if (!request.shouldCache()) {
			networkQueue.add(request);
			return request;

		}
		// User can specify whether or not we allow the duplicated requests by request.
		// Insert request into stage if there's already a request with the same cache key in flight.

		synchronized (waitingRequests) {
			String cacheKey = request.getCacheKey();
			if (waitingRequests.containsKey(cacheKey)) {
				request.getMetrics().setRepeated(true);
				if (request.getRepeatType() == Request.REPEATTYPE.ABORT) {
					if (RequestLog.isDebug) {
						RequestLog.d("Request for cacheKey=%s is in flight, and repeat type is abort so just abort.", cacheKey);
					}
					// Request for cacheKey is in flight, and repeat type is abort so just do abort
					synchronized (currentRequests) {
						currentRequests.remove(request);
					}
					return request;
				}
				// There is already a request in flight. Queue up.
				Queue<Request<?>> stagedRequests = waitingRequests.get(cacheKey);
				if (stagedRequests == null) {
					stagedRequests = new LinkedList<Request<?>>();
				}
				stagedRequests.add(request);
				waitingRequests.put(cacheKey, stagedRequests);
				if (RequestLog.isDebug) {
					RequestLog.d("Request seq = %d for cacheKey=%s is in flight, putting on hold.", request.getSequence(), cacheKey);
				}
			} else {
				// Insert 'null' queue for this cacheKey, indicating there is now a request in
				// flight.
				waitingRequests.put(cacheKey, null);
				cacheQueue.add(request);
			}
			return request;
		}
	}

	/**
	 * 减少线程计数
	 *
	 * @return 减少后的线程数
	 */
	public int decrementThreadCount() {
		return threadCount.decrementAndGet();
	}

	/**
	 * 如果调度器不是核心线程，且当前等待的网络请求数<线程数*dispatchFactor，
	 * 则不论networkDispatcher是什么状态，都移除它。
	 *
	 * @param dispatcher
	 * @return 成功移除返回true
	 */
	public synchronized boolean shouldRemoveDispatcher(NetworkDispatcher dispatcher) {
		int requCount = networkQueue == null ? 0 : networkQueue.size();
		int curThreadCount = threadCount.intValue();
		// 调试时可用的值
		if (RequestLog.isDebug) {
			RequestLog.i("RequestQueue->requCount:%s,curThreadCount:%s,dispatch is core:%s", "" + requCount, "" + curThreadCount, dispatcher.isCoreThread() + "");
		}
		if (!dispatcher.isCoreThread() && curThreadCount * dispatchFactor > requCount) {
			removeNetworkDispatcher(dispatcher);
			return true;
		}
		return false;
	}

	public interface RequestFilter {
		boolean matches(Request<?> request);
	}
}
