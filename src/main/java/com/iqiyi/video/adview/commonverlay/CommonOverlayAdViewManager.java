/*
 * Hosts common overlay ads in a "left" container that always exists, plus an optional "right"
 * container created for VR. Every OverlayAdView call is fanned out to each controller in
 * mCommonOverlayAdControllers. updateAdModel first moves the left container between the
 * adjust-screen root and the full-screen root, then passes the ad on. mOverlayRootContainer
 * records which root is in use, and the show, hide and release calls act on that root.
 */
package com.iqiyi.video.adview.commonverlay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.cupid.OverlayAdView;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreative;
import com.iqiyi.video.qyplayersdk.cupid.controller.CupidOverlayHandler;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils2;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonOverlayAdViewManager implements OverlayAdView {

    private Context mContext;
    /**
     * Outer ad container; both root containers are looked up inside it, and its padding is changed
     * in VR mode.
     */
    private ViewGroup mAllAdContainer;

    private ViewGroup mLeftContainer;
    private CupidOverlayHandler mLeftController;

    //vr用
    private RelativeLayout mRightContainer;
    private CupidOverlayHandler mRightController;

    /**
     * Holds the left controller from construction onward. The right controller is added and
     * removed by the VR register and unregister calls, so each fan-out reaches the right
     * controller only while VR is registered.
     */
    private List<CupidOverlayHandler> mCommonOverlayAdControllers;

    private LinearLayout mAdjustScreenOverlayRootContainer;

    private LinearLayout mFullscreenOverlayRootContainer;
    /**
     * Starts as the adjust-screen root and is switched only by updateAdModel.
     */
    private LinearLayout mOverlayRootContainer; // 当前使用的root容器

    private PlayerApi mAdInvoker;
    private AdScheduler mScheduledAsyncTask;
    private PlayerAdPresenter mAdPresenter;

    /**
     * Both root containers must exist under adContainer with these ids, and both must be
     * LinearLayouts, or the casts fail.
     */
    public CommonOverlayAdViewManager(@NonNull Context context, @NonNull ViewGroup adContainer,
                                      @NonNull PlayerApi adInvoker, @NonNull AdScheduler scheduledAsyncTask) {

        mContext = context;
        mAllAdContainer = adContainer;
        mAdInvoker = adInvoker;
        mScheduledAsyncTask = scheduledAsyncTask;

        mCommonOverlayAdControllers = Collections.synchronizedList(new ArrayList<CupidOverlayHandler>());
        mAdjustScreenOverlayRootContainer = (LinearLayout) adContainer.findViewById(R.id.player_module_common_overlay_container);
        mFullscreenOverlayRootContainer = (LinearLayout) adContainer.findViewById(R.id.player_module_fullscreen_common_overlay_container);

        mOverlayRootContainer = mAdjustScreenOverlayRootContainer;

        mLeftContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay_all, null);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.weight = 1;

        // The controller is built against the adjust-screen root, because mOverlayRootContainer
        // still points there at this point.
        mLeftController = new CommonOverlayController(mContext, mAllAdContainer, mOverlayRootContainer, mLeftContainer, adInvoker, scheduledAsyncTask);
        // Any existing children of the adjust-screen root are dropped, so it starts out holding
        // only the left container.
        mOverlayRootContainer.removeAllViews();
        mOverlayRootContainer.addView(mLeftContainer, leftParams);

        mCommonOverlayAdControllers.add(mLeftController);
        mLeftController.setAdView(this);
    }

    @Override
    public void updateAdModel(boolean isLandscape, boolean isCacheAd, CupidAD<CupidCreative> ad, int state) {
        if (ad == null) {
            return;
        }
        if (mLeftContainer == null) {
            return;
        }

        //0. 判断是否需要放入全屏容器
        if (ad.isTargetAd() && CupidAdUtils2.canUseFullscreenOverlay(mAdPresenter)) {
            //1. 容器不是全屏的并且父容器不是空，需要先移除，再加入到全屏容器
            if (mLeftContainer.getParent() != null && mLeftContainer.getParent() != mFullscreenOverlayRootContainer) {
                if (mLeftContainer.getParent() != null) {
                    ((ViewGroup) mLeftContainer.getParent()).removeView(mLeftContainer);
                }
                LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                leftParams.weight = 1;

                // The full-screen root is cleared before the add, so it never holds more than the
                // left container.
                mFullscreenOverlayRootContainer.removeAllViews();
                mFullscreenOverlayRootContainer.addView(mLeftContainer, leftParams);

                // The controller is pointed at the new root so its later layout work uses the
                // container the view now lives in.
                mLeftController.setAdContainer(mFullscreenOverlayRootContainer);

                mOverlayRootContainer = mFullscreenOverlayRootContainer;
            }
            //2. 父容器是空
            if (mLeftContainer.getParent() == null) {
                LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                leftParams.weight = 1;

                mFullscreenOverlayRootContainer.removeAllViews();
                mFullscreenOverlayRootContainer.addView(mLeftContainer, leftParams);

                mLeftController.setAdContainer(mFullscreenOverlayRootContainer);

                mOverlayRootContainer = mFullscreenOverlayRootContainer;
            }
        } else {
            // Unlike the full-screen branch, the adjust-screen root is not cleared first, so any
            // other children it holds stay beside the left container.
            if (mLeftContainer.getParent() != null && mLeftContainer.getParent() != mAdjustScreenOverlayRootContainer) {
                ((ViewGroup) mLeftContainer.getParent()).removeView(mLeftContainer);
                LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                leftParams.weight = 1;
                mAdjustScreenOverlayRootContainer.addView(mLeftContainer, leftParams);

                mLeftController.setAdContainer(mAdjustScreenOverlayRootContainer);

                mOverlayRootContainer = mAdjustScreenOverlayRootContainer;
            }

            if (mLeftContainer.getParent() == null) {
                LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                leftParams.weight = 1;
                mAdjustScreenOverlayRootContainer.addView(mLeftContainer, leftParams);

                mLeftController.setAdContainer(mAdjustScreenOverlayRootContainer);

                mOverlayRootContainer = mAdjustScreenOverlayRootContainer;
            }
        }

        // The current root is made visible on every update, which reverses the GONE set by
        // hideAdView or release.
        if (mOverlayRootContainer != null) {
            mOverlayRootContainer.setVisibility(View.VISIBLE);
        }

        // Controllers receive the ad only after the container has been placed, so they lay it out
        // in the right root.
        for (CupidOverlayHandler controller : mCommonOverlayAdControllers) {
            controller.updateAdModel(isLandscape, isCacheAd, ad, state);
        }
    }

    @Override
    public void setPresenter(PlayerAdPresenter adPresenter) {
        mAdPresenter = adPresenter;
        for (CupidOverlayHandler controller : mCommonOverlayAdControllers) {
            controller.setCupidController(mAdPresenter);
        }
        if (mRightController != null && !mCommonOverlayAdControllers.contains(mRightController)) {
            mRightController.setCupidController(mAdPresenter);
        }
    }

    @Override
    public void changeVideoSize(boolean isLandscape, boolean isPip, int width, int height) {
        // Like the other fan-out methods, this reaches the right controller only while VR is
        // registered.
        for (CupidOverlayHandler controller : mCommonOverlayAdControllers) {
            controller.changeVideoSize(isLandscape, isPip, width, height);
        }
    }

    @Override
    public void closeOutsideAd(CupidConstants.OutsideAdType outsideAdType) {
        for (CupidOverlayHandler controller : mCommonOverlayAdControllers) {
            controller.closeOutsideAd(outsideAdType);
        }
    }


    @Override
    public void hideAdView() {
        //直接将全部的父容器隐藏
        if (mOverlayRootContainer != null) {
            mOverlayRootContainer.setVisibility(View.GONE);
        }
        //让每个controller自己处理逻辑
        for (CupidOverlayHandler controller : mCommonOverlayAdControllers) {
            controller.hide();
        }
    }


    @Override
    public boolean needInterceptGravity(boolean isLandscape) {
        for (CupidOverlayHandler controller : mCommonOverlayAdControllers) {
            if (controller.needInterceptGravity(isLandscape)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void notifyObservers(int mode) {

    }

    @Override
    public void onActivityPause() {
        for (CupidOverlayHandler controller : mCommonOverlayAdControllers) {
            controller.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        for (CupidOverlayHandler controller : mCommonOverlayAdControllers) {
            controller.onActivityResume();
        }
    }

    @Override
    public void postEvent(int what, int msg1, Bundle eventBundle) {
        for (CupidOverlayHandler controller : mCommonOverlayAdControllers) {
            controller.onPlayerEvent(what, eventBundle);
        }
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig playerConfig) {

    }

    @Override
    public void registerVRObserver() {
        if (mRightController == null) {

            mRightContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay_all, null);
            mRightController = new CommonOverlayController(mContext, mAllAdContainer, mOverlayRootContainer, mRightContainer, mAdInvoker, mScheduledAsyncTask);

            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rightParams.weight = 1;
            mOverlayRootContainer.addView(mRightContainer, rightParams);

            mRightController.setAdView(this);
        }

        if (mRightContainer != null) {
            mRightContainer.setVisibility(View.VISIBLE);
        }

        // The contains check keeps repeated register calls from adding the controller twice, which
        // would dispatch every event to it twice.
        if (!mCommonOverlayAdControllers.contains(mRightController)) {
            mCommonOverlayAdControllers.add(mRightController);
        }

        // Requires setPresenter to have run first. Top and bottom padding are each a quarter of
        // getPlayerHeight(); for example, 20 gives 5 px each.
        mAllAdContainer.setPadding(0, mAdPresenter.getPlayerHeight() / 4, 0, mAdPresenter.getPlayerHeight() / 4);
    }


    @Override
    public void unregisterVRObserver() {
        if (mRightController != null) {
            if (mCommonOverlayAdControllers.contains(mRightController)) {
                mCommonOverlayAdControllers.remove(mRightController);
            }
            mRightContainer.setVisibility(View.GONE);
        }
        mAllAdContainer.setPadding(0, 0, 0, 0);
    }

    @Override
    public void updateAdContainerSize(int width, int height) {
        for (CupidOverlayHandler controller : mCommonOverlayAdControllers) {
            controller.updateAdContainerSize(width, height);
        }
    }

    /**
     * Hides the current root, then releases every listed controller.
     */
    @Override
    public void release() {
        //直接将全部的父容器隐藏
        if (mOverlayRootContainer != null) {
            mOverlayRootContainer.setVisibility(View.GONE);
        }
        for (CupidOverlayHandler controller : mCommonOverlayAdControllers) {
            controller.release();
        }
        // A right controller that is unregistered is not in the list, so it is released here
        // instead; this way it is released exactly once either way.
        if (mRightController != null && !mCommonOverlayAdControllers.contains(mRightController)) {
            mRightController.release();
        }
    }

    @Override
    public void showOrHidenAdView(boolean show) {
        for (CupidOverlayHandler controller : mCommonOverlayAdControllers) {
            if (show) {
                controller.onActivityResume();
            } else {
                controller.onActivityPause();
            }
        }
    }

    @Override
    public void switchToPip(boolean isSwitch2Pip) {
        for (CupidOverlayHandler controller : mCommonOverlayAdControllers) {
            controller.switchToPip(isSwitch2Pip);
        }
    }
}
