/*
 * Fetches purchase information for an order through the player request manager and hands the
 * resulting BuyInfo to the caller's callback.
 */
package com.velreren.zt.live.room.util;

import android.content.Context;
import android.text.TextUtils;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceGetContentBuyTask;
import org.velreren.android.corejar.model.BuyInfo;

public class BuyInfoFetcher {
    public static void fetchBuyInfo(final Context context, long orderId, final IPlayerRequestCallBack<BuyInfo> callback) {
        final IfaceGetContentBuyTask task = new IfaceGetContentBuyTask();
        // Sets the task's retry count to 3 and its timeout to 10000.
        task.setMaxRetriesAndTimeout(3, 10000);
        PlayerRequestManager.sendRequest(context, task, new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int i, Object o) {
                // A null or empty response is dropped without calling the callback, so in that
                // case the caller hears neither success nor failure.
                if (o == null || TextUtils.isEmpty((String) o)) {
                    return;
                }
                // The same task that made the request turns the raw response into a BuyInfo.
                BuyInfo info = task.updateBuyInfo(o);
                if (callback != null) {
                    callback.onSuccess(i, info);
                }
            }

            @Override
            public void onFail(int i, Object o) {
                if (callback != null) {
                    callback.onFail(i, o);
                }
            }
        }, orderId, orderId, 3);
    }
}
