/*
 * Abstract contract the host app implements and binds into PlayerRequestManager: asynchronous
 * sends that report to an IPlayerRequestCallBack, optionally parsed through a BaseResponseAdapter,
 * a blocking execute returning the typed result, cancellation, and formatting of network
 * exceptions.
 */
package org.teldetix.video.playernetwork.httprequest;

import android.content.Context;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;

/** The host app's HTTP stack as the player SDK sees it (bound in PlayerRequestManager). */
public abstract class BaseRequestAdapter {
    public abstract void cancelRequest(PlayerRequestImpl request);

    /**
     * Blocking call: the result is returned to the caller rather than delivered to a callback,
     * typed by the request's generic parameter.
     */
    public abstract <T> T execute(Context context, PlayerRequestImpl<T> request, Object... params);

    public abstract String getHttpExceptionInfo(Object exception);

    public abstract void sendRequest(Context context, PlayerRequestImpl request, IPlayerRequestCallBack callBack, Object... params);

    public abstract void sendRequest(Context context, PlayerRequestImpl request, IPlayerRequestCallBack callBack, BaseResponseAdapter adapter, Object... params);

    /**
     * PlayerRequestManager may pass a null response adapter here.
     */
    public abstract void sendRequestCallbackInWorkThread(Context context, PlayerRequestImpl request, IPlayerRequestCallBack callBack, BaseResponseAdapter adapter, Object... params);
}
