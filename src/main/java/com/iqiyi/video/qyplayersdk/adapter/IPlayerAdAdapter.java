/*
 * Host-filled handlers for ad actions raised by the player: app-store jumps, web links, an ad
 * feedback page and file downloads. Results come back through callbacks: IAdWebviewCallback
 * reports whether feedback was sent, and DownloadCallback reports on the file download.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.module.download.DownloadCallback;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;

/** Player SDK adapter slot that the host app fills (see PlayerAdAdapter). */
public interface IPlayerAdAdapter {
    void notifyDownloadAdded(Object... pArgs);

    void handleCupidAd(Context pCtx, CupidToAppStoreParams pParams);

    /**
     * Longer overload that adds an Activity, which may be null, and a page type.
     */
    void handleCupidAd(Context pCtx, CupidToAppStoreParams pParams, @Nullable Activity pActivity, int pPageType);

    void forwardWebUrl(Context pCtx, String pUrl, CupidTransmitData pCupidTransmitData, boolean isAd);

    void openAdWebview(Context pCtx, CupidTransmitData pCupidData, IAdWebviewCallback pCallback);

    void downloadFile(Context pCtx, String pDownloadUrl, String pSaveFilePath, int pBizType, DownloadCallback pCallback);

}
