/*
 * Shows a paused-video overlay ad. The constructor finds the overlay's child views and starts
 * loading the creative (a still image, an animated image through Fresco, or an H5 page, chosen by
 * creative type), so that showOverlayAd can later require the creative to be loaded. A show sizes
 * the root view to a box derived from the player size, may grow it from scaleRatio to full size,
 * then slides it and the close button from the centered position to a point set by the creative's
 * x and y scales. When the slide ends or is cancelled, clicks are enabled, the close button may
 * fade in, and a one-second countdown task runs on the scheduler until it closes the overlay.
 * Coordinate item 98 carries cooperateListener, whose show and hide switch between a first show
 * and a resume after hideOverlayAd, while closeOverlay nulls the ad so later shows return at once.
 */
package com.iqiyi.video.adview.pause.overlay;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.pause.render.AbsPauseRender;
import com.iqiyi.video.adview.util.AspectFitUtils;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.web.WebAdConfig;
import com.iqiyi.video.adview.view.web.WebAdViewLoader;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdCreative;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.CoordinateItem;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.CooperateListener;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.AdPresenterProvider;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidEventReporter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.ui.DimenUtils;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;

public class PauseFollowAdView implements View.OnClickListener {
    private Activity activity;

    private PlayerAdPresenter playerInfo;

    private ViewGroup parentContainer;

    private ViewGroup overlayContainer;

    private RelativeLayout overlayRootLayout;

    private RelativeLayout overlayLayout;

    private ImageView adFlagImage;

    private RelativeLayout closeLayout;
    private ImageView closeImage;

    private AdScheduler handler;
    private AdDraweView imageView;
    private AdDraweView gifView;
    private WebContainerView htmlView;

    /**
     * The ad being shown, set once in the constructor; closeOverlay nulls it, after which
     * showOverlayAd, preloading and the close event all do nothing.
     */
    private CupidAD<PauseAdCreative> ad;

    private boolean isFullScreen;
    private AbsPauseRender render;

    /**
     * Starting scale of the grow animation, read from the creative in showOverlayAd; together with
     * scaleDuration it decides whether the scale step runs at all.
     */
    private float scaleRatio;
    /**
     * True from a successful showOverlayAd or resetOverlayAd until hideOverlayAd or closeOverlay;
     * it gates countdown posts and the container being made visible at the end of the slide.
     */
    private boolean showing;
    /**
     * Set by the load callback of whichever preload ran; canShowAd refuses any creative whose type
     * is not 2 while this is false.
     */
    private boolean materialLoaded;
    /**
     * Set when the slide ends; H5 click events are ignored until then.
     */
    private boolean animationEnded = false;
    /**
     * Seconds left before the overlay closes itself, from the creative duration divided by 1000
     * with integer division, so 2999 ms gives 2.
     */
    private int countdown;
    /**
     * Slide duration in milliseconds; when it is zero or less the container starts INVISIBLE and
     * is only shown by the slide's end callback.
     */
    private int actDuration;
    private int scaleDuration;

    /**
     * Left and top edges of the root view if it were centered in the player; the translations
     * applied are target minus start, on top of the view's laid-out position.
     */
    private float startX;
    private float startY;
    /**
     * Left and top edges that put the root view's center at the creative's x and y scale of the
     * player size.
     */
    private float targetX;
    private float targetY;

    private PlayerApi player;
    private AdPresenterProvider cupidItems;
    private CoordinateItem pauseItem;
    /**
     * Set by hideOverlayAd so the next cooperate show resumes through resetOverlayAd instead of
     * running the full show; cleared by resetOverlayAd and closeOverlay.
     */
    private boolean needReset;

    /**
     * Kept so cancelMoveAnimation can stop the slide on hide, close or screen change; the scale
     * animator is not kept.
     */
    private ValueAnimator moveAnimator;

    /**
     * playerInfo must be non-null, since its presenter provider is read here and its player size
     * later. initViews runs last because preloading reads the ad, the activity and the views it
     * finds.
     */
    public PauseFollowAdView(@NonNull Activity activity,
                             @NonNull ViewGroup parentContainer,
                             @NonNull RelativeLayout overlayContainer,
                             @NonNull PlayerAdPresenter playerInfo,
                             AdScheduler handler,
                             AbsPauseRender render,
                             boolean isFullScreen,
                             PlayerApi player,
                             CupidAD<PauseAdCreative> ad) {
        this.activity = activity;
        this.parentContainer = parentContainer;
        this.overlayContainer = overlayContainer;
        this.playerInfo = playerInfo;
        this.handler = handler;
        this.cupidItems = playerInfo.getPresenterProvider();
        this.render = render;
        this.isFullScreen = isFullScreen;
        this.player = player;
        this.ad = ad;
        initViews();
    }

    /**
     * Loads a still-image creative into a new view that fills overlayLayout, replacing any earlier
     * child, and sets materialLoaded on success. A failure only logs, so canShowAd keeps refusing
     * the ad; an empty URL adds no view at all.
     */
    private void preloadImage(){
        if (ad == null){
            return;
        }
        String materialSniff = ad.getCreativeObject().getUrl();
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", " preloadImageLayout:", " url = ", materialSniff);
        if (!TextUtils.isEmpty(materialSniff)){
            imageView = new AdDraweView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            overlayLayout.removeAllViews();
            overlayLayout.addView(imageView, params);
            // loadImage is given no URL argument, so this tag is the only place the URL is
            // attached to the view.
            imageView.setTag(materialSniff);
            ImageLoader.loadImage(imageView, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    PlayerLog.debug("{GphonePauseFollowAdView}", " preloadImageLayout:", "image download success");
                    materialLoaded = true;
                }

                @Override
                public void onErrorResponse(int i) {
                    PlayerLog.debug("{GphonePauseFollowAdView}", " preloadImageLayout:", "image download failed");
                }
            });
        }
    }
    /**
     * The close button appears only when the creative's isClosable equals the string "1", fading
     * from transparent to opaque over 500 ms. The click listener is attached only in that case.
     */
    private void showCloseButton(){
        if(closeLayout != null && ad != null){
            String  isClosable = ad.getCreativeObject().getIsClosable();
            PlayerLog.debug("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}" ,", showCloseBtn: "," ,isClosable =  ",isClosable);
            if(TextUtils.equals("1",isClosable) ){
                closeLayout.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(closeLayout, "alpha", 0.0f,1.0f);
                animator.setDuration(500);
                animator.start();
                closeLayout.setOnClickListener(this);

            }
        }

    }

    /**
     * Grows the root view from scaleRatio to full size over scaleDuration ms, for example from 0.5
     * to 1. The close layout is not scaled. The slide starts from onAnimationEnd, which Android
     * also calls after a cancel, so the slide follows in either case.
     */
    private void startScaleAnimation(){
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(scaleRatio,1);
        scaleAnimator.setDuration(scaleDuration);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", startScaleAnimation: ", " value = ", value);
                overlayRootLayout.setScaleX(NumberUtils.toFloat(value,0));
                overlayRootLayout.setScaleY(NumberUtils.toFloat(value,0));

            }
        });
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", startScaleAnimation: ", " onAnimationStart ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", startScaleAnimation: ", " onAnimationEnd ");
                startMoveAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", startScaleAnimation: ", " onAnimationCancel ");

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", startScaleAnimation: ", " onAnimationRepeat ");
            }
        });
        scaleAnimator.start();
    }

    /**
     * Slides the root view and close layout together by the same fraction of target minus start
     * over actDuration ms. Start and target are computed once here, from the root view's current
     * laid-out size, and are not updated during the slide.
     */
    private void startMoveAnimation(){
        if (ad == null) {
            return;
        }
        calculateTargetLocation();
         moveAnimator = ValueAnimator.ofFloat(0, 1);
        moveAnimator.setDuration(actDuration);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                if ( fraction < 0 || fraction > 1 ) {
                    return;
                }
                PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", startAnimation: ", " fraction = ", fraction);
                overlayRootLayout.setTranslationX((targetX - startX) * fraction);
                overlayRootLayout.setTranslationY((targetY - startY) * fraction);
                // The close layout gets the same translation, so it keeps its place relative to
                // the ad while moving.
                closeLayout.setTranslationX((targetX - startX) * fraction);
                closeLayout.setTranslationY((targetY - startY) * fraction);

            }
        });
        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", startAnimation: ", " onAnimationStart ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", startAnimation: ", " onAnimationEnd ");
                animationEnded = true;
                // The container may have started INVISIBLE when actDuration was zero or less; it
                // is shown only if the ad was not hidden in the meantime.
                if (showing && overlayContainer.getVisibility() != View.VISIBLE) {
                    overlayContainer.setVisibility(View.VISIBLE);
                }
                if (handler != null && countdown > 0 && showing) {
                    // Removing first keeps a single countdown chain; two chains would each
                    // decrement, and the ad would close twice as fast.
                    handler.removeCallbacks(countdownTask);
                    handler.postDelayed(countdownTask,1000l);
                }
                // Clicks on the ad body are accepted only from here on, after the slide.
                overlayLayout.setOnClickListener(PauseFollowAdView.this);
                showCloseButton();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", startAnimation: ", " onAnimationCancel ");
                // A cancel is followed by onAnimationEnd, so this work runs again there; the end
                // callback removes and reposts the countdown, leaving one pending post.
                // applyTargetLocation jumps the view to its final place, recomputed for the
                // current size.
                if (handler != null && countdown > 0 && showing) {
                    handler.postDelayed(countdownTask,1000l);
                }
                overlayLayout.setOnClickListener(PauseFollowAdView.this);
                showCloseButton();
                applyTargetLocation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", startAnimation: ", " onAnimationRepeat ");
            }
        });
        moveAnimator.start();
    }

    /**
     * Body clicks go to the render as an "overlay" click on this ad; the close layout closes the
     * overlay for good. Both listeners are set only once the slide has ended or been cancelled.
     */
    @Override
    public void onClick(View v) {
        if (v == overlayLayout){
            if (render != null){
                render.handleClickDetails("overlay",true,ad);
            }
        }else if (v == closeLayout){
            closeOverlay();
        }
    }
    /**
     * Sizes the ad badge and close icon in dp: 32x17 and 24x24 in full screen, 25x14 and 16x16
     * otherwise, converted to pixels with the app context.
     */
    private void  adjustIconSize(){
        RelativeLayout.LayoutParams  tagParams = (RelativeLayout.LayoutParams)adFlagImage.getLayoutParams();
        RelativeLayout.LayoutParams  closeParams = (RelativeLayout.LayoutParams)closeImage.getLayoutParams();
        if(isFullScreen){
            tagParams.width = DimenUtils.dipToPx(QyContext.getAppContext(),32);
            tagParams.height = DimenUtils.dipToPx(QyContext.getAppContext(),17);

            closeParams.width = DimenUtils.dipToPx(QyContext.getAppContext(),24);
            closeParams.height = DimenUtils.dipToPx(QyContext.getAppContext(),24);
        }else {
            tagParams.width = DimenUtils.dipToPx(QyContext.getAppContext(),25);
            tagParams.height = DimenUtils.dipToPx(QyContext.getAppContext(),14);

            closeParams.width = DimenUtils.dipToPx(QyContext.getAppContext(),16);
            closeParams.height = DimenUtils.dipToPx(QyContext.getAppContext(),16);
        }
        adFlagImage.setLayoutParams(tagParams);
        closeImage.setLayoutParams(closeParams);
    }

    /**
     * Sets the root view's size to the creative size multiplied by the factor
     * AspectFitUtils.computeFitScale returns for a box of player size times the creative's max
     * width and height scales. For example, a 1920x1080 player with scales 0.3 and 0.4 gives a
     * 576x432 box. The int casts truncate fractions. Icon sizes are reapplied each time because
     * they depend on isFullScreen.
     */
    private void adjustContentViewSize() {
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", " adjustContentViewSize: ");
        if(ad == null || playerInfo == null || overlayRootLayout == null){
            return;
        }
        int creativeDrawWidth = ad.getCreativeObject().getWidth();
        int creativeDrawHeight = ad.getCreativeObject().getHeight();

        // The player's width and height, the same as in
        // calculateTargetLocation, so size and position stay consistent.
        int playerWidth = playerInfo.getPlayerWidth();
        int playerHeight = playerInfo.getPlayerHeight();
        int maxWidth = (int) (playerWidth * ad.getCreativeObject().getMaxWidthScale());
        int maxHeight = (int) (playerHeight * ad.getCreativeObject().getMaxHeightScale());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overlayRootLayout.getLayoutParams();
       double  scale = AspectFitUtils.computeFitScale(creativeDrawWidth,creativeDrawHeight, maxWidth, maxHeight);
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", " adjustContentViewSize: "
                ,", adjustContentViewSize. mIsFullScreen ? ", isFullScreen
                ,", creativeWidth: " ,creativeDrawWidth,", creativeHeight: " ,creativeDrawHeight
                ,", maxWidth: " ,maxWidth,", maxHeight: " ,maxHeight, ", imageRatio: ", scale);
        double adDrawWidth = creativeDrawWidth * scale;
        params.width = (int) adDrawWidth;
        double adDrawHeight = creativeDrawHeight * scale;
        params.height = (int)adDrawHeight;
        this.overlayRootLayout.setLayoutParams(params);
        // getWidth and getHeight reflect the new size only after the next layout pass.
        overlayRootLayout.requestLayout();
        adjustIconSize();
    }

    /**
     * Places the root view and close layout straight at the slide's end position, with no
     * animation. It resizes first so that the target follows the current player size. It is used
     * after a cancel and on a screen mode change.
     */
    private void applyTargetLocation(){
        adjustContentViewSize();
        calculateTargetLocation();
        overlayRootLayout.setTranslationX(targetX - startX);
        overlayRootLayout.setTranslationY(targetY - startY);
        closeLayout.setTranslationX(targetX - startX);
        closeLayout.setTranslationY(targetY - startY);
    }

    /**
     * Requires ad to be non-null, since it reads the creative's x and y scales. Start is the
     * centered edge, half of player minus view size by a right shift. Target puts the view's
     * center at player size times scale. For example, a 1000-wide player, a 200-wide view and
     * xScale 0.8 give startX 400 and targetX 800 - 100 = 700, a 300 px move.
     */
    private void calculateTargetLocation(){
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", calculateTargetLocation: ");
        int playerWidth = playerInfo.getPlayerWidth();
        int playerHeight = playerInfo.getPlayerHeight();
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", calculateTargetLocation: "
                ," playerWidth = " ,playerWidth," ,playerHeight = " , playerHeight);
        startX = (playerWidth - overlayRootLayout.getWidth()) >> 1;
        startY = (playerHeight - overlayRootLayout.getHeight()) >> 1;
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", calculateTargetLocation: "
                ," ,mStartX = " ,startX," ,mStartY = "
                ,startY);
        double xScale = ad.getCreativeObject().getXScale();
        double yScale = ad.getCreativeObject().getYScale();
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", calculateTargetLocation: "
                ," xScale = " ,xScale," ,yScale = " ,yScale);
        targetX = (float)(playerWidth * xScale - (overlayRootLayout.getWidth() >> 1));
        targetY = (float)(playerHeight * yScale - (overlayRootLayout.getHeight() >> 1));
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", calculateTargetLocation: "
                ," ,mTargetX = " ,targetX," ,mTargetY = " ,targetY);

    }

    /**
     * Both values must be positive; otherwise showOverlayAd waits 500 ms and slides without
     * scaling.
     */
    private boolean hasScaleAnimation(){
        return scaleDuration > 0 && scaleRatio > 0;
    }

    /**
     * Besides the provider's verdict for the item, the ad needs at least one whole second of
     * duration (999 ms gives countdown 0 and fails). Unless its type is 2, it also needs material
     * that has finished loading. As a side effect it sets countdown, which the countdown task and
     * the visibility methods then use.
     */
    private boolean canShowAd(){
        boolean canShow = cupidItems.canShow(pauseItem);
        countdown = ad.getCreativeObject().getDuration() / 1000;
        if (countdown <= 0) {
            canShow = false;
        }
        int creativeType = ad.getCreativeObject().getType();
        if(creativeType != 2 && !materialLoaded){
            canShow = false;
        }
        return canShow;
    }

    /**
     * Runs once a second while showing; it reposts while the decremented count is above 1 and
     * closes the overlay otherwise. Starting at 4, the ticks give 3, 2 and then 1, which closes,
     * so the overlay closes about three seconds after the countdown starts. A start of 1 or 2
     * closes on the first tick.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown --;
            if (countdown > 1) {
                handler.postDelayed(countdownTask,1000l);
            } else {
                closeOverlay();
            }
        }
    };

    /**
     * Only a running slide is cancelled, so the cancel and end callbacks fire only in that case.
     */
    private void cancelMoveAnimation(){
        if (moveAnimator != null && moveAnimator.isRunning()){
            moveAnimator.cancel();
        }
    }

    /**
     * Ends the ad for good. showing and countdown are cleared before cancelMoveAnimation so that
     * the cancel and end callbacks post no countdown and keep the container hidden. ad is nulled
     * only after the cancel, because the cancel callback's applyTargetLocation reads the creative.
     */
    private void closeOverlay() {
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", closeOverlay: ");
        needReset = false;
        countdown = 0;
        showing = false;
        if (overlayContainer != null && overlayContainer.getVisibility() == View.VISIBLE) {
            overlayContainer.setVisibility(View.GONE);
        }
        if (parentContainer != null){
            parentContainer.removeView(overlayContainer);
        }
        if (cupidItems != null) {
             // The coordinate item is handed back to the provider and dropped; showOverlayAd would
             // fetch it again, but by then ad is null and it returns first.
             cupidItems.removeItem(pauseItem);
            pauseItem = null;
        }
        cancelMoveAnimation();
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        if (ad != null) {
            CupidAdEventReporter.reportEvent(ad.getAdId(), AdEvent.AD_EVENT_ADD_OVERLAY_CLOSE);
        }

        if(ad != null){
            ad = null;
        }

        CupidEventReporter.report(player,38,102);
    }

    /**
     * Creative type 1 is a still image, 2 an animated image and 3 an H5 page. Other types load
     * nothing, so materialLoaded stays false and canShowAd refuses them.
     */
    private void preloadLayout(){
        if(ad == null){
            return;
        }
        int  type = ad.getCreativeObject().getType();
        switch (type){
            case 1:
                preloadImage();
                break;
            case 2:
                preloadGifLayout();
                break;
            case 3:
                preloadHtmlLayout();
                break;
            default:
                break;
        }
    }

    /**
     * The views come from the layout already inside overlayContainer; overlayLayout must be found
     * before preloading adds the creative view to it.
     */
    private void initViews(){
        overlayRootLayout = overlayContainer.findViewById(R.id.pause_overlay_root_layout);
        overlayLayout = overlayContainer.findViewById(R.id.pause_overlay_layout);
        adFlagImage = overlayContainer.findViewById(R.id.pause_overlay_ad_flag);
        closeLayout = overlayContainer.findViewById(R.id.pause_overlay_close_rel);
        closeImage = overlayContainer.findViewById(R.id.pause_overlay_close_img);
        preloadLayout();
    }

    /**
     * Loads the creative through a Fresco controller with autoplay and sets materialLoaded when
     * the final image is set. canShowAd does not wait for this flag for type 2, so the ad may show
     * before the animation has loaded.
     */
    private void preloadGifLayout(){
        if(ad == null){
            return;
        }
        String gifUrl = ad.getCreativeObject().getUrl();
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", " preloadGifLayout: ", " gifUrl = ", gifUrl);
        if (!TextUtils.isEmpty(gifUrl)){
            gifView = new AdDraweView(activity);
            gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            overlayLayout.removeAllViews();
            overlayLayout.addView(gifView, params);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(gifUrl).setAutoPlayAnimations(true).setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                }

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    materialLoaded = true;
                }
            }).build();
            gifView.setController(controller);
        }

    }
    /**
     * Builds an H5 view in overlay mode from the ad's creative data and places it in
     * overlayLayout; materialLoaded is set when the page loads. Clicks from the page are passed on
     * only after the slide has ended, and a non-empty actual URL first replaces the ad's
     * click-through URL and type. A close from the page closes the overlay for good.
     */
    private void preloadHtmlLayout(){
        if(ad == null){
            return;
        }
        String h5Url = ad.getCreativeObject().getUrl();
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", " preloadHtmlLayout: ", " h5Url = ", h5Url);
        if (!TextUtils.isEmpty(h5Url)){
            WebAdConfig.Builder builder = new WebAdConfig.Builder();
            builder.setAdId(ad.getAdId());
            builder.setCreativeExt(ad.getCreativeObject().getCreativeExt());
            builder.setH5Options(ad.getCreativeObject().getH5Options());
            builder.setH5Extra(ad.getCreativeObject().getH5Extra());
            builder.setUrl(h5Url);
            builder.setAdExtrasInfo(ad.getAdExtrasInfo());
            builder.setTunnel(ad.getTunnel());
            builder.setOverlayMode(true);
            WebAdConfig config = builder.build();
            WebAdViewLoader  loader = new WebAdViewLoader(activity,config);
            loader.setCallback(new WebAdViewLoader.Callback() {
                @Override
                public void onLoadSuccess() {
                    PlayerLog.debug("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", " preloadHtmlLayout: ", "  webview load success ");
                    materialLoaded = true;
                }

                @Override
                public void onClickEvent(String clickEvent, String dotType, String actualClickUrl) {
                    PlayerLog.debug("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", " preloadHtmlLayout: ", "  webview dealClickEvent ", " url: ", actualClickUrl);
                    if (animationEnded){
                        if (!TextUtils.isEmpty(actualClickUrl)) {
                            ad.setClickThroughUrl(actualClickUrl);
                            ad.setClickThroughType(CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value());
                        }
                        invokeNativeAction(clickEvent,dotType);
                    }
                }

                @Override
                public void onClose(boolean isClick) {
                    PlayerLog.debug("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", " preloadHtmlLayout: ", "  webview close ");
                    closeOverlay();
                }
            });
            htmlView =  loader.createView();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            overlayLayout.removeAllViews();
            overlayLayout.addView(htmlView, params);
        }
    }

    public boolean isShowing(){
        return showing;
    }


    /**
     * Pauses the countdown without changing countdown or showing, so notifyPauseOverlayAdVisible
     * resumes from the same count.
     */
    public void notifyPauseOverlayAdInvisible() {
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", notifyPauseOverlayAdInvisible: ");

        if (handler != null && countdown > 0) {
            handler.removeCallbacks(countdownTask);
        }
    }

    public void notifyPauseOverlayAdVisible() {
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", notifyPauseOverlayAdVisible: ");

        if (handler != null && countdown > 0 && showing) {
            handler.postDelayed(countdownTask,1000l);
        }
    }

    /**
     * Releasing is a permanent close, including the close event reports.
     */
    public void release() {
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", release: ");
        closeOverlay();
    }
    /**
     * Undoes hideOverlayAd: it marks the ad as showing, makes the container visible and restarts
     * the countdown from where it stopped. It does not rerun loading, sizing or animation, so the
     * view keeps the translation it had.
     */
    public void resetOverlayAd(){
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", resetOverlayAd: ");
        needReset = false;
        showing = true;
        if (overlayContainer != null && overlayContainer.getVisibility() != View.VISIBLE) {
            overlayContainer.setVisibility(View.VISIBLE);
        }
        if (handler != null && countdown > 0) {
            handler.postDelayed(countdownTask,1000l);
        }
    }
    /**
     * Returns at once if the ad was closed or is already showing. Item 98 is fetched from the
     * provider, or created with cooperateListener if the provider has none. When canShowAd passes,
     * it sizes the view, reads the animation settings, shows the parent and root, and reports the
     * show event. It then either scales and slides, or slides after a 500 ms delay.
     */
    public void showOverlayAd() {
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", " showOverlayAd: ");
        if (this.ad == null){
            return;
        }
        if (showing){
            // 已展示
            return;
        }

        pauseItem = cupidItems.getItem(98);
        if (pauseItem == null){
            pauseItem = new CoordinateItem(98, null, cooperateListener);
        }

        boolean canShow = canShowAd();
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", " show: "
                ,", can show this ad ? " ,canShow,", mAdCountTime = "
        ,countdown);
        if(canShow){
            adjustContentViewSize();
            actDuration = ad.getCreativeObject().getActDuration();
            scaleDuration = ad.getCreativeObject().getScaleDuration();
            scaleRatio = (float)ad.getCreativeObject().getScaleRatio();
            boolean needAdBadge = ad.getCreativeObject().isNeedAdBadge();
            PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", " show: "
                    ," ,mAdActDuration = " ,actDuration,",isNeedAdBadge = ",needAdBadge
                    ," ,mAdScaleDuration: ",scaleDuration," ,mAdScaleRatio: "
                    ,scaleRatio);

            parentContainer.setVisibility(View.VISIBLE);
            overlayRootLayout.setVisibility(View.VISIBLE);
            overlayContainer.setVisibility(actDuration > 0 ? View.VISIBLE : View.INVISIBLE);
            adFlagImage.setVisibility(needAdBadge ? View.VISIBLE : View.INVISIBLE);
            showing = true;
            materialLoaded = false;
            // H5 clicks are blocked again until the new slide ends.
            animationEnded = false;
            if (this.ad != null) {
                CupidAdEventReporter.reportEvent(this.ad.getAdId(), AdEvent.AD_EVENT_ADD_OVERLAY_SHOW);
            }

            if (hasScaleAnimation()){
                startScaleAnimation();
            }else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMoveAnimation();
                    }
                },500l);
            }
            CupidEventReporter.report(player,38,101);
        }
    }
    public boolean isNeedReset() {
        return needReset;
    }
    /**
     * Maps an H5 jump action string to a click. "0" passes the click on unchanged, "1" enables
     * download and disables the webview, "2" does the reverse, "3" enables both, and "4" only
     * sends a click pingback for dotType. Any other string does nothing. clickEvent must not be
     * null, since a switch on a null String throws NullPointerException.
     */
    private void invokeNativeAction(String clickEvent, String dotType) {
        int actType = -1;
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", " h5 invoke native : ad_jump ; jump_action:", clickEvent, ", clickArea:", dotType);
        switch (clickEvent) {
            case "0":
                actType = 0;
                break;
            case "1":
                actType = 1;
                break;
            case "2":
                actType = 2;
                break;
            case "3":
                actType = 3;
                break;
            case "4":
                actType = 4;
                break;
        }
        switch (actType) {
            case 0:
                render.handleClickDetails(dotType, true, ad);
                break;
            case 1:
                ad.setEnableWebviewForDownloadTypeAd(false);
                ad.setEnableDownloadForDownloadTypeAd(true);
                render.handleClickDetails(dotType, true, ad);
                break;
            case 2:
                ad.setEnableWebviewForDownloadTypeAd(true);
                ad.setEnableDownloadForDownloadTypeAd(false);
                render.handleClickDetails(dotType, true, ad);
                break;
            case 3:
                ad.setEnableWebviewForDownloadTypeAd(true);
                ad.setEnableDownloadForDownloadTypeAd(true);
                render.handleClickDetails(dotType, true, ad);
                break;
            case 4:
                render.sendClickPingback(dotType);
                break;
        }
    }
    /**
     * Only the landscape flag is used; the screen size arguments are ignored, and the new size
     * comes from playerInfo. A running slide is cancelled, and its callback already jumps to the
     * target; applyTargetLocation then runs again to also cover a slide that had already finished.
     */
    public void onScreenModeChanged(boolean isLandscape, int screenWidth, int screenHeight) {
        this.isFullScreen = isLandscape;
        if (this.showing) {
            cancelMoveAnimation();
            applyTargetLocation();
        }
    }


    /**
     * Attached to coordinate item 98. show resumes after a hide when needReset is set, otherwise
     * it runs the full show, and it returns true in both cases. hide acts only while showing.
     * Video size changes are ignored.
     */
    private final CooperateListener cooperateListener = new CooperateListener() {
        @Override
        public boolean show() {
            PlayerLog.debug("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", cooperateListener. show() was called", " isNeedReset = ",needReset );
            if (needReset){
                resetOverlayAd();
            }else {
                showOverlayAd();
            }
            return true;
        }

        @Override
        public void hide() {
            PlayerLog.debug("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", cooperateListener. hide() was called");

            if (showing){
                hideOverlayAd();
            }
        }

        @Override
        public void onVideoSizeChanged(boolean portrait, boolean isShow) {
        }
    };

    /**
     * A temporary hide: unlike closeOverlay it keeps the ad, countdown and coordinate item, and it
     * sets needReset so the next cooperate show goes to resetOverlayAd.
     */
    public void hideOverlayAd() {
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{GphonePauseFollowAdView}", ", hideOverlayAd: ");
        showing = false;
        needReset = true;
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        // Cancelling runs onAnimationCancel and then onAnimationEnd, and the end callback sets
        // overlayContainer VISIBLE while showing. The visibility check below has to run after this call, and
        // showing must already be false so that neither callback posts the countdown.
        cancelMoveAnimation();
        if (overlayContainer != null && overlayContainer.getVisibility() == View.VISIBLE) {
            overlayContainer.setVisibility(View.GONE);
        }
    }

}
