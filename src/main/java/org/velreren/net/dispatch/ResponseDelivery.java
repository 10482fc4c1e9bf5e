/*
 * Hands finished request results to the thread that should run each request's callbacks.
 * postResponse, postResponseWithCallback and postError all end in deliver, which picks a thread:
 * inline, the sending thread's Looper, or the main thread through the Handler-backed executor. On
 * that thread a ResponseDeliveryRunnable chooses the success or error callback and finishes the
 * request unless the response is intermediate. It then runs the optional callback, closes delivery
 * metrics and notifies the request listener.
 */
package org.velreren.net.dispatch;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.velreren.net.NetworkConfig;
import org.velreren.net.NetworkResponse;
import org.velreren.net.Request;
import org.velreren.net.RequestLog;
import org.velreren.net.exception.HttpException;
import org.velreren.net.stats.RequestMetrics;
import org.velreren.net.response.HttpResponse;

/**
 * Provides a mechanism for posting responses back to the main thread. 
 */
public class ResponseDelivery {
	/** Used for posting responses, typically to the main thread. */
	private final Executor executor;

	/**
	 * Creates a new response delivery interface.
	 */
	public ResponseDelivery(final Handler handler) {
		// Make an Executor that just wraps the handler.
		executor = new Executor() {
			// Every command is posted to the handler's Looper; RequestQueue builds this class with
			// a main-Looper handler.
			@Override
			public void execute(Runnable command) {
				handler.post(command);
			}
		};
	}

	private class ResponseDeliveryRunnable implements Runnable {
		@SuppressWarnings("rawtypes")
		private final Request request;
		private final NetworkResponse response;
		private final Runnable callback;

		@SuppressWarnings("unchecked")
		public ResponseDeliveryRunnable(Request request, NetworkResponse response, Runnable callback) {
			this.request = request;
			this.response = response;
			this.callback = callback;
		}

		@SuppressWarnings({"rawtypes", "unchecked"})
		@Override
		public void run() {
			request.addMarker("run ResponseDeliveryRunnable");
			RequestMetrics requestMetrics = request.getMetrics();
			requestMetrics.onDeliveryStart();
			// If this request has canceled, finish it and don't deliver.
			if (request.isCanceled()) {
				// A canceled request is finished and returns early, so the callback, onDeliveryEnd
				// and the request listener are all skipped.
				request.finish("canceled-at-delivery");
				return;
			}
			//如果请求成功
			if (response.isSuccess()) {
				// A successful response still becomes an error when the request's parser rejects
				// the result; that error wraps an empty HttpResponse.
				if(request.getParser() != null && !request.getParser().isSuccessData(response.result)){
					HttpException exception = new HttpException(new HttpResponse(null), "is SuccessData false!" );
					request.setErrorCode(80020201);
					request.deliverError(exception);
					requestMetrics.onError(exception);
				}else{
					//请求成功回调
					request.deliverResponse(response);
					requestMetrics.onSuccess();
				}
			} else {//如果请求失败
				// When getSendCount is zero, a fixed error code is set before the error is
				// delivered.
				if (request.getSendCount() == 0){
					//请求还未执行过时，标记为未知错误
					request.setErrorCode(80010001);
				}
				//请求失败回调
				request.deliverError(response.error);
				requestMetrics.onError(response.error);
			}

			// Intermediate responses leave the request open; only a non-intermediate response
			// finishes it with "done".
			if (response.intermediate) {
				request.addMarker("intermediate-response");
			} else {
				request.finish("done");
			}
			// The callback runs after finish, so for final responses it sees the request already
			// finished.
			if(callback!= null){
				callback.run();
			}
			RequestMetrics metrics = requestMetrics;
			metrics.onDeliveryEnd();
			if (request.getRequestListener() != null){
				request.getRequestListener().onRequestEnd(request.getRequestInfo());
			}
		}
	}

	/**
	 * 用于分发请求结果的回调，会判断call其他方法的线程
	 *
	 * @param request
	 * @param response
	 * @param callback
	 */
	private void deliver(@SuppressWarnings("rawtypes") Request request, NetworkResponse response, Runnable callback) {
		// Work-thread requests run the delivery inline on the calling thread, with no posting.
		if (request.isCallBackOnWorkThread()) {
			RequestLog.d("deliverResult isCallBackOnWorkThread, seq = %d", request.getSequence());
			new ResponseDeliveryRunnable(request, response, callback).run();
			return;
		}
		Looper seqLooper = request.getLooper();
		//如果所在的线程不是UI线程且不是loop,即后台线程
		if (seqLooper != null && seqLooper != Looper.getMainLooper()) {
			// For a live non-main Looper thread, results are posted to that Looper when
			// send-thread delivery is enabled; otherwise the runnable runs inline on the current
			// thread.
			if (seqLooper.getThread().isAlive()) {
				if (NetworkConfig.getInstance().isSendThreadDeliveryEnabled()) {
					RequestLog.d("deliverResult isCallbackOnSendThread, seq = %d", request.getSequence());
					new Handler(request.getLooper()).post(new ResponseDeliveryRunnable(request, response, callback));
				} else {
					RequestLog.d("deliverResult seqThread dead, seq = %d", request.getSequence());
					new ResponseDeliveryRunnable(request, response, callback).run();
				}
			} else {//发送请求的线程已结束，以错误结果回调到主线程
				RequestLog.d("deliverResult seqThread dead, to UI thread, seq = %d", request.getSequence());
				// The sending thread is dead, so the real result is replaced by an error response
				// that keeps the original status code, and it goes to the main thread instead.
				NetworkResponse deadErrorResponse = NetworkResponse.error(new HttpException(
					"request thread is dead and cannot deliver normal response to a dead thread"),
					response.statusCode);
				int deadErrorCode = 80020401;
				request.setErrorCode(deadErrorCode);
				executor.execute(new ResponseDeliveryRunnable(request, deadErrorResponse, callback));
			}
		} else {
			// With no Looper or the main Looper, the runnable runs inline when the request asks
			// for the current thread, otherwise it is posted to the main thread.
			if(request.isCallBackOnCurrentThread()){
				new ResponseDeliveryRunnable(request, response, callback).run();
			} else {
				RequestLog.d("deliverResult to UI thread, seq = %d", request.getSequence());
				executor.execute(new ResponseDeliveryRunnable(request, response, callback));
			}
		}
	}

	public void postResponse(Request<?> request, NetworkResponse response) {
		postResponseWithCallback(request, response, null);
	}

	public void postResponseWithCallback(Request<?> request, NetworkResponse response, Runnable runnable) {
		// The request is marked delivered before routing; a null response only skips the marker.
		request.markDelivered();
		if (response != null) {
			request.addMarker("postResponse from cache:" + response.fromCache);
		}
		deliver(request, response, runnable);
	}

	public void postError(Request<?> request, HttpException error) {
		request.addMarker("post-error");
		HttpResponse originNetResponse = error.networkResponse;
		// The status code stays -1 when error.networkResponse is null.
		int net_statusCode = -1;
		if (originNetResponse != null) {
			net_statusCode = originNetResponse.statusCode;
		}
		NetworkResponse response = NetworkResponse.error(error, net_statusCode);
		deliver(request, response, null);
	}
	
}
