/*
 * Opens a url in the ad web container through the ad adapter, marking the data as an ad and
 * overwriting its url. It does nothing when the adapter or the context is null.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.AudioDownloader;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerAdAdapter;

/** Opens an ad's landing page in the app's ad web container. */
public final class WebviewTool {
    private WebviewTool() {
    }

    public static void openAdWebviewContainer(Context context, String url, CupidTransmitData data) {
        IPlayerAdAdapter adapter = AudioDownloader.getAdapter();
        if (adapter == null || context == null) {
            return;
        }
        data.isAd = true;
        data.setUrl(url);
        adapter.openAdWebview(context, data, null);
    }
}
