/*
 * Builds and drives the guide overlay shown around a pre-roll ad. On the first show it inflates
 * one layout into the container and caches its child views. It then fills them from the ad's
 * creative data and binds click handlers that forward to the owning roll ad view or to the ad
 * presenter. The ad's live flag picks one of two styles: a live style with an animated icon and a
 * title, or an info style with app icon, title, and a detail or download button. setAd must be
 * called before showing, because filling and binding return early while the ad is null. Every
 * visibility or orientation change re-runs the padding and sizing rules, which read page info from
 * the presenter and the full screen state from the callback.
 */
package com.iqiyi.video.adview.roll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.pingback.AdPingbackSender;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.options.ImageOptionsBuilder;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.CustomAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils2;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.velreren.baselib.utils.BaseUtils;

import java.util.HashMap;

import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.BitmapUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

/**
 * Guide view of roll ads
 */

public class RollAdGuideView {
    /**
     * Side and base top padding of the top area, in pixels, converted once from 10dp when the
     * class is loaded; the viewport "3" and fallback branches of applyPadding build on it.
     */
    private static final int DEFAULT_PADDING = PlayerTools.dpTopx(10);
    private ViewGroup mContainer;
    private RelativeLayout mGuideLayout;
    private RelativeLayout mEmbeddedLayout;
    private AdDraweView mIconView;
    private AdDraweView mBackgroundView;
    private TextView mTitleView;
    private TextView mDetailView;
    private TextView mSkipTimeView;
    private TextView mAwardTitleView;
    private TextView mBackPreAdView;
    /**
     * Ad whose creative feeds the views. It is null until setAd, and while it is null
     * fillGuideContent and bindClickListeners do nothing.
     */
    private CupidAD<PreAD> mAd;
    private Context mContext;
    private DownloadButtonView mDownloadButtonView;
    /**
     * Owning roll ad view. It supplies the mode flags, texts, embedded and custom views and the
     * download bean, and it handles most clicks.
     */
    private PhoneRollAdView mCallback;
    private PlayerApi mPlayerInfoProvider;
    private PlayerAdPresenter mCupidListener;
    private AdPingbackSender mAdViewParams;
    private TextView mLandscapeButton;
    private RelativeLayout mTopArea;
    private LinearLayout mTopRightLayout;
    /**
     * Created only when bindClickListeners runs in info style with a coupon shown; otherwise it
     * stays null, so setDownloadBean and the button state check in mAdClickListener have no
     * effect.
     */
    private RollDownloadClickHandler mAdDownloadHelper;
    private TextView mSkipButton;
    private TextView mLiveIconCornerView;
    private TextView mLiveAdTitleView;
    private RelativeLayout mLiveIconLayout;
    private LottieAnimationView mLiveIconView;
    /**
     * Read once in the constructor and used only by the viewport "3" branch of applyPadding when
     * the detail tip is shown; the -1 start value is always replaced in the constructor.
     */
    private int mStatusBarHeight = -1;

    /**
     * Only stores its collaborators and reads the status bar height; no view is inflated until the
     * first setGuideVisible call.
     */
    public RollAdGuideView(RollAdLifecycleOwner lifecycleOwner, PhoneRollAdView callback,
                    PlayerApi playerInfoProvider, PlayerAdPresenter cupidListener,
                    AdPingbackSender adViewParams, Context context, ViewGroup container) {

        mCallback = callback;
        mPlayerInfoProvider = playerInfoProvider;
        mCupidListener = cupidListener;
        mAdViewParams = adViewParams;
        mContext = context;
        mContainer = container;
        mStatusBarHeight = PlayerTools.getStatusBarHeight(context);
    }

    /**
     * Sizes the icon, title and buttons for full screen or normal mode.
     */
    private void adjustLayoutSize() {
        // Without the callback the mode cannot be known, so the sizes from the layout file are
        // left in place.
        if (mCallback == null) {
            return;
        }
        // Compact sizes apply in normal mode and also in full screen when the callback reports a
        // portrait skip; only full screen without a portrait skip gets the large sizes. For
        // example, the icon is 50dp against 66dp and the button width is 74dp against 309dp.
        if (!mCallback.isFullScreenMode() || mCallback.isPortraitSkip()) {
            if (mIconView != null) {
                // The cast requires each of these views to sit directly in a RelativeLayout in the
                // inflated layout; any other parent type would throw ClassCastException here.
                RelativeLayout.LayoutParams iconViewLayout = (RelativeLayout.LayoutParams) mIconView.getLayoutParams();
                iconViewLayout.height = PlayerTools.dpTopx(50);
                iconViewLayout.width = PlayerTools.dpTopx(50);
                mIconView.setLayoutParams(iconViewLayout);
            }

            if (mTitleView != null) {
                RelativeLayout.LayoutParams titleViewLayout = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                titleViewLayout.topMargin = PlayerTools.dpTopx(7);
                mTitleView.setLayoutParams(titleViewLayout);
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            }

            if (mDetailView != null) {
                RelativeLayout.LayoutParams detailViewLayout = (RelativeLayout.LayoutParams) mDetailView.getLayoutParams();
                detailViewLayout.height = PlayerTools.dpTopx(24);
                detailViewLayout.width = PlayerTools.dpTopx(74);
                detailViewLayout.topMargin = PlayerTools.dpTopx(13);
                mDetailView.setLayoutParams(detailViewLayout);
                mDetailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            }

            if (mDownloadButtonView != null) {
                // The download button is reset before it is resized, in both branches.
                mDownloadButtonView.reset();
                RelativeLayout.LayoutParams detailViewLayout = (RelativeLayout.LayoutParams) mDownloadButtonView.getLayoutParams();
                detailViewLayout.height = PlayerTools.dpTopx(30);
                detailViewLayout.width = PlayerTools.dpTopx(74);
                detailViewLayout.topMargin = PlayerTools.dpTopx(13);
                mDownloadButtonView.setLayoutParams(detailViewLayout);
                mDownloadButtonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            }
        } else {
            if (mIconView != null) {
                RelativeLayout.LayoutParams iconViewLayout = (RelativeLayout.LayoutParams) mIconView.getLayoutParams();
                iconViewLayout.height = PlayerTools.dpTopx(66);
                iconViewLayout.width = PlayerTools.dpTopx(66);
                mIconView.setLayoutParams(iconViewLayout);
            }

            if (mTitleView != null) {
                RelativeLayout.LayoutParams titleViewLayout = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                titleViewLayout.topMargin = PlayerTools.dpTopx(11);
                mTitleView.setLayoutParams(titleViewLayout);
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.0f);
            }

            if (mDetailView != null) {
                RelativeLayout.LayoutParams detailViewLayout = (RelativeLayout.LayoutParams) mDetailView.getLayoutParams();
                detailViewLayout.height = PlayerTools.dpTopx(36);
                detailViewLayout.width = PlayerTools.dpTopx(309);
                detailViewLayout.topMargin = PlayerTools.dpTopx(20);
                mDetailView.setLayoutParams(detailViewLayout);
                mDetailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            }

            if (mDownloadButtonView != null) {
                mDownloadButtonView.reset();
                RelativeLayout.LayoutParams detailViewLayout = (RelativeLayout.LayoutParams) mDownloadButtonView.getLayoutParams();
                detailViewLayout.height = PlayerTools.dpTopx(36);
                detailViewLayout.width = PlayerTools.dpTopx(309);
                detailViewLayout.topMargin = PlayerTools.dpTopx(20);
                mDownloadButtonView.setLayoutParams(detailViewLayout);
                mDownloadButtonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            }
        }

        // Only one layout pass is requested after all the params have changed, and it is skipped
        // when the layout was never inflated.
        if (mGuideLayout != null) {
            mGuideLayout.requestLayout();
        }
    }

    /**
     * mGuideLayout doubles as the inflated flag, so later calls return at once and the cached view
     * references stay valid. Because inflate is given mContainer as root, the layout is attached
     * to it and the container itself is returned, so every lookup below searches the whole
     * container.
     */
    private void initGuideViews() {
        if (mGuideLayout == null) {
            View container = LayoutInflater.from(mContext)
                                            .inflate(R.layout.qiyi_sdk_player_module_ad_skip_pre_guid_show_view, mContainer);
            mGuideLayout = (RelativeLayout) container.findViewById(R.id.guid_ly);

            // Find all other views
            View bottomLayout = container.findViewById(R.id.guide_bottom_layout);
            mEmbeddedLayout = (RelativeLayout) container.findViewById(R.id.guide_embedded_view);
            mSkipTimeView = (TextView) container.findViewById(R.id.guide_skip_time);
            mIconView = (AdDraweView) container.findViewById(R.id.guid_icon);
            mTitleView = (TextView) container.findViewById(R.id.ad_title);
            mAwardTitleView = (TextView) container.findViewById(R.id.award_ad_guide_title);
            mDetailView = (TextView) container.findViewById(R.id.ad_detail);
            mBackgroundView = (AdDraweView) container.findViewById(R.id.guide_bg_view);
            container.findViewById(R.id.guide_detail);
            mDownloadButtonView = (DownloadButtonView) container.findViewById(R.id.guide_download_button_view);
            mBackPreAdView = (TextView) container.findViewById(R.id.guide_ads_back_pre_ad);
            mTopArea = (RelativeLayout) container.findViewById(R.id.guide_top_area);
            mLandscapeButton = (TextView) container.findViewById(R.id.switch_screen_to_land_btn);
            mTopRightLayout = (LinearLayout) container.findViewById(R.id.top_right_custom_layout);
            mSkipButton = (TextView) container.findViewById(R.id.guide_bottom_skip_button);
            mLiveIconLayout = (RelativeLayout) container.findViewById(R.id.live_ad_icon_layout);
            mLiveIconView = (LottieAnimationView) container.findViewById(R.id.live_ad_icon_lottie);
            mLiveIconCornerView = (TextView) container.findViewById(R.id.live_ad_icon_corner);
            mLiveAdTitleView = (TextView) container.findViewById(R.id.live_ad_title);
        }
    }

    /**
     * After this, a later fillGuideContent adds the embedded view again, because its parent no
     * longer matches mEmbeddedLayout.
     */
    private void clearEmbeddedView() {
        if (mEmbeddedLayout != null) {
            mEmbeddedLayout.removeAllViews();
        }
    }

    /**
     * setGuideVisible calls this after fillGuideContent, so its choice between download button and
     * detail view overrides the blanket info-style visibility set there. The live and skip views
     * are used without null checks, so initGuideViews must have run first.
     */
    private void bindClickListeners() {
        if (mAd == null || mCallback == null) {
            return;
        }

        // Live flag 1 selects the live style, where taps on the animated icon and the live title
        // report a graphic click.
        boolean isShowingTextLink = mAd.getLive() == 1;
        if (isShowingTextLink) {
            mLiveIconView.setOnClickListener(mExtGraphicListener);
            mLiveAdTitleView.setOnClickListener(mExtGraphicListener);
        } else {
            boolean fullScreen = mCallback.isFullScreenMode();

            // bind download info.
            if (mCallback.isShowingCoupon()) {
                // With a coupon a new handler is built on each bind and given the callback's
                // current download bean, so the button starts in the present download state; the
                // button then replaces the detail view.
                mAdDownloadHelper = new RollDownloadClickHandler(mContext, mDownloadButtonView,
                    mPlayerInfoProvider, mCupidListener, mAdViewParams, fullScreen, mCallback);
                mAdDownloadHelper.setPageSource("ext_button");
                mAdDownloadHelper.setAd(mAd);
                mAdDownloadHelper.onDownloadStatusChanged(mCallback.getDownloadBean());
                mDownloadButtonView.setCurrentText(mAd.getCreativeObject().getButtonTitle());
                mDownloadButtonView.setVisibility(View.VISIBLE);
                mDetailView.setVisibility(View.GONE);
            } else {
                mDownloadButtonView.setVisibility(View.GONE);
                mDetailView.setVisibility(View.VISIBLE);
            }

            // The detail view always reports a button click. With a coupon the icon and title use
            // mAdClickListener, which opens the award guide or clicks through the ad; without one
            // they report a graphic click.
            if (mCallback.isShowingCoupon()) {
                mDetailView.setOnClickListener(mExtButtonListener);
                mIconView.setOnClickListener(mAdClickListener);
                mTitleView.setOnClickListener(mAdClickListener);
            } else {
                mDetailView.setOnClickListener(mExtButtonListener);
                mIconView.setOnClickListener(mExtGraphicListener);
                mTitleView.setOnClickListener(mExtGraphicListener);
            }
            // In full screen the landscape switch and the top-right custom area are hidden;
            // setOrientationState flips both again later.
            mLandscapeButton.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
            mTopRightLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        }

        // Skip and landscape buttons are bound in both styles; the landscape button sends UI event
        // 8 to the presenter and does nothing when there is none.
        mSkipButton.setOnClickListener(mCallback.closeClickListener);
        mLandscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (mCupidListener != null) {
                    mCupidListener.adUIEvent(8, null);
                }
            }
        });
    }

    /**
     * All creative fields and callback values are read first, then one of the two styles is
     * filled. Background, back button, embedded view and top-right view are handled for both
     * styles. The callback and the creative object are used without null checks.
     */
    private void fillGuideContent() {
        if (mAd == null) {
            return;
        }
        String iconUrl = mAd.getCreativeObject().getAppIcon();
        String bgUrl = mAd.getCreativeObject().getBackground();
        String buttonText = mCallback.getButtonText();
        String titleText = mAd.getCreativeObject().getAppName();

        // Load custom embedded views
        View embeddedView = mCallback.getEmbeddedView();
        CustomAdView customViewData = mCallback.getCustomAdView();

        boolean isShowingTextLink = mAd.getLive() == 1;
        String liveIcon = mAd.getCreativeObject().getLiveIcon();
        String liveIconName = mAd.getCreativeObject().getBackgroundButtonTitle();

        // Vertical resources get a different drawable on the landscape button.
        if (mCallback.isVerticalResource()) {
            mLandscapeButton.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_roll_vertical_to_full_normal);
        } else {
            mLandscapeButton.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_to_landscape);
        }
        if (isShowingTextLink) {
            // The live icon loads asynchronously, while the title and corner badge below are set
            // at once.
            loadLiveIcon(mAd.getCreativeObject());
            // Set live ad name and live icon text.
            if (mLiveAdTitleView != null) {
                mLiveAdTitleView.setText(liveIconName);
            }
            if (mLiveIconCornerView != null) {
                // The corner badge shows only for non-empty text; null or empty hides it.
                if (!TextUtils.isEmpty(liveIcon)) {
                    mLiveIconCornerView.setText(liveIcon);
                    mLiveIconCornerView.setVisibility(View.VISIBLE);
                } else {
                    mLiveIconCornerView.setVisibility(View.GONE);
                }
            }
            // Arguments are the live-style visibility first and the info-style visibility second.
            setButtonsVisibility(View.VISIBLE, View.GONE);
        } else {
            setButtonsVisibility(View.GONE, View.VISIBLE);

            if (mIconView != null) {
                ImageOptionsBuilder builder = new ImageOptionsBuilder();
                builder.setCornerRadius(10);
                mIconView.loadImage(iconUrl, builder.build());
            }

            if (mTitleView != null) {
                mTitleView.setText(titleText);
            }

            if (mDetailView != null) {
                mDetailView.setText(buttonText);
            }
            // The award title is hidden right after setButtonsVisibility showed it, so the info
            // style keeps only icon, title and detail or download button. The detail view always
            // gets the standard button background and white text here.
            mAwardTitleView.setVisibility(View.GONE);
            mDetailView.setBackgroundResource(R.drawable.player_overlay_ad_button_bg);
            mDetailView.setTextColor(Color.WHITE);
        }

        // The background changes only for a non-empty URL; with an empty one the previously loaded
        // image stays.
        if (mBackgroundView != null && !BaseUtils.isEmpty(bgUrl)) {
            mBackgroundView.setImageURI(bgUrl);
            mBackgroundView.setOnClickListener(null);
        }

        if (mBackPreAdView != null) {
            // The back button sends UI event 1 to the presenter and does nothing when there is
            // none.
            mBackPreAdView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (mCupidListener != null) {
                        mCupidListener.adUIEvent(1, null);
                    }
                }
            });
        }

        // Set custom embedded view.
        if (embeddedView != null && mEmbeddedLayout != null) {
            // A view can have only one parent, so it is detached from any old parent before it is
            // added. When it already sits in mEmbeddedLayout nothing is touched, which avoids
            // removing and re-adding it on each show.
            if (embeddedView.getParent() != mEmbeddedLayout) {
                ViewGroup oldParent = (ViewGroup) embeddedView.getParent();
                if (oldParent != null) {
                    oldParent.removeView(embeddedView);
                }
                mEmbeddedLayout.removeAllViews();
                mEmbeddedLayout.addView(embeddedView);
            }
        }

        // Set custom top right layout view.
        if (customViewData != null && customViewData.getView() != null && mTopRightLayout != null) {
            // Only custom views of type 4 go to the top-right layout; the same re-parenting rules
            // as for the embedded view apply.
            if (customViewData.getType() == 4) {
                View topRightView = customViewData.getView();
                if (topRightView.getParent() != mTopRightLayout) {
                    ViewGroup oldParent = (ViewGroup) topRightView.getParent();
                    if (oldParent != null) {
                        oldParent.removeView(topRightView);
                    }
                    mTopRightLayout.removeAllViews();
                    mTopRightLayout.addView(topRightView);
                }
            }
        }
    }

    /**
     * Only stores the ad. The views reflect it on the next hidden-to-visible transition, because
     * setGuideVisible fills content only then.
     */
    void setAd(CupidAD<PreAD> ad) {
        mAd = ad;
    }

    /**
     * Displays the pre-ad guide view
     * @param show true to display, false to hide
     */
    void setGuideVisible(boolean show) {
        // Initialize views first
        initGuideViews();

        // Content is filled and listeners bound only when the guide goes from hidden to visible,
        // so repeated show calls do not refill it. Hiding affects only the guide layout; the
        // container keeps its visibility.
        if (show && mGuideLayout != null && mGuideLayout.getVisibility() != View.VISIBLE) {
            // Fill up data into views
            fillGuideContent();
            // Bind listener
            bindClickListeners();
            mGuideLayout.setVisibility(View.VISIBLE);
            // The container is shown too, because the guide layout was inflated into it.
            mContainer.setVisibility(View.VISIBLE);
            if (mCallback != null) {
                mCallback.onSkipRollGuideViewShow();
            }
        } else if (!show && mGuideLayout != null && mGuideLayout.getVisibility() == View.VISIBLE) {
            mGuideLayout.setVisibility(View.GONE);
        }
        // Padding and sizes are applied on every call, whether showing, hiding or neither changes
        // anything.
        applyPadding();
        adjustLayoutSize();
    }

    /**
     * playViewPortrait is passed to the download handler as its full-screen flag. When it is true,
     * the landscape switch and the top-right area are hidden; padding and sizes are then
     * recomputed.
     */
    void setOrientationState(boolean playViewPortrait) {
        if (mAdDownloadHelper != null) {
            mAdDownloadHelper.setFullScreen(playViewPortrait);
        }

        if (mLandscapeButton != null) {
            mLandscapeButton.setVisibility(playViewPortrait ? View.GONE : View.VISIBLE);
        }
        if (mTopRightLayout != null) {
            mTopRightLayout.setVisibility(playViewPortrait ? View.GONE : View.VISIBLE);
        }
        applyPadding();
        adjustLayoutSize();
    }

    /**
     * Only the top padding is recomputed here; sizes and content stay as they are.
     */
    public void onViewportChanged(int playViewportMode, int playAreaVisibility) {
        applyPadding();
    }

    /**
     * Only the embedded view is cleared; the ad, the other views and their listeners remain.
     */
    void reset() {
        clearEmbeddedView();
    }

    /**
     * Load the preset live broadcast icon.
     * The animation resource is Lottie animation.
     */
    private void loadLiveIcon(final PreAD preAd) {
        mLiveIconView.setTag(preAd.getAppIcon());
        ImageLoader.loadImage(mLiveIconView, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                // On success the bundled animation is loaded and set to loop until cancelled, and
                // each image asset it references is served from the downloaded bitmap.
                mLiveIconView.setAnimation("live_icon.json");
                mLiveIconView.setRepeatCount(ValueAnimator.INFINITE);
                mLiveIconView.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Nullable
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        // Each fetch converts the bitmap and makes a new filtered copy scaled to
                        // that asset's size. For example, a 60x60 asset gets a 60x60 copy,
                        // whatever the downloaded size.
                        return Bitmap.createScaledBitmap(BitmapUtils.convertBitmap(bitmap),
                                                            asset.getWidth(),
                                                            asset.getHeight(),
                                                            true);
                    }
                });
                // The new params replace any rules from the layout file, fixing the live icon
                // block at 90x90dp and centred horizontally.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = PlayerTools.dpTopx(90);
                layoutParams.height = PlayerTools.dpTopx(90);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mLiveIconLayout.setLayoutParams(layoutParams);
                // Cancelling first means a repeated successful load always ends in a known state,
                // either playing from the start or held at frame 0.
                mLiveIconView.cancelAnimation();
                // Only the string "1" plays it. Any other value, including null, holds the
                // animation at frame 0.
                if (TextUtils.equals(preAd.getLiveIconAnimation(), "1")) {
                    mLiveIconView.playAnimation();
                } else {
                    mLiveIconView.setFrame(0);
                }
            }

            // A failed load leaves the live icon view as it was, with no animation set.
            @Override
            public void onErrorResponse(int i) {

            }
        });
    }

    /**
     * Does nothing unless the presenter returns page info. The channel name is checked first, then
     * the viewport; each branch sets the top area padding and may toggle the back, embedded and
     * top-right views.
     */
    private void applyPadding() {
        if (mCupidListener != null && mCupidListener.getPageInfoFormPortraitVideoByAd() != null) {
            if (mTopArea == null) {
                return;
            }
            HashMap<String, String> data = mCupidListener.getPageInfoFormPortraitVideoByAd();
            // The presenter's ad progress is cut to an int and treated as a pixel amount in the
            // top padding formulas below.
            int activityTranslucent = (int) mCupidListener.getAdProgress();
            // Tab channels: viewports "3" and "4" get a computed top padding, others a fixed one,
            // and both hide the embedded and top-right views afterwards.
            if ("secondTab".equals(data.get("key_channel_name")) || "hotTab".equals(data.get("key_channel_name"))) {
                if ("3".equals(data.get("key_viewport")) || "4".equals(data.get("key_viewport"))) {
                    // When key_top_padding is absent, this branch changes neither the padding nor
                    // the back button.
                    if (mTopArea != null && data.get("key_top_padding") != null) {
                        try {
                            int activityAndTab = PlayerTools.dpTopx(12);
                            // The top padding is the larger of 12dp and status bar +
                            // key_top_padding - progress. Example: with 12dp = 36px, progress 0,
                            // status bar 72 and key 40, the sum is 36 - 72 - 40 = -76 < 0, so the
                            // top padding is 72 + 40 = 112.
                            if ((PlayerTools.dpTopx(12) + activityTranslucent
                                    - PlayerTools.getStatusBarHeight(mContext)
                                    - Float.valueOf(data.get("key_top_padding")).intValue()) < 0) {
                                activityAndTab = PlayerTools.getStatusBarHeight(mContext)
                                        + Float.valueOf(data.get("key_top_padding")).intValue() - activityTranslucent;
                            }
                            mTopArea.setPadding(PlayerTools.dpTopx(10), activityAndTab, PlayerTools.dpTopx(10), 0);
                        } catch (Exception ex) {
                            // Keep the current padding.
                        }
                        if (mBackPreAdView != null) {
                            mBackPreAdView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Tab channels in other viewports show the back button and use a fixed 20dp
                    // top padding.
                    if (mBackPreAdView != null) {
                        mBackPreAdView.setVisibility(View.VISIBLE);
                    }
                    if (mTopArea != null) {
                        try {
                            mTopArea.setPadding(PlayerTools.dpTopx(10), PlayerTools.dpTopx(20), PlayerTools.dpTopx(10), 0);
                        } catch (Exception ex) {
                            // Keep the current padding.
                        }
                    }
                }
                if (mEmbeddedLayout != null) {
                    mEmbeddedLayout.setVisibility(View.GONE);
                }
                if (mTopRightLayout != null) {
                    mTopRightLayout.setVisibility(View.GONE);
                }
            } else if ("other".equals(data.get("key_channel_name"))) {
                // Here key_top_padding must be present, but its value is not used. The top padding
                // is the larger of 12dp and status bar - progress. The back button is hidden even
                // when the key is missing.
                if ("3".equals(data.get("key_viewport")) || "4".equals(data.get("key_viewport"))) {
                    if (mTopArea != null && data.get("key_top_padding") != null) {
                        try {
                            int activityAndTab = PlayerTools.dpTopx(12);
                            if ((PlayerTools.dpTopx(12) + activityTranslucent - PlayerTools.getStatusBarHeight(mContext)) < 0) {
                                activityAndTab = PlayerTools.getStatusBarHeight(mContext) - activityTranslucent;
                            }
                            mTopArea.setPadding(PlayerTools.dpTopx(10), activityAndTab, PlayerTools.dpTopx(10), 0);
                        } catch (Exception ex) {
                            // Keep the current padding.
                        }
                    }
                    if (mBackPreAdView != null) {
                        mBackPreAdView.setVisibility(View.GONE);
                    }
                } else {
                    if (mTopArea != null) {
                        try {
                            mTopArea.setPadding(PlayerTools.dpTopx(10), PlayerTools.dpTopx(20), PlayerTools.dpTopx(10), 0);
                        } catch (Exception ex) {
                            // Keep the current padding.
                        }
                    }
                }
                if (mEmbeddedLayout != null) {
                    mEmbeddedLayout.setVisibility(View.GONE);
                }
                if (mTopRightLayout != null) {
                    mTopRightLayout.setVisibility(View.GONE);
                }
            } else if ("3".equals(data.get("key_viewport"))) {
                if (mBackPreAdView != null) {
                    mBackPreAdView.setVisibility(View.VISIBLE);
                }
                if (mTopArea != null) {
                    if (mCallback != null && mCallback.detailTipShown) {
                        mTopArea.setPadding(DEFAULT_PADDING, mStatusBarHeight+ DEFAULT_PADDING,
                                            DEFAULT_PADDING, 0);
                    } else {
                        mTopArea.setPadding(DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, 0);
                    }
                }
            } else if ("4".equals(data.get("key_viewport"))) {
                // Viewport "4" with no matching channel uses the same formula as the "other"
                // channel and hides the back, embedded and top-right views.
                if (mTopArea != null) {
                    try {
                        int activityAndTab = PlayerTools.dpTopx(12);
                        if ((PlayerTools.dpTopx(12) + activityTranslucent - PlayerTools.getStatusBarHeight(mContext)) < 0) {
                            activityAndTab = PlayerTools.getStatusBarHeight(mContext) - activityTranslucent;
                        }
                        mTopArea.setPadding(PlayerTools.dpTopx(10), activityAndTab, PlayerTools.dpTopx(10), 0);
                    } catch (Exception ex) {
                        // Keep the current padding.
                    }
                }
                if (mBackPreAdView != null) {
                    mBackPreAdView.setVisibility(View.GONE);
                }
                if (mEmbeddedLayout != null) {
                    mEmbeddedLayout.setVisibility(View.GONE);
                }
                if (mTopRightLayout != null) {
                    mTopRightLayout.setVisibility(View.GONE);
                }
            } else {
                // The fallback only doubles the top padding to 20dp-equivalent and leaves the
                // other views as they are.
                if (mTopArea != null) {
                    try {
                        mTopArea.setPadding(DEFAULT_PADDING, DEFAULT_PADDING * 2, DEFAULT_PADDING, 0);
                    } catch (Exception ex) {
                        // Keep the current padding.
                    }
                }
            }
        }
    }

    // Sets the current Download Bean.
    void setDownloadBean(AdAppDownloadBean bean) {
        // Has an effect only after a coupon bind has created the handler; before that the bean is
        // dropped.
        if (mAdDownloadHelper != null) {
            mAdDownloadHelper.postStatusUpdate(bean);
        }
    }

    /**
     * Set the remaining time at the moment for advertising shown.
     */
    void setSkipTime(int skipTime) {
        // The skip view exists only after the first setGuideVisible, so earlier values are
        // dropped. The number is shown as plain text, so 5 becomes "5".
        if (mSkipTimeView != null) {
            mSkipTimeView.setText(skipTime + "");
        }
    }

    /**
     * Hide or show the buttons according to the nature of
     * the type of ad we are showing.
     */
    private void setButtonsVisibility(int textLinkVisibility, int infoLinkVisibility) {
        // Callers always pass opposite VISIBLE and GONE values. The live group is the icon layout
        // and live title; the info group also includes the award title and the download button.
        if (mLiveIconLayout != null) {
            mLiveIconLayout.setVisibility(textLinkVisibility);
        }
        if (mLiveAdTitleView != null) {
            mLiveAdTitleView.setVisibility(textLinkVisibility);
        }
        if (mIconView != null) {
            mIconView.setVisibility(infoLinkVisibility);
        }
        if (mTitleView != null) {
            mTitleView.setVisibility(infoLinkVisibility);
        }
        if (mDetailView != null) {
            mDetailView.setVisibility(infoLinkVisibility);
        }
        if (mAwardTitleView != null) {
            mAwardTitleView.setVisibility(infoLinkVisibility);
        }
        if (mDownloadButtonView != null) {
            mDownloadButtonView.setVisibility(infoLinkVisibility);
        }
    }

    // Listener for the detail button
    private View.OnClickListener mExtButtonListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (mCallback != null) {
                // Reports a click with area "ext_button" and code 12 to the callback.
                mCallback.handleClickDetails("ext_button", 12);
            }
        }
    };

    // Listener for views that open or start relevant pages
    private View.OnClickListener mExtGraphicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCallback != null) {
                // Reports a click with area "ext_graphic" and code 13 to the callback.
                mCallback.handleClickDetails("ext_graphic", 13);
            }
        }
    };

    // Listener for views that open reward page or start download
    private View.OnClickListener mAdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Award ads go to the award guide; other ads report the click and open the ad
            if (mCallback.isAwardAd()) {
                mCallback.onAwardGuideClick("ext_graphic", 12);
            } else {
                if (mCallback != null) {
                    mCallback.reportClickArea("ext_graphic");
                }

                // Click params come from the ad and the current player info; the last argument is
                // false for cloud game ads.
                PlayerCupidAdParams params = CupidAdUtils2.buildPlayerCupidAdParams(mAd,
                    mPlayerInfoProvider.getPlayerInfo(), true, !mCallback.isCloudGameAd());
                // Skip the web page when the download button is in state 2
                if (params.mEnableWebviewForDownloadTypeAd && params.mEnableDownloadForDownloadTypeAd) {
                    // The handler exists only after a coupon bind, so without one the web page
                    // setting is left as built.
                    if (mAdDownloadHelper != null && mAdDownloadHelper.getButtonState() == 2) {
                        params.mEnableWebviewForDownloadTypeAd = false;
                    }
                }

                // The adjusted params and the player API are passed on to perform the click.
                CupidClickEvent.onAdClicked(mContext, params, mPlayerInfoProvider);
            }
        }
    };
}
