/*
 * Shows and drives a pause-time ad by choosing one of three lazily created renderers from the
 * creative's render type. It then forwards lifecycle, orientation, picture-in-picture and player
 * events to whichever renderer is current. updateAdModel is the entry point: it stores the ad,
 * swaps mRender, and pushes the full-screen flag, presenter and model into it, so setPresenter
 * works whether it comes before or after. Touch and long-press clicks either send a tvid/url/adid
 * map to the presenter, ask the renderer to open the ad, or show an AdImageDialog that freezes the
 * renderer's countdown while it is up. The shared flags mDrawing, mActivityPaused and mPip gate
 * these paths.
 */
package com.iqiyi.video.adview.pause;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.pause.render.AbsPauseRender;
import com.iqiyi.video.adview.pause.render.BannerPauseRender;
import com.iqiyi.video.adview.pause.render.PauseAdListener;
import com.iqiyi.video.adview.pause.render.VideoPauseAdRender;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdCreative;
import com.iqiyi.video.qyplayersdk.cupid.observer.VRObservable;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.view.PauseAdViewApi;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.BaseUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.widget.dialog.AdImageDialog;

public class PauseAdView implements PauseAdViewApi {


    @NonNull
    private Context       mContext;

    @NonNull
    private PlayerApi player;
    /**
     * Holds the last dialog built by showAdDialog; each call overwrites it.
     */
    private AdImageDialog dialog;
    private ImageView mCloseImage;
    private View mCloseClickArea;
    private PlayerAdPresenter mAdPresenter;
    private RelativeLayout mPreGifCloseLayout;
    /**
     * One cached renderer per supported render type (1, 2 and 4). Each is created on first use by
     * selectRender and reused afterwards, so consecutive ads of the same type share one renderer
     * instance.
     */
    private AbsPauseRender mRenderType1;
    private AbsPauseRender mRenderType2;
    private AbsPauseRender mRenderType4;
    /**
     * Renderer for the current ad. It is null until updateAdModel sees a supported render type,
     * and becomes null again if a later ad has an unsupported type.
     */
    private AbsPauseRender mRender;
    /**
     * Last full-screen flag from the constructor or changeVideoSize; it is pushed into a renderer
     * each time that renderer is selected.
     */
    private boolean mFullScreen;
    private View mContainer;
    private AdScheduler mPlayerInterface;

    private ViewGroup mParentView;

    /**
     * Set by onActivityPause and cleared by onActivityResume. The dialog's dismiss listener reads
     * it so the countdown is not resumed while the activity is in the background.
     */
    public boolean mActivityPaused;
    /**
     * Set through setDrawing and cleared by hideAdViews. While it is true, updateAdModel fires the
     * previous touch ad's click before replacing that ad.
     */
    protected boolean mDrawing;
    private CupidAD<PauseAdCreative> mAd;
    /**
     * View mode handed to renderers through onViewModeChanged. It is updated by updateAdModel and
     * by the "view_portrait" value of player event 5.
     */
    private int mViewPortrait;
    /**
     * While true, updateAdModel ignores new ads.
     */
    private boolean mPip = false;
    private static String TAG = "{GPhonePauseAdView}";

    /**
     * Shared by the close image, its larger click area and the pre-gif close layout. Every one of
     * them routes to the current renderer's onUserClose; the id check only feeds the log.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean isPreGifCloseClicked = v.getId() == R.id.pre_gif_close_layout;
            PlayerLog.verbose("PLAY_SDK_AD_PAUSE", TAG, " close button was called. isPreGifCloseClicked:", isPreGifCloseClicked);
            if (mRender != null) {
                mRender.onUserClose();
            }
        }
    };

    /**
     * Stores the collaborators that each renderer is later built with, then wires the close
     * controls found inside containerView.
     */
    public PauseAdView(@NonNull Context mContext, @NonNull ViewGroup videoContainer, @NonNull View containerView, @NonNull PlayerApi player, @NonNull AdScheduler interfaceProvider, boolean isFullScreen) {
        this.mContext = mContext;
        this.mParentView = videoContainer;
        this.mContainer = containerView;
        this.player = player;
        this.mPlayerInterface = interfaceProvider;
        this.mFullScreen = isFullScreen;
        initViews();
    }

    /**
     * Returns the cached renderer for render type 1, 2 or 4, creating it on first request, and
     * refreshes its full-screen flag and view mode before returning it. Any other type yields
     * null. For example, two type-2 ads in a row get the same BannerPauseRender, re-synced to the
     * current mFullScreen and mViewPortrait.
     */
    private AbsPauseRender selectRender(int renderType) {
        AbsPauseRender render = null;
        if (renderType == 2) {
            if(mRenderType2 == null) {
                mRenderType2 = new BannerPauseRender(mContext, mParentView, mContainer, player, mPlayerInterface, mFullScreen, this);
            }
            mRenderType2.setFullScreen(mFullScreen);
            mRenderType2.onViewModeChanged(mViewPortrait);
            render = mRenderType2;
        } else if (renderType == 4) {
            if (mRenderType4 == null) {
                mRenderType4 = new PauseAdListener(mContext, mParentView, mContainer, player, mPlayerInterface, mFullScreen, this);
            }
            mRenderType4.setFullScreen(mFullScreen);
            mRenderType4.onViewModeChanged(mViewPortrait);
            render = mRenderType4;
        } else if (renderType == 1) {
            if(mRenderType1 == null) {
                mRenderType1 = new VideoPauseAdRender(mContext, mParentView, mContainer, player, mPlayerInterface, mFullScreen, this);
            }
            mRenderType1.setFullScreen(mFullScreen);
            mRenderType1.onViewModeChanged(mViewPortrait);
            render = mRenderType1;
        }

        return render;
    }

    /**
     * A null ad or creative returns before anything is reported. Otherwise it reports a click with
     * clickType 2, marks the video as playing and pauses the renderer's countdown, then builds and
     * shows a dialog from the creative's dialog image url.
     */
    private void showAdDialog(CupidAD<PauseAdCreative> cupidAD) {
        if (cupidAD == null) {
            return;
        }

        if (cupidAD.getCreativeObject() == null) {
            return;
        }

        CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, cupidAD);
        Map<String, Object> pingbackActParam = new HashMap<>();
        pingbackActParam.put("clickType", 2);
        CupidAdEventReporter.onAdClick(cupidAD.getAdId(), "", params, pingbackActParam);


        AdImageDialog.OnViewClickListener _clickListener = new AdImageDialog.OnViewClickListener() {
            @Override
            public void onViewClick(final View v, final AdImageDialog dialog) {
                // Tapping the image opens the ad through the renderer and records the slideManual
                // show type; the dismiss waits 500 ms. Any other view dismisses the dialog at
                // once.
                if (v.getId() == R.id.image) {
                    if (mRender != null) {
                        mRender.onAdClick("graphic", false);
                        CupidAdEventReporter.updateAdInfo(cupidAD.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO, "showtype", "slideManual");
                    }
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismissDialog();
                        }
                    }, 500 /* delay */);
                } else {
                    dialog.dismissDialog();
                }
            }
        };

        AdImageDialog.StateListener _stateListener = new AdImageDialog.StateListener() {
            @Override
            public void onShow(final AdImageDialog dialog) {
                super.onShow(dialog);
                if (mRender != null) {
                    mRender.onAdClick("graphic", true);
                }
            }

            @Override
            public void onSlide(final AdImageDialog dialog) {
                dialog.dismissDialog();
                if (mRender != null) {
                    mRender.onAdClick("graphic", false);
                    CupidAdEventReporter.updateAdInfo(cupidAD.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO, "showtype", "slideVideo");
                }
            }
        };

        final DialogInterface.OnDismissListener _dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reverses the state set before showing: restores the paused-video state and
                // resumes the countdown. It skips this when the activity is paused, because
                // onActivityResume makes the same two calls later.
                if (!mActivityPaused && mRender != null) {
                    mRender.setVideoPaused();
                    mRender.resumeCountdown();
                }
            }
        };

        // Freezes the renderer's countdown for as long as the dialog is up; the dismiss listener
        // undoes both calls.
        if (mRender != null) {
            mRender.setVideoPlaying();
            mRender.pauseCountdown();
        }
        // The dialog is built on the player's activity, not on mContext.
        AdImageDialog.Builder builder = new AdImageDialog.Builder(player.getActivity());
        builder.setImageUrl(cupidAD.getCreativeObject().getDialogImageUrl());
        builder.setOnViewClickListener(_clickListener);
        builder.setStateListener(_stateListener);
        builder.setOnDismissListener(_dismissListener);
        dialog = builder.build();
        dialog.showDialog();
    }

    /**
     * Without a container no listeners are attached and the close controls do nothing. Otherwise
     * all three close views get mClickListener.
     */
    private void initViews() {
        if (mContainer == null) {
            return;
        }

        mCloseImage = (ImageView) mContainer.findViewById(R.id.btn_ads_img_pause_close);
        mCloseClickArea = mContainer.findViewById(R.id.pause_ad_close_click_area);
        mCloseClickArea.setOnClickListener(mClickListener);
        mCloseImage.setOnClickListener(mClickListener);
        mPreGifCloseLayout = (RelativeLayout)mContainer.findViewById(R.id.pre_gif_close_layout);
        mPreGifCloseLayout.setOnClickListener(mClickListener);
    }

    /**
     * Returns true only for a touch ad whose render type is not 4 and whose click-through type is
     * DEFAULT or WEBVIEW. A null ad gives false.
     */
    public boolean isTouchAd(CupidAD<PauseAdCreative> cupidAD) {
        boolean isTouchAd = false;
        if (cupidAD != null && cupidAD.isTouchAd()) {
            int clickThroughType = cupidAD.getClickThroughType();
            if (cupidAD.getCreativeObject().getRenderType() != 4) {
                if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value()
                        || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value()) {
                    isTouchAd = true;
                }
            }
        }
        return isTouchAd;
    }

    /**
     * The full-screen flag is always stored, so the next selectRender picks it up. The renderer
     * itself is told only while an ad with a creative is loaded.
     */
    @Override
    public void changeVideoSize(boolean orientChange, boolean isFullScreen, int width, int height) {
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", TAG, " changeVideoSize isFullScreen:",  isFullScreen, ", width:", width, ", height:", height);
        mFullScreen = isFullScreen;
        if (mAd != null && mAd.getCreativeObject() != null) {
            if (mRender != null) {
                mRender.onOrientationChanged(orientChange, isFullScreen, width, height);
            }
        }
    }

    @Override
    public void hideAdViews() {
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", TAG, " hideAdViews");
        // Clearing mDrawing here keeps the next updateAdModel from firing the old touch ad's
        // click.
        mDrawing = false;
        if (mRender != null) {
            mRender.hidePauseAd();
        }
    }

    public boolean isDrawing() {
        return mDrawing;
    }

    @Override
    public boolean isShow() {
        return mRender != null && mRender.isPauseAdVisible();
    }
    /**
     * Visibility changes only pause or resume the countdown. Unlike onActivityPause, they leave
     * the video playing or paused state unchanged.
     */
    @Override
    public void notifyPauseAdViewInvisible() {
        if (mRender != null) {
            mRender.pauseCountdown();
        }
    }

    @Override
    public void notifyPauseAdViewVisible() {
        if (mRender != null) {
            mRender.resumeCountdown();
        }
    }

    @Override
    public void setViewPortrait(int viewPortrait) {

    }

    /**
     * Uses the same pair of calls as showing the dialog, so an activity pause freezes the
     * countdown. onActivityResume reverses both.
     */
    @Override
    public void onActivityPause() {
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", TAG, "onActivityPause ");
        mActivityPaused = true;
        if (mRender != null) {
            mRender.setVideoPlaying();
            mRender.pauseCountdown();
        }
    }

    @Override
    public void onActivityResume() {
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", TAG, "onActivityResume ");
        mActivityPaused = false;
        if (mRender != null) {
            mRender.setVideoPaused();
            mRender.resumeCountdown();
        }
    }

    @Override
    public void release() {
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", TAG, " release");
        if (mRender != null) {
            mRender.release();
        }
        // Clearing mAd makes changeVideoSize skip the renderer until updateAdModel loads another
        // ad.
        mAd = null;
    }

    /**
     * Entering picture-in-picture half-hides the renderer and, through mPip, blocks new ads in
     * updateAdModel.
     */
    @Override
    public void switchToPip(boolean toPip) {
        mPip = toPip;
        if (mRender != null) {
            mRender.setHalfVisible(toPip);
        }
    }

    /**
     * Ignored for a null ad or creative, a null player, or while in picture-in-picture. The order
     * of steps matters: the previous touch ad is clicked first if it is still drawing. Then mAd
     * and mViewPortrait are replaced before selectRender reads mViewPortrait.
     */
    @Override
    public void updateAdModel(@NonNull CupidAD<PauseAdCreative> ad, int viewPortrait) {
        if (ad == null || ad.getCreativeObject() == null || player == null || mPip) {
            return;
        }

        // mAd still holds the previous ad at this point, so this clicks the old ad, not the new
        // one.
        if (mDrawing && isTouchAd(mAd)) {
            PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, " trigger last touch AD when updateAdModel because is drawing");
            handleTouchAdClick(mAd);
            mDrawing = false;
        }

        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, " updateAdModel: ", ad, "");
        mAd = ad;
        mViewPortrait = viewPortrait;
        int renderType = mAd.getCreativeObject().getRenderType();
        // The outgoing renderer's overlay is stopped only when its isValidPauseAd accepts the new
        // ad.
        if(mRender != null && mRender.isValidPauseAd(ad)){
            mRender.stopOverlay();
        }
        // An unsupported render type leaves mRender null, which turns the later renderer calls in
        // this class into no-ops.
        mRender = selectRender(renderType);
        if(mRender != null) {
            mRender.setFullScreen(mFullScreen);
            if(mAdPresenter != null){
                mRender.setAdPresenter(mAdPresenter);
            }
            mRender.setAdModel(mAd, viewPortrait);
        }
    }

    /**
     * Returns true only for a long-touch ad with a creative, DEFAULT click-through type and a
     * render type other than 4. Unlike isTouchAd, WEBVIEW is not accepted.
     */
    public boolean canHandleLongTouch(CupidAD<PauseAdCreative> ad) {
        boolean canHandleLongTouch = false;
        if (ad != null && ad.isLongTouchAd()) {
            int clickType = ad.getClickThroughType();
            if (ad.getCreativeObject() != null
                    && clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value()
                    && (ad.getCreativeObject().getRenderType() != 4)) {
                canHandleLongTouch = true;
            }
        }
        return canHandleLongTouch;
    }

    /**
     * Does nothing without a presenter. With an empty tvid the renderer opens the ad; otherwise
     * the presenter gets UI event 18 with tvid, url and adid. Either way the click is reported
     * with clickType 1.
     */
    public void handleTouchAdClick(CupidAD<PauseAdCreative> ad) {
        if (isTouchAd(ad) && mAdPresenter != null) {
            final int adId = ad.getAdId();

            if (BaseUtils.isEmpty(ad.getCreativeObject().getTvId())) {
                if (mRender != null) {
                    mRender.onAdClick("graphic", false);
                }
            } else {
                Map<String, Object> adUIEvent = new HashMap<>();
                adUIEvent.put("tvid", ad.getCreativeObject().getTvId());
                adUIEvent.put("url", ad.getClickThroughUrl());
                adUIEvent.put("adid", adId);
                mAdPresenter.adUIEventWithMapParams(18, adUIEvent);
            }

            // pause广告，touch点击事件上报
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, ad);
            Map<String, Object> pingbackActParam = new HashMap<>();
            pingbackActParam.put("clickType", 1);
            CupidAdEventReporter.onAdClick(adId, "", params, pingbackActParam);
        }
    }

    @Override
    public void setPresenter(PlayerAdPresenter presenter) {
        mAdPresenter = presenter;
        if(mRender != null){
            mRender.setAdPresenter(presenter);
        }
    }

    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
        // Event 5 carries a new view mode. It is stored so the next selectRender passes it to the
        // renderer, and the bundle must be non-null for this event.
        if (event == 5) {
            mViewPortrait = bundle.getInt("view_portrait");
        }
        if (mRender != null) {
            mRender.onPlayerEvent(event, bundle);
        }

    }

    public void setDrawing(boolean drawing) {
        mDrawing = drawing;
    }

    /**
     * Handles long presses and needs canHandleLongTouch plus a presenter. Long-press type 1 opens
     * the ad through the renderer when the tvid is empty; otherwise it sends presenter event 18
     * and reports clickType 2. Any other type shows the image dialog if a dialog image url exists,
     * else opens the ad through the renderer.
     */
    public void handleAdClick(CupidAD<PauseAdCreative> ad) {
        if (ad == null) {
            return;
        }

        if (canHandleLongTouch(ad) && mAdPresenter != null) {
            if (ad.getCreativeObject().getLongPressType() == 1) {
                if (BaseUtils.isEmpty(ad.getCreativeObject().getTvId())) {
                    if (mRender != null) {
                        mRender.onAdClick("graphic", true);
                    }
                } else {
                    final int adId = ad.getAdId();
                    Map<String, Object> adUIEvent = new HashMap<>();
                    adUIEvent.put("tvid", ad.getCreativeObject().getTvId());
                    adUIEvent.put("url", ad.getClickThroughUrl());
                    adUIEvent.put("adid", adId);
                    mAdPresenter.adUIEventWithMapParams(18, adUIEvent);

                    // pause广告，长按点击事件上报
                    CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, ad);
                    Map<String, Object> pingbackActParam = new HashMap<String, Object>();
                    pingbackActParam.put("clickType", 2);
                    CupidAdEventReporter.onAdClick(adId, "", params, pingbackActParam);
                }
            } else {
                if (BaseUtils.isEmpty(ad.getCreativeObject().getDialogImageUrl())) {
                    if (mRender != null) {
                        mRender.onAdClick("graphic", true);
                    }
                } else {
                    showAdDialog(ad);
                }
            }
        }
    }

    @Override
    public void registerObserver(VRObservable observable) {

    }

    @Override
    public void memberStatusChange() {

    }
}
