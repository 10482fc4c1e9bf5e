/*
 * Bridges player requests to the shared network library: buildRequest turns a PlayerRequestImpl
 * into a library Request, and execute, sendRequest and sendRequestCallbackInWorkThread run that
 * request either synchronously or asynchronously. Asynchronous results are wrapped in
 * HttpResponseJob objects. Successes are run at once on the thread the library calls back on, and
 * errors are posted to the job manager. initHttpManager configures the shared NetworkConfig and
 * registers the RequestInterceptor on it. cancelRequest flags the player request and cancels by
 * URL through that same config.
 */
package org.teldetix.video.adapter.sdk.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestPerformanceDataCallback;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.playernetwork.response.HttpResponseJob;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.net.NetworkConfig;
import org.velreren.net.NetworkResponse;
import org.velreren.net.Request;
import org.velreren.net.RequestLog;
import org.velreren.net.callback.HttpErrorListener;
import org.velreren.net.callback.KeepAliveCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.net.performance.PerformanceDataListener;
import org.velreren.net.response.HttpResponse;

/**
 * 基于OkHttp的基本请求封装和Adapter
 *
 */
public class OkHttpRequestAdapter extends BaseRequestAdapter
{
	/**
	 * 停止运行中的请求
	 */
	@Override
	public void cancelRequest(PlayerRequestImpl request)
	{
		if(request == null)
			return;

		// The cancel flag turns a second call into a no-op, so the library cancel runs at most
		// once for each request object.
		if(!request.isCancel()){
			request.setCancel();
			NetworkConfig.getInstance().cancelRequest(request.getRequestUrl());
		}
	}
	
	/**
	 * 同步请求
	 */
	@Override
	public <T> T execute(Context context, PlayerRequestImpl<T> request, Object... params)
	{
		Request req = buildRequest(context, request, params);
		NetworkResponse resp = req.executeSync();

		// Only a successful response with a non-null result is returned. The cast to T is
		// unchecked, so a mismatched generic type fails at the caller, not here.
		if (resp != null && resp.result != null && resp.isSuccess()) {
			return (T) resp.result;
		}

		// When resp is null, status and success are logged as empty strings. Every failure returns
		// null, so callers cannot tell a network error from a bad status.
		DebugLog.logMessage("OKHttpRequestAdapter", new StringBuilder().append("url = ").append(request.getRequestUrl()).append(" response.statusCode = ").append(resp == null ? "" : Integer.valueOf(resp.statusCode)).append(" response.isSuccess = ")
				.append(resp == null ? "" : Boolean.valueOf(resp.isSuccess())).toString());

		return null;
	}

	@Override
	public String getHttpExceptionInfo(Object exception) {
		// Null gives an empty string, and anything that is not an HttpException falls back to its
		// toString.
		if (exception == null) {
			return "";
		}
		if (exception instanceof HttpException) {
			StringBuilder cs = new StringBuilder();
			HttpException httpException = (HttpException)exception;
			HttpResponse netWorkResponse = httpException.getNetworkResponse();
			// The response fields are used when a network response exists; otherwise the cause's
			// message is the only extra detail before the exception's own message and network
			// time.
			if (netWorkResponse != null) {
				cs.append("{statusCode}:").append(netWorkResponse.statusCode).append(";{finalUrl}:").append(netWorkResponse.reasonPhrase).append(";");
			}else{
				Throwable throwable = httpException.getCause();
				if (throwable != null) {
					cs.append("{getCause}:").append(throwable.getMessage()).append(";");
				}
			}
			cs.append("{ExceptionMessage}:").append(httpException.getMessage()).append(";{NetworkTimeMs}:").append(httpException.getNetworkTimeMs());
			return cs.toString();
		}
		return exception.toString();
	}

	/**
	 * 异步请求，callback回调是主线程
	 */
	@Override
	public void sendRequest(Context context, PlayerRequestImpl request, final IPlayerRequestCallBack callBack, Object... params)
	{
		// Delegates with a null response adapter, so the success job carries no adapter.
		sendRequest(context, request, callBack, null, params);
	}

	@Override
	public void sendRequestCallbackInWorkThread(final Context context, final PlayerRequestImpl request, final IPlayerRequestCallBack callBack, BaseResponseAdapter adapter, Object... params){
		Request req = buildRequest(context, request, params);
		req.sendAsync(new KeepAliveCallback() {
			@Override
			public void onErrorResponse(HttpException exception) {
				request.setIsFinish();
				// A failure without a network response is reported with status 0.
				int statusCode = exception.getNetworkResponse() == null ? 0 : exception.getNetworkResponse().statusCode;
				deliverResponseAsync(statusCode, callBack, exception, true);

			}

			@Override
			public void onResponse(Object response) {
				request.setIsFinish();
				DebugLog.log("OKHttpRequestAdapter", "sendSuccessResultCallback, Thread :", Thread.currentThread().getName(), " , playerRequest = ", request);
				// Success is always reported as 200, whatever the real status. The true
				// work-thread flag is the only difference from sendRequest.
				deliverResponseNow(200, callBack, response, adapter,true);
			}
		});

	}

	/**
	 * 异步请求，callback回调是主线程
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void sendRequest(Context context, PlayerRequestImpl request, final IPlayerRequestCallBack callBack, BaseResponseAdapter adapter, Object... params)
	{
		Request req = buildRequest(context, request, params);
		req.sendAsync(new KeepAliveCallback() {
			@Override
			public void onErrorResponse(HttpException exception) {
				request.setIsFinish();
				int statusCode = exception.getNetworkResponse() == null ? 0 : exception.getNetworkResponse().statusCode;
				// Errors are posted to the job manager, unlike successes below, which run
				// immediately.
				deliverResponseAsync(statusCode, callBack, exception, false);

			}

			@Override
			public void onResponse(Object response) {
				request.setIsFinish();
				DebugLog.log("OKHttpRequestAdapter", "sendSuccessResultCallback, Thread :", Thread.currentThread().getName(), " , playerRequest = ", request);
				deliverResponseNow(200, callBack, response, adapter, false);
			}
		});



	}
	
	/*
	 * 初始化播放器相关.
	 */
	public static void initHttpManager(@NonNull Context context) {
		final String packageName = context.getPackageName();
		String processName = QyContext.getCurrentProcessName(context);
		if (RequestLog.debugEnabled && !TextUtils.isEmpty(packageName)) {
			RequestLog.print("initHttpManager processName:%s", packageName);
		}
		NetworkConfig.Builder configBuilder = new NetworkConfig.Builder();
		// The cache directory name starts with the process name, so each process gets its own
		// cache directory.
		configBuilder.cacheDir(context.getDir(processName + "qiyi_http_cache", Context.MODE_PRIVATE));
		configBuilder.debug(DebugLog.isDebug());
		configBuilder.errorListener(new HttpErrorListener() {
			@Override
			public void onError(Request<?> request, HttpException exception) {
			}
		});
		// The main process, whose name equals the package name, gets the larger pool values:
		// primary (2, 9) and secondary (2, 4), against (2, 5) and (2, 3) in other processes.
		if (TextUtils.equals(processName, packageName)) {
			//主进程
			
			configBuilder.primaryPoolSize(2,9);
			configBuilder.secondaryPoolSize(2,4);
		}else{
			configBuilder.primaryPoolSize(2,5);
			configBuilder.secondaryPoolSize(2,3);
		}

		NetworkConfig.getInstance().init(context, configBuilder);
		// The interceptor keeps the context passed here for its header and security-parameter
		// lookups.
		NetworkConfig.getInstance().addInterceptor(new RequestInterceptor(context));
	}
	
	private Request buildRequest(Context context, PlayerRequestImpl request, Object... params)
	{
		Request.Builder<?> builder = new Request.Builder();
		
		builder.url(request.buildRequestUrl(context, params));

		// Method code 1 maps to GET and 2 to POST; any other value leaves the builder's default
		// method.
		if (request.getMethod() == 1) {
			builder.method(Request.Method.GET);
		} else if (request.getMethod() == 2) {
			builder.method(Request.Method.POST);
		}


		// The connect timeout is always set, while read and write timeouts are set only when
		// positive, so a value of 0 or below keeps the library default.
		builder.connectTimeout(request.getConnectionTimeout());

		if(request.getConnectionReadTimeout() > 0)
			builder.readTimeout(request.getConnectionReadTimeout());
		if(request.getConnectionWriteTimeout() > 0)
			builder.writeTimeout(request.getConnectionWriteTimeout());
		builder.maxRetry(request.getMaxRetries());
		
		//设置请求的tag
		builder.tag(request.getTag());

		// 设置是否自动添加参数
		if(!request.getAutoAddParams())
			builder.disableAutoAddParams();

		if (request.autoAddNetSecurityParams()) {
			builder.autoAddNetSecurityParams();
		}
		
		if (request.isCallbackOnWorkThread()) {
			builder.callbackOnWorkThread();
		}
		
		// The priority is typed as Object, so only a Request.Priority is passed on; null or any
		// other type is ignored.
		Object p = request.getPriority();
		if (p != null && p instanceof  Request.Priority) {
			builder.priority((Request.Priority) p);
		}

		// A performance callback found among the varargs is wrapped in a library listener that
		// forwards the list of per-request stats.
		IPlayerRequestPerformanceDataCallback performanceCallback = findPerformanceCallback(params);
		if (performanceCallback != null) {
			builder.performanceListener(new PerformanceDataListener() {
				@Override
				public void onRequestEnd(List<HashMap<String, Object>> list) {
					performanceCallback.onRequestEnd(list);
				}
			});
		}

		List<Pair<String, String>> postParams = request.getPostParams();
		if (postParams != null) {
			for (Pair<String, String> param : postParams) {
				// Null pairs are skipped; each remaining pair is added as a post parameter and
				// logged.
				if(param != null){
					builder.addPostParam(param.first, param.second);
					DebugLog.log("OKHttpRequestAdapter", "postmethod key=" , param.first , " value=" , param.second );
				}
			}
		}
		Request req = builder.build(request.getGenericType());
		// Body content type and JSON body are set on the built Request, not on the builder.
		req.setBodyContentType(request.getBodyContentType());
		req.setJsonBody(request.getJsonBody());


		Map<String, String> requestHeader = request.getRequestHeader();
		// Headers are copied one by one onto the built request.
		if (requestHeader != null && !requestHeader.isEmpty()) {
			Iterator<Map.Entry<String, String>> iterator = requestHeader.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> next = iterator.next();
				req.addHeader(next.getKey(), next.getValue());
				DebugLog.log("OKHttpRequestAdapter", next.getKey(), ":", next.getValue());
			}
		}
		return req;
	}

	private IPlayerRequestPerformanceDataCallback findPerformanceCallback(Object[] params) {
		// Only the last slot of a one- or two-element array is checked. With [cb] the callback is
		// params[0], and with [x, cb] it is params[1]. With [cb, x] or three or more params, the
		// method returns null.
		if (params == null || params.length < 1) {
			return null;
		}

		Object p1;
		if (params.length == 1) {
			p1 = params[0];
			if (p1 instanceof IPlayerRequestPerformanceDataCallback) {
				return (IPlayerRequestPerformanceDataCallback) p1;
			}
		}

		if (params.length == 2) {
			p1 = params[1];
			if (p1 instanceof IPlayerRequestPerformanceDataCallback) {
				return (IPlayerRequestPerformanceDataCallback) p1;
			}
		}
		return null;
	}

	private void deliverResponseNow(int respCode, IPlayerRequestCallBack callback, Object response, BaseResponseAdapter responseAdapter,boolean isCallbackInWorkThread)
	{
		if(callback == null)
			return;
		
		// The job runs directly on the current thread with a single null argument instead of being
		// posted to the job manager.
		HttpResponseJob job = new HttpResponseJob.Builder(1000, true, respCode, response)
												.requestCallback(callback)
												.baseResponseAdapter(responseAdapter)
												.performCallbackThread(isCallbackInWorkThread)
												.build();

		try
		{
			job.onRun(new Object[]{null});
		}
		catch (Throwable t)
		{
			// In debug builds a failure inside the job is rethrown, wrapped in a RuntimeException.
			// Otherwise it is reported and swallowed, so the network callback thread keeps
			// running.
			if(DebugLog.isDebug()){
				throw new RuntimeException(t);
			}else{
				ExceptionReporter.report(t);
			}
		}
	}

	private void deliverResponseAsync(int respCode, IPlayerRequestCallBack callback, Object response,boolean callbackInWorkThread)
	{
		if(callback == null){
			return ;
		}
		DebugLog.log( "OKHttpRequestAdapter", "current Thread :", Thread.currentThread().getName());
		// Unlike the success path, no response adapter is attached, and the job is posted to the
		// job manager instead of running on this thread.
		HttpResponseJob.Builder builder = new HttpResponseJob.Builder(1000, false, respCode, response);
		builder.requestCallback(callback);
		builder.performCallbackThread(callbackInWorkThread);
		JobManagerUtils.postJob(builder.build());
	}


}
