package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;

/** Hands a download-type ad's app to the host app's ad adapter (store page or download). */
public final class AppStoreAdapter {
    private AppStoreAdapter() {
    }

    public static void goToAppStore(Context context, CupidToAppStoreParams params) {
        IPlayerAdAdapter adapter = AudioDownloader.getAdapter();
        if (adapter != null) {
            adapter.handleCupidAd(context, params);
        }
    }
}
