/*
 * Turns a click's PlayerCupidAdParams into one action, tried in order: a deep link that an
 * installed activity resolves, the VIP pay page, the app-store handler for download ads that keep
 * the web view off, and otherwise the ad web container fed with a CupidTransmitData. Each path
 * returns true once it hands the click off. A null context or params, a missing ad adapter, or an
 * empty click-through url returns false, as does a VIP click with no pay adapter.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.AudioDownloader;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerAdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerPayAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPayManager;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.norvabex.cupid.constant.CupidClickThroughType;

import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;

/**
 * Opens what a clicked player ad points at: its app by deep link, its app's download (on its
 * page with the download panel where the ad enables the web view for download ads), the VIP page,
 * or its landing page in the app's web container.
 */
public final class CupidClickEvent {
    private CupidClickEvent() {
    }

    /** @return whether the click was handled */
    public static boolean onAdClicked(Context context, PlayerCupidAdParams params, PlayerApi player) {
        if (context == null || params == null) {
            return false;
        }
        // This runs before the type is checked. Every click with a non-null context and params
        // therefore passes its click-through url here, whichever path follows.
        CupidAdUtils.getAndSaveFV(params.mCupidClickThroughUrl);
        int type = params.mCupidClickThroughType;
        if (type == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value() && !TextUtils.isEmpty(params.mDeeplink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.mDeeplink));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A deep link that no installed activity resolves does not fail the click. It falls
            // through, so a deep-link ad with a landing url still opens that url in the web
            // container below.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        }
        IPlayerAdAdapter adapter = AudioDownloader.getAdapter();
        // A VIP click needs neither the ad adapter nor a url, so it is checked before those. With
        // no pay adapter it returns false and never tries the web container.
        if (type == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()) {
            IPlayerPayAdapter pay = PlayerPayManager.getAdapter();
            if (pay != null) {
                pay.toGoldVip("", "", params.mVideoAlbumId, "", "", params.mVideoTvId);
                return true;
            }
            return false;
        }
        // Every remaining path needs both the ad adapter and a click-through url, so without
        // either the click goes unhandled.
        if (adapter == null || TextUtils.isEmpty(params.mCupidClickThroughUrl)) {
            return false;
        }
        boolean downloadAd = type == CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD.value()
                || type == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value();
        // Example: a DOWNLOAD ad with mEnableWebviewForDownloadTypeAd false goes to handleCupidAd
        // here. The same ad with it true reaches the web container below with the download button
        // shown.
        if (downloadAd && !params.mEnableWebviewForDownloadTypeAd) {
            CupidToAppStoreParams store = new CupidToAppStoreParams();
            store.ad_id = params.mAdId;
            store.ad_link = params.mCupidClickThroughUrl;
            store.ad_name = params.mAppName;
            store.list_logo = params.mAppIcon;
            store.pack_name = params.mPackageName;
            store.tunnel = params.mCupidTunnel;
            store.deeplink = params.mDeeplink;
            store.type = params.mCupidType;
            adapter.handleCupidAd(context, store);
            return true;
        }
        CupidTransmitData data = new CupidTransmitData();
        data.isAd = true;
        // The click-through url is the page by default. For a download ad, the next block swaps in
        // the detail page when the ad has one.
        data.setUrl(params.mCupidClickThroughUrl);
        if (downloadAd) {
            // The ad's page, with the app's download in its panel.
            if (!TextUtils.isEmpty(params.mDetailPage)) {
                data.setUrl(params.mDetailPage);
            }
            // The download falls back to the click-through url when no apk url was set. Example: a
            // DOWNLOAD ad with detail page P, click url C and no apk url opens P, with C as the
            // download.
            data.setApkDownloadUrl(TextUtils.isEmpty(params.mApkDownloadUrl) ? params.mCupidClickThroughUrl : params.mApkDownloadUrl);
            data.setShowDownloadButton(true);
        }
        data.setAdId(params.mAdId);
        data.setClickThroughType(type);
        data.setAdTunnel(params.mCupidTunnel);
        data.setAdExtrasInfo(params.mAdExtrasInfo);
        data.setAppName(params.mAppName);
        data.setAppIconUrl(params.mAppIcon);
        data.setPackageName(params.mPackageName);
        adapter.openAdWebview(context, data, null);
        return true;
    }

    /** The same, from an ad view that holds the ad presenter rather than the player. */
    public static boolean onAdClicked(Context context, PlayerCupidAdParams params, PlayerAdPresenter presenter) {
        // The cast to PlayerApi picks the overload above. That method never reads its player, so
        // passing null changes nothing, and the presenter is not passed on.
        return onAdClicked(context, params, (PlayerApi) null);
    }

    /** A coupon offered by an ad: the VIP page with the coupon. */
    public static void onCouponsClick(Context context, CouponsData couponsData, String pid, String fc, String albumId,
                                      String tvId) {
        IPlayerPayAdapter pay = PlayerPayManager.getAdapter();
        if (pay != null) {
            // A null couponsData sends an empty string in the coupon's place. With no pay adapter
            // the click does nothing.
            pay.toGoldVipWithCoupon(pid, "", albumId, "", fc, couponsData == null ? "" : couponsData.getFc(), 1);
        }
    }
}
