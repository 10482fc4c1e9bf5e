/*
 * Sends subscription, watch-later and batch-delete requests and turns the server replies into
 * callback events. sendRequest covers types 1 to 3 and sendBatchRequest covers types 4 to 6; each
 * builds a fresh request object and sends it with a callback bound to that type. A reply goes to
 * parseSuccessResponse, which checks the response code and then either reports success directly or
 * parses the data into a state through parseStateResponse or parseWatchLaterResponse. setCallback
 * should be called before sending, since replies that arrive while no callback is set are dropped.
 */
package com.iqiyi.video.qyplayersdk.subscribe;

import java.util.Iterator;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.BaseUtils;

import org.velreren.basecore.exception.ExceptionReporter;

/**
 * Request types: 1 subscription state, 2 add subscription, 3 cancel subscription,
 * 4 check subscribed, 5 save watch later, 6 delete batch.
 */
public class SubscribeRequestController {
    /**
     * Receives every outcome; while it is null, both successes and failures are dropped without
     * notice.
     */
    private SubscribeCallback callback;
    /**
     * Each request field holds the last request sent of its type; every send replaces it with a
     * new instance.
     */
    private CheckSubscribedRequest checkRequest;
    private DeleteBatchRequest deleteBatchRequest;
    private AddSubscribeRequest addRequest;
    private CancelSubscribeRequest cancelRequest;
    private SubscribeStateRequest stateRequest;
    private SaveWatchLaterRequest saveWatchLaterRequest;
    // Each send gets its own callback, so a reply is parsed by the type of the request it answers.
    IPlayerRequestCallBack requestCallback(final int requestType) {
        return new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int code, Object result) {
                // The result is cast to String, so the network layer has to hand back the raw
                // reply text.
                SubscribeRequestController.this.parseSuccessResponse((String) result, requestType);
            }

            @Override
            public void onFail(int code, Object result) {
                // Failures are reported only when a callback is set.
                if (SubscribeRequestController.this.callback != null) {
                    SubscribeRequestController.this.callback.onRequestFailed(requestType);
                }
            }
        };
    }

    // Reports 0 if any item has state 0, else 1 if any has state 1, else -1.
    private void parseStateResponse(JSONObject response, int requestType) {
        // A null response ends here without any callback.
        if (response == null) {
            return;
        }
        int result = -1;
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            Iterator<String> keys = data.keys();
            boolean hasStateOne = false;
            boolean hasStateZero = false;
            while (keys.hasNext()) {
                JSONObject item = data.optJSONObject(keys.next());
                if (item != null) {
                    // optInt yields 0 for a missing or non-numeric state, so such an item counts
                    // as state 0.
                    int state = item.optInt("state");
                    if (state == 0) {
                        hasStateZero = true;
                    } else if (state == 1) {
                        hasStateOne = true;
                    }
                }
            }
            // Example: states 1 and 2 give 1; states 1 and 0 give 0; only state 2, or no items at
            // all, gives -1.
            if (!hasStateZero) {
                if (hasStateOne) {
                    result = 1;
                } else {
                    result = -1;
                }
            } else {
                result = 0;
            }
        }
        // The callback is not null-checked here because parseSuccessResponse only calls this after
        // its own check.
        this.callback.onStateResult(requestType, result);
    }

    public void setCallback(SubscribeCallback subscribeCallback) {
        this.callback = subscribeCallback;
    }

    public void sendRequest(int requestType, String subKeys) {
        // Only types 1 to 3 take a single key string; any other type is ignored and nothing is
        // sent.
        switch (requestType) {
            case 2:
                this.addRequest = new AddSubscribeRequest();
                PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, this.addRequest, requestCallback(requestType), subKeys);
                return;
            case 3:
                this.cancelRequest = new CancelSubscribeRequest();
                PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, this.cancelRequest, requestCallback(requestType), subKeys);
                return;
            case 1:
                this.stateRequest = new SubscribeStateRequest();
                PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, this.stateRequest, requestCallback(requestType), subKeys);
                return;
            default:
                return;
        }
    }

    public void sendBatchRequest(int requestType, String ids, String param, String extraParam) {
        // Only types 4 to 6 are sent; all three strings are passed on, and each request reads the
        // ones it needs, the check request only ids and param.
        switch (requestType) {
            case 4:
                this.checkRequest = new CheckSubscribedRequest();
                PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, this.checkRequest, requestCallback(requestType), ids, param, extraParam);
                return;
            case 5:
                this.saveWatchLaterRequest = new SaveWatchLaterRequest();
                PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, this.saveWatchLaterRequest, requestCallback(requestType), ids, param, extraParam);
                return;
            case 6:
                this.deleteBatchRequest = new DeleteBatchRequest();
                PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, this.deleteBatchRequest, requestCallback(requestType), ids, param, extraParam);
                return;
            default:
                return;
        }
    }

    private void parseSuccessResponse(String responseText, int requestType) {
        if (this.callback != null) {
            // The log guard skips building the boxed arguments when logging is off.
            if (PlayerLog.isLogEnabled()) {
                PlayerLog.verbose("PLAY_SDK_AD_ROLL", "SubscribeRequestController", "requestType:", Integer.valueOf(requestType), " parseSuccessResponse: ", responseText);
            }
            try {
                JSONObject response = new JSONObject(responseText);
                // Any code other than A00000 counts as a failure, whatever the data holds.
                if (!BaseUtils.equals((CharSequence) response.optString("code"), (CharSequence) "A00000")) {
                    this.callback.onRequestFailed(requestType);
                    return;
                }
                // Types 2 and 5 report as subscribe success and 3 and 6 as unsubscribe success,
                // while 1 and 4 go on to parse a state from the data.
                switch (requestType) {
                    case 1:
                        parseStateResponse(response, requestType);
                        return;
                    case 2:
                    case 5:
                        this.callback.onSubscribeSuccess(requestType);
                        return;
                    case 3:
                    case 6:
                        this.callback.onUnsubscribeSuccess(requestType);
                        return;
                    case 4:
                        parseWatchLaterResponse(response, requestType);
                        return;
                    default:
                        return;
                }
            } catch (JSONException e) {
                // Malformed JSON is reported and the request counts as failed.
                ExceptionReporter.report(e);
                this.callback.onRequestFailed(requestType);
            }
        }
    }

    // Reports 1 unless some entry in "data" is 0.
    private void parseWatchLaterResponse(JSONObject response, int requestType) {
        if (response != null) {
            boolean allSet = true;
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                Iterator<String> keys = data.keys();
                while (true) {
                    if (!keys.hasNext()) {
                        break;
                    } else if (data.optInt(keys.next(), 0) == 0) {
                        allSet = false;
                        break;
                    }
                }
            }
            this.callback.onStateResult(requestType, allSet ? 1 : 0);
        }
    }
}
