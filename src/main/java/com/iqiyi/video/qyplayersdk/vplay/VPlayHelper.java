package com.iqiyi.video.qyplayersdk.vplay;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.interceptor.PlayRequestInfo;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

/**
 * Sends a player's VPlay requests, one at a time: a new request or cancel() drops the answer of the
 * one before. Answers come on a worker thread.
 */
public class VPlayHelper {
    private final int sourceType;
    private volatile VPlayRequest request;

    /** sourceType: the core that will play (4 the system core). */
    public VPlayHelper(int sourceType) {
        this.sourceType = sourceType;
    }

    public void requestVPlay(Context context, VPlayParam param, final IVPlay.IVPlayCallback callback, PlayRequestInfo requestInfo) {
        final VPlayRequest sent = new VPlayRequest();
        request = sent;
        PlayerRequestManager.sendRequestCallbackInWorkThread(context, sent, new IPlayerRequestCallBack<VPlayResponse>() {
            @Override
            public void onSuccess(int code, VPlayResponse response) {
                if (sent != request || callback == null) {
                    return;
                }
                if (response == null) {
                    callback.onFail(code, "empty vplay answer");
                } else {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFail(int code, Object error) {
                if (sent == request && callback != null) {
                    callback.onFail(code, error);
                }
            }
        }, new VPlayResponseAdapter(), param);
    }

    public void cancel() {
        if (request != null) {
            PlayerRequestManager.cancelRequest(request);
            request = null;
        }
    }
}
