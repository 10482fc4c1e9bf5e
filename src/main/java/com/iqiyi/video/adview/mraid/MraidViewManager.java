/*
 * Fans the player's MRAID ad calls out to one or two ad views held in a LinearLayout container
 * found in the host view. initView must run first. It inflates the left view, gives it weight 1 in
 * the container and enrolls it in mMraidAdViews, the list that most other calls loop over.
 * registerVRObserver adds a second right-hand view of equal weight and pads the container top and
 * bottom. unregisterVRObserver drops that view from the list and hides it but keeps the object, so
 * release and setPresenter reach it separately. PIP mode hides the container and stops
 * showMraidView from revealing it.
 */
package com.iqiyi.video.adview.mraid;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.cupid.IMraidViewManager;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.CustomAdView;
import com.iqiyi.video.qyplayersdk.cupid.mraid.MraidAdItem;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.velreren.baselib.utils.ui.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * mraid视图管理类
 */
public class MraidViewManager implements IMraidViewManager {
    private static final String TAG = "{MraidViewManager}";

    public static final int ACTION_NOTIFY_VOLUME_UPDATE = 1;

    public static final int ACTION_NOTIFY_PLAYER_BUTTON = 2;

    /**
     * Views that receive the broadcast calls: the left view after initView, plus the right view
     * only while VR is registered.
     */
    private List<MraidAdItem> mMraidAdViews;

    private MraidAdItem mLeftMraidAdView;

    /**
     * Created lazily by registerVRObserver and kept after unregistering, so it can exist outside
     * mMraidAdViews.
     */
    private MraidAdItem mRightMraidAdView;

    private final LinearLayout mAdContainer;

    /**
     * Set by switchToPip; while true, showMraidView leaves the container hidden.
     */
    private boolean mIsPip = false;

    private boolean mIsLand = false;

    private Context mContext;

    private PlayerApi mAdInvoker;

    private PlayerAdPresenter mQYAdPresenter;

    private View mRightContainer;

    /**
     * Handed to views created later; postEvent action 5 overwrites it, so a right view built
     * afterwards starts in the updated mode.
     */
    private int mPlayScreenMode = 1;

    private int mVideoResourceMode = 0;

    public MraidViewManager(Context context, View view, PlayerApi proxy, boolean isLand) {
        this.mContext = context;
        this.mAdInvoker = proxy;
        mMraidAdViews = new ArrayList<>();
        this.mIsLand = isLand;
        // The cast requires this container to be a LinearLayout, because children are added below
        // with LinearLayout weights.
        mAdContainer = (LinearLayout) view.findViewById(R.id.player_module_ad_mraid_container);
    }

    @Override
    public void initView(int playerScreenMode, int videoResMode) {
        mPlayScreenMode = playerScreenMode;
        mVideoResourceMode = videoResMode;
        // Inflated with no parent so the explicit MATCH_PARENT params and weight 1 apply; with two
        // children of weight 1 the container splits its space evenly between them.
        View leftView = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_mraid, null);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.weight = 1;
        mAdContainer.addView(leftView, leftParams);
        mAdContainer.setVisibility(View.VISIBLE);
        // mQYAdPresenter is whatever setPresenter stored before this call, possibly null;
        // setPresenter also forwards to every listed view, so a presenter that arrives later still
        // reaches this view.
        mLeftMraidAdView = new MraidAdView(mContext, leftView, mAdInvoker, mQYAdPresenter, mIsLand, mPlayScreenMode,
                mVideoResourceMode);
        mLeftMraidAdView.init();
        mLeftMraidAdView.setListener(this);
        mMraidAdViews.add(mLeftMraidAdView);
    }

    @Override
    public void showCloseAdButton() {
        for (MraidAdItem item : mMraidAdViews) {
            item.showCloseAdButton();
        }
    }

    @Override
    public void showMraidView(int adId, String content, int closeBtnDelayTime) {
        PlayerLog.debug("PLAY_SDK_AD_ROLL_MRAID", TAG, " showMraidView");

        // PIP takes precedence: the views still receive the content, but the container stays
        // hidden until switchToPip(false).
        if (mAdContainer != null && !mIsPip) {
            mAdContainer.setVisibility(View.VISIBLE);
        }
        for (MraidAdItem item : mMraidAdViews) {
            item.showMraidView(adId, content, closeBtnDelayTime);
        }
    }

    @Override
    public void onMraidAdEnd() {
        for (MraidAdItem item : mMraidAdViews) {
            item.onMraidAdEnd();
        }
    }

    @Override
    public void hideAdView() {
        PlayerLog.debug("PLAY_SDK_AD_ROLL_MRAID", TAG, " hideAdView");

        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.GONE);
        }
        for (MraidAdItem item : mMraidAdViews) {
            item.hide();
        }
    }

    @Override
    public void updateAdCountDownTime() {
        for (MraidAdItem item : mMraidAdViews) {
            item.updateAdCountDownTime();
        }
    }

    @Override
    public void addEmbeddedView(View v, RelativeLayout.LayoutParams lp) {
        for (MraidAdItem item : mMraidAdViews) {
            item.addEmbeddedView(v, lp);
        }
    }

    @Override
    public void release() {
        for (MraidAdItem item : mMraidAdViews) {
            item.release();
        }
        // After unregisterVRObserver the right view is no longer in the list, so this check
        // releases it once either way.
        if (mRightMraidAdView != null && !mMraidAdViews.contains(mRightMraidAdView)) {
            mRightMraidAdView.release();
        }
    }

    @Override
    public void onActivityPause() {
        for (MraidAdItem item : mMraidAdViews) {
            item.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        for (MraidAdItem item : mMraidAdViews) {
            item.onActivityResume();
        }
    }

    @Override
    public void changeVideoSize(boolean isLandscape, boolean isLiveOrDLNA, int playScreenMode, int videoResMode) {
        for (MraidAdItem item : mMraidAdViews) {
            item.changeVideoSize(isLandscape, isLiveOrDLNA, playScreenMode, videoResMode);
        }
    }

    @Override
    public void setPresenter(PlayerAdPresenter presenter) {
        this.mQYAdPresenter = presenter;
        for (MraidAdItem item : mMraidAdViews) {
            item.setPresenter(presenter);
        }
        // Same reasoning as in release: an unregistered right view still gets the presenter for
        // when it is registered again.
        if (mRightMraidAdView != null && !mMraidAdViews.contains(mRightMraidAdView)) {
            mRightMraidAdView.setPresenter(presenter);
        }
    }

    @Override
    public void postEvent(int action, int delay, Bundle ex) {

        // Only the left view gets events; a registered right view is not notified here.
        if (mLeftMraidAdView != null) {
            mLeftMraidAdView.handleEvent(action, ex);
        }

        // Action 5 carries the new screen mode under view_portrait, so ex must be non-null for it;
        // the stored mode only affects views created afterwards.
        if (action == 5) {
            mPlayScreenMode = ex.getInt("view_portrait");
        }
    }

    @Override
    public void registerVRObserver() {
        // The first call builds the right view; later calls reuse the same object and container.
        if (mRightMraidAdView == null) {
            mRightContainer = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_mraid, null);
            mRightMraidAdView = new MraidAdView(mContext, mRightContainer, mAdInvoker, mQYAdPresenter, mIsLand,
                    mPlayScreenMode, mVideoResourceMode);
            mRightMraidAdView.init();
            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rightParams.weight = 1;
            mAdContainer.addView(mRightContainer, rightParams);
            if (mRightMraidAdView != null) {
                mRightMraidAdView.setListener(this);
            }
        }
        if (mRightContainer != null) {
            mRightContainer.setVisibility(View.VISIBLE);
        }
        // The contains check keeps repeated registrations from listing the right view twice.
        if (!mMraidAdViews.contains(mRightMraidAdView)) {
            mMraidAdViews.add(mRightMraidAdView);
        }

        // Example: on a 1920-pixel-tall screen, 480 pixels of padding go above and below, leaving
        // half the height for the views.
        mAdContainer.setPadding(0, ScreenUtils.getScreenHeight(mContext) / 4, 0, ScreenUtils.getScreenHeight(mContext) / 4);
    }

    @Override
    public void unregisterVRObserver() {
        PlayerLog.verbose("PLAY_SDK_AD_ROLL_MRAID", TAG, " unregisterVRObserver");
        if (mRightMraidAdView != null) {
            if (mMraidAdViews.contains(mRightMraidAdView)) {
                mMraidAdViews.remove(mRightMraidAdView);
            }
            // mRightContainer is assigned together with mRightMraidAdView, so it is non-null here.
            mRightContainer.setVisibility(View.GONE);
        }

        // Undoes the quarter-height padding added by registerVRObserver.
        mAdContainer.setPadding(0, 0, 0, 0);
    }

    @Override
    public void memberStatusChange() {
        for (MraidAdItem item : mMraidAdViews) {
            item.memberStatusChange();
        }
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig newConfig) {
    }

    @Override
    public void showOrHidenAdView(boolean needHideCommonViews) {
    }

    @Override
    public void switchToPip(boolean isPip) {
        mIsPip = isPip;
        if (mAdContainer != null) {
            mAdContainer.setVisibility(isPip ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void addCustomView(CustomAdView customAdView) {
    }

    @Override
    public void notifyObservers(int action) {
        for (MraidAdItem item : mMraidAdViews) {
            item.notifyObserver(action);
        }
    }
}
