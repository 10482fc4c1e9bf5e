/*
 * Passes SplitAdView calls to one ContentAdView created in the constructor. Lifecycle, size,
 * config, ad model, picture-in-picture and close calls are each forwarded behind a null check.
 * showOrHidenAdView, notifyObservers, the VR observer methods and postEvent do nothing.
 */
package com.iqiyi.video.adview.content;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.SplitAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PipAdData;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;

public class ContentAdManager implements SplitAdView {

    private static final String TAG = "{ContentAdManager}";

    private Context mContext;
    private ViewGroup mAllAdContainer;
    private PlayerAdPresenter mAdPresenter;
    private PlayerApi mAdInvoker;
    private AdScheduler mScheduledAsyncTask;
    private ContentAdView mContentAdView;

    public ContentAdManager(@NonNull Context context, @NonNull ViewGroup allAdContainer,
                            @NonNull PlayerApi adInvoker, @NonNull AdScheduler scheduledAsyncTask, boolean isLandscape) {
        mContext = context;
        mAllAdContainer = allAdContainer;
        mAdInvoker = adInvoker;
        mScheduledAsyncTask = scheduledAsyncTask;
        // The view receives the same container, player and scheduler that are passed in here, and
        // the orientation flag sets its initial layout.
        mContentAdView = new ContentAdView(allAdContainer, adInvoker, scheduledAsyncTask, isLandscape);
    }

    @Override
    public void onActivityPause() {
        if (mContentAdView != null) {
            mContentAdView.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (mContentAdView != null) {
            mContentAdView.onActivityResume();
        }
    }

    @Override
    public void changeVideoSize(boolean isFullScreen, boolean isPortrait, int width, int height) {
        if (mContentAdView != null) {
            mContentAdView.changeVideoSize(isFullScreen, isPortrait, width, height);
        }
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {
        if (mContentAdView != null) {
            // Only portrait visibility is updated from the new config.
            mContentAdView.updatePortraitVisibility(config);
        }
    }

    @Override
    public void updateAdModel(boolean isPortrait, CupidAD<PipAdData> adModel) {
        if (mContentAdView != null) {
            // bindAd takes the ad first and the orientation second, the reverse of this method's
            // parameter order.
            mContentAdView.bindAd(adModel, isPortrait);
        }
    }

    @Override
    public void switchToPip(boolean isSmallMode) {
        if (mContentAdView != null) {
            mContentAdView.switchToPip(isSmallMode);
        }
    }

    @Override
    public void showOrHidenAdView(boolean showView) {

    }

    @Override
    public void hideAdView() {
        if (mContentAdView != null) {
            // Hiding is done by closing the ad in the view.
            mContentAdView.closeAd();
        }
    }

    @Override
    public void setPresenter(PlayerAdPresenter presenter) {
        // The presenter is stored here and also installed as the view's ad listener, so ad events
        // reach it.
        mAdPresenter = presenter;
        if (this.mContentAdView != null) {
            mContentAdView.setAdListener(presenter);
        }
    }

    @Override
    public void notifyObservers(int state) {

    }

    @Override
    public void registerVRObserver() {

    }

    @Override
    public void unregisterVRObserver() {

    }

    @Override
    public void release() {
        if (mContentAdView != null) {
            // Release is delegated to the view, and the reference is kept, so later calls are
            // still forwarded to it.
            mContentAdView.release();
        }
    }

    @Override
    public void postEvent(int what, int arg1, Bundle infoBundle) {

    }

}
