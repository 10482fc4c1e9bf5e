/*
 * Routes every player request to one static request adapter set by bindRequestAdapter, which must
 * be called before requests go out. Each send variant passes the request, callback, optional
 * response adapter and parameters straight through. When no adapter is bound or the request is
 * null, it reports onFail(-1, message) at once on the caller's thread instead. The blocking and
 * helper calls fall back to null, doing nothing, or String.valueOf.
 */
package org.teldetix.video.playernetwork.httpmanageradapter;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;

/**
 * Sends the player SDK's requests through the request adapter the host app bound at start. Before
 * one is bound a request fails at once (its callback hears onFail), so no caller waits forever.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PlayerRequestManager {
    // Shared by all callers; a later bind replaces it, and binding null makes every send fail with
    // code -1.
    private static BaseRequestAdapter sAdapter;

    public static void bindRequestAdapter(BaseRequestAdapter adapter) {
        sAdapter = adapter;
    }

    public static void sendRequest(Context context, PlayerRequestImpl request, IPlayerRequestCallBack callBack, Object... params) {
        // A null request takes the failure branch too, with the same message; with a null callback
        // the request is dropped with no notice.
        if (sAdapter != null && request != null) {
            sAdapter.sendRequest(context, request, callBack, params);
        } else if (callBack != null) {
            callBack.onFail(-1, "no request adapter bound");
        }
    }

    public static void sendRequest(Context context, PlayerRequestImpl request, IPlayerRequestCallBack callBack, BaseResponseAdapter adapter, Object... params) {
        if (sAdapter != null && request != null) {
            sAdapter.sendRequest(context, request, callBack, adapter, params);
        } else if (callBack != null) {
            callBack.onFail(-1, "no request adapter bound");
        }
    }

    public static void sendRequestCallbackInWorkThread(Context context, PlayerRequestImpl request, IPlayerRequestCallBack callBack, Object... params) {
        // Passes a null response adapter on to the bound adapter.
        sendRequestCallbackInWorkThread(context, request, callBack, null, params);
    }

    public static void sendRequestCallbackInWorkThread(Context context, PlayerRequestImpl request, IPlayerRequestCallBack callBack, BaseResponseAdapter adapter, Object... params) {
        if (sAdapter != null && request != null) {
            sAdapter.sendRequestCallbackInWorkThread(context, request, callBack, adapter, params);
        } else if (callBack != null) {
            callBack.onFail(-1, "no request adapter bound");
        }
    }

    public static Object execute(Context context, PlayerRequestImpl request, Object... params) {
        // Returns null both when nothing is bound and when the request is null, so a null result
        // alone does not show what the server answered.
        return sAdapter != null && request != null ? sAdapter.execute(context, request, params) : null;
    }

    public static void cancelRequest(PlayerRequestImpl request) {
        if (sAdapter != null) {
            sAdapter.cancelRequest(request);
        }
    }

    public static String getHttpExceptionInfo(Object exception) {
        // Without an adapter the exception's own string form is used, "null" for a null exception.
        return sAdapter != null ? sAdapter.getHttpExceptionInfo(exception) : String.valueOf(exception);
    }
}
