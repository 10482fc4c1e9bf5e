/*
 * Runs an audio overlay ad. It inflates a view holding a creative background and a small bar with
 * the clip duration, a ripple animation and a breathing light, and it plays the ad's audio clip
 * when the overlay is clicked. updateAdModel takes the ad, clears the audio cache directory,
 * downloads the clip into it and loads the background; a successful load makes the bar visible.
 * Playback work is posted as Runnables to the AdScheduler, which prepare, start, pause, resume or
 * stop one MediaPlayer. Their outcomes go as messages to AdAudioHandler, which passes a volume
 * level to the player and hides the bar animations. The flags isAudioPlaying, resumePending and
 * pausedByHidden are shared by those tasks and by the lifecycle and screen-mode methods, and they
 * decide whether a pause or resume is posted.
 */
package com.iqiyi.video.adview.commonverlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.commonverlay.client.AdClient;
import com.iqiyi.video.adview.commonverlay.component.adapter.AdRelativeContainerViewModel;
import com.iqiyi.video.adview.util.AdFileUtils;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.ImageLoadListener;
import com.iqiyi.video.adview.view.img.ImageLoadResult;
import com.iqiyi.video.qyplayersdk.adapter.AudioDownloader;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreative;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.module.download.DownloadCallback;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.norvabex.cupid.constant.AdEvent;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.ui.DimenUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.basecore.file.FileUtils;
import org.velreren.context.QyContext;

public class AudioCommonOverlayAdManager {
    /**
     * Log category passed first to every PlayerLog.verbose call here, with BASE_TAG after it to
     * mark this class.
     */
    private static final String PLAY_SDK_AD_PAUSE = "PLAY_SDK_AD_PAUSE";
    private static final String BASE_TAG = "{AudioCommonOverlayAdManager}";

    // Handler message codes for audio state changes
    private static final int AD_AUDIO_START = 100;
    private static final int AD_AUDIO_STOP = 101;
    private static final int AD_AUDIO_ERROR = 102;
    private static final int AD_AUDIO_PAUSE = 103;
    private static final int AD_AUDIO_RESUME = 104;

    // Sizes in dp
    private static final float BREATH_VIEW_WIDTH_LANDSCAPE = 7.0F;
    private static final float BREATH_VIEW_WIDTH_PORTRAIT = 4.0F;
    private static final float BREATH_VIEW_HEIGHT_LANDSCAPE = 7.0F;
    private static final float BREATH_VIEW_HEIGHT_PORTRAIT = 4.0F;
    private static final float BREATH_VIEW_MARGIN_END_LANDSCAPE = 10.0F;
    private static final float BREATH_VIEW_MARGIN_END_PORTRAIT = 6.0F;

    /**
     * Each size below comes as a landscape/portrait pair, and the apply*Layout helpers pick one by
     * isLandscape.
     */
    private static final float AUDIO_OVERLAY_BAR_WIDTH_LANDSCAPE = 145.0F;
    private static final float AUDIO_OVERLAY_BAR_WIDTH_PORTRAIT = 72.0F;
    private static final float AUDIO_OVERLAY_BAR_HEIGHT_LANDSCAPE = 27.0F;
    private static final float AUDIO_OVERLAY_BAR_HEIGHT_PORTRAIT = 14.0F;
    private static final float AUDIO_OVERLAY_BAR_MARGIN_BOTTOM_LANDSCAPE = 8.0F;
    private static final float AUDIO_OVERLAY_BAR_MARGIN_BOTTOM_PORTRAIT = 5.0F;
    private static final float AUDIO_OVERLAY_BAR_MARGIN_END_LANDSCAPE = 0.0F;
    private static final float AUDIO_OVERLAY_BAR_MARGIN_END_PORTRAIT = 10.0F;

    private static final float AUDIO_DURATION_TEXT_SIZE_LANDSCAPE = 12.0F;
    private static final float AUDIO_DURATION_TEXT_SIZE_PORTRAIT = 6.0F;
    private static final float AUDIO_DURATION_TEXT_MARGIN_START_LANDSCAPE = 34.0F;
    private static final float AUDIO_DURATION_TEXT_MARGIN_START_PORTRAIT = 17.0F;

    private static final float AUDIO_RIPPLE_HEIGHT_LANDSCAPE = 25.0F;
    private static final float AUDIO_RIPPLE_HEIGHT_PORTRAIT = 13.0F;
    private static final float AUDIO_RIPPLE_WIDTH_LANDSCAPE = 25.0F;
    private static final float AUDIO_RIPPLE_WIDTH_PORTRAIT = 13.0F;
    private static final float AUDIO_RIPPLE_MARGIN_START_LANDSCAPE = 22.0F;
    private static final float AUDIO_RIPPLE_MARGIN_START_PORTRAIT = 10.0F;

    private PlayerApi player;
    private AdClient flexboxLoader;
    private CupidAD<CupidCreative> adModel;
    /**
     * Starts false and nothing here assigns it, so the flexbox branches below run only if it is
     * set to true.
     */
    private boolean useFlexLayout = false;
    private RelativeLayout rootView;
    private Context context;
    private RelativeLayout audioBarLayout;
    private TextView durationTextView;
    private LottieAnimationView rippleView;
    private LottieAnimationView breathLightView;
    /**
     * Bound to the constructing thread's Looper; the MediaPlayer callbacks and the scheduler tasks
     * report to it through messages, so the view and player changes in it run on that thread.
     */
    private AdAudioHandler handler;
    /**
     * Set true as soon as preparation is queued, not when sound begins, and cleared by completion,
     * error, stop or pause; every play, pause and resume decision reads it.
     */
    private boolean isAudioPlaying;
    private MediaPlayer mediaPlayer;
    /**
     * Follows the full-screen flag from onScreenModeChanged and selects the landscape or portrait
     * sizes.
     */
    private boolean isLandscape;
    /**
     * True only while audio was paused because the overlay went full screen, so leaving full
     * screen or onResume can tell that pause apart.
     */
    private boolean pausedByHidden;
    /**
     * Set when a pause is requested and cleared after a successful resume; startAdAudio posts
     * nothing unless it is true.
     */
    private boolean resumePending;
    private OnOverlayClickListener clickListener;
    private RelativeLayout containerLayout;
    private RelativeLayout flexboxContainer;
    private AdDraweView creativeBgView;
    private OnCreativeBgLoadedListener imageLoadedListener;
    /**
     * Runs every playback Runnable, so MediaPlayer calls happen on the scheduler's thread rather
     * than the caller's.
     */
    private AdScheduler playerHandler;

    /**
     * The calling thread must have a Looper, because AdAudioHandler binds to Looper.myLooper().
     * context is stored before initViews because every bar view is built from it. The flex loader
     * is created and fed its JSON layout file only when useFlexLayout is true.
     */
    public AudioCommonOverlayAdManager(Context context, PlayerApi player, PlayerAdPresenter playerCupidPresenter , AdScheduler adScheduler ,boolean isLandscape) {
        this.context = context;
        this.player = player;
        this.playerHandler = adScheduler;
        this.isLandscape = isLandscape;
        handler = new AdAudioHandler(this);
        initViews();

        if (useFlexLayout) {
            flexboxLoader = new AdClient(context);
            flexboxLoader.loadAdsFromFile("QYCommonOverlayAudioFlex.json");
        }
    }

    /**
     * Returns the flexbox container in flex mode, otherwise the clickable container set up in
     * initViews.
     */
    public RelativeLayout getContainerView() {
        if (useFlexLayout) {
            return flexboxContainer;
        }
        return containerLayout;
    }

    /**
     * Receives the creative background load result. It holds the manager weakly, so a load that
     * finishes after the manager is collected does nothing.
     */
    private static class CreativeBgCallback implements ImageLoadListener {
        private final WeakReference<AudioCommonOverlayAdManager> ownerRef;

        public CreativeBgCallback(final AudioCommonOverlayAdManager owner) {
            this.ownerRef = new WeakReference<AudioCommonOverlayAdManager>(owner);
        }

        @Override
        public void onLoadSuccess(ImageLoadResult imageLoadResult) {
            if (ownerRef.get() == null) {
                return;
            }
            OnCreativeBgLoadedListener imageLoadedListener = ownerRef.get().imageLoadedListener;
            PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, "creative bg show success");
            // The bar is made visible only when a load listener is registered; without one it
            // stays INVISIBLE as initViews left it, even after a successful load.
            if (imageLoadedListener != null) {
                if (imageLoadResult != null) {
                    imageLoadedListener.onLoaded(imageLoadResult);
                }
                RelativeLayout audioBarLayout = ownerRef.get().audioBarLayout;
                if (audioBarLayout != null) {
                    audioBarLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onLoadFailed(int errorCode) {
            PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, "creative bg show error", " errorCode = ", errorCode);
            // A failed background hides the whole overlay, not just the bar.
            if (ownerRef.get() == null) {
                return;
            }
            RelativeLayout rootView = ownerRef.get().rootView;
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
        }

    }

    private static String getAudioFileName(String url) {
        if (BaseUtils.isEmpty(url)) {
            return null;
        }
        int slashIndex = url.lastIndexOf("/");
        // Rejects both a missing slash (index -1) and a slash only at index 0, so "clip.mp3" and
        // "/clip.mp3" both give null and nothing is downloaded or played.
        if (slashIndex < 1) {
            return null;
        }
        return url.substring(slashIndex + 1);
    }

    private String getAudioCacheDir() {
        return AdFileUtils.getPlayerDirectory(context, "CommonOverlay");
    }

    /**
     * Passes the whole cache directory to FileUtils.deleteFile, not a single file, so every clip
     * stored there is targeted.
     */
    private void deleteAudioCache() {
        String audioDir = getAudioCacheDir();
        File audioFile = new File(audioDir);
        if (audioFile.exists()) {
            FileUtils.deleteFile(audioFile);
        }
    }

    /**
     * Returns null when no ad or creative is set, which makes the later name and path helpers
     * return null too.
     */
    private String getAudioUrl() {
        if (adModel == null || adModel.getCreativeObject() == null) {
            return null;
        }
        String url = adModel.getCreativeObject().getAudioUrl();
        PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, "getAudioUrl: ", " ;url = ", url);
        return url;
    }

    /**
     * Turns audio state messages into player volume calls and view changes. It holds the manager
     * weakly, so messages that arrive after the manager is gone are ignored.
     */
    private static class AdAudioHandler extends Handler {
        public final WeakReference<AudioCommonOverlayAdManager> ownerRef;

        public AdAudioHandler(final AudioCommonOverlayAdManager owner) {
            super(Looper.myLooper());
            this.ownerRef = new WeakReference<AudioCommonOverlayAdManager>(owner);
        }

        /**
         * Scales the creative's fractional background-music volume to a percentage, with 1.0
         * passed as the parse default: "0.3" gives 30, and the default gives 100. Without an owner
         * or ad it returns 100.
         */
        private int getBgmVolume() {
            int volume = 100;
            if (ownerRef.get() != null && ownerRef.get().adModel != null) {
                String bgmVol = ownerRef.get().adModel.getCreativeObject().getBgmVolume();
                PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, "getAudioBgmVol: ", " ;bgmVol = ", bgmVol);
                volume = (int) (100 * NumberUtils.parseFloat(bgmVol, 1.0f));
            }
            PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, "getAudioBgmVol: ", " ;audioBgmVol = ", volume);
            return volume;
        }

        /**
         * Lowers the player level to the background-music volume while the clip plays and hides
         * the ripple and breathing light, clearing their animations; only views that are currently
         * VISIBLE are touched.
         */
        private void onAudioStarted() {
            if (ownerRef.get() != null) {
                PlayerApi player = ownerRef.get().player;
                if (player != null) {
                    int audioBgmVol = getBgmVolume();
                    player.setVideoSize(audioBgmVol, audioBgmVol);
                }
                ImageView rippleView = ownerRef.get().rippleView;
                if (rippleView != null && rippleView.getVisibility() == View.VISIBLE) {
                    rippleView.clearAnimation();
                    rippleView.setVisibility(View.INVISIBLE);
                }
                ImageView breathLightView = ownerRef.get().breathLightView;
                if (breathLightView != null && breathLightView.getVisibility() == View.VISIBLE) {
                    breathLightView.clearAnimation();
                    breathLightView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Puts the player level back to 100; the stop, error and pause messages all end here.
         */
        private void onAudioStopped() {
            if (ownerRef.get() != null) {
                PlayerApi player = ownerRef.get().player;
                if (player != null) {
                    player.setVideoSize(100, 100);
                }
            }
        }

        /**
         * Reapplies the background-music volume when a paused clip restarts; unlike a fresh start,
         * it leaves the animation views alone.
         */
        private void onAudioResumed() {
            if (ownerRef.get() != null) {
                PlayerApi player = ownerRef.get().player;
                if (player != null) {
                    int audioBgmVol = getBgmVolume();
                    player.setVideoSize(audioBgmVol, audioBgmVol);
                }
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case AD_AUDIO_START: {
                    onAudioStarted();
                    break;
                }
                case AD_AUDIO_STOP:
                case AD_AUDIO_ERROR:
                case AD_AUDIO_PAUSE: {
                    onAudioStopped();
                    break;
                }
                case AD_AUDIO_RESUME: {
                    onAudioResumed();
                    break;
                }
                default: {
                    // Do nothing...
                }
            }
        }
    }

    /**
     * Converts the dp pair chosen by isLandscape to pixels. In landscape the light is 7dp square
     * with a 10dp end margin, right-aligned and vertically centred in the bar. The params are
     * changed in place and returned so they can be passed straight to addView.
     */
    private RelativeLayout.LayoutParams applyBreathLayout(final RelativeLayout.LayoutParams params) {
        params.width = DimenUtils.dipToPx(QyContext.getAppContext(), isLandscape ? BREATH_VIEW_WIDTH_LANDSCAPE : BREATH_VIEW_WIDTH_PORTRAIT);
        params.height = DimenUtils.dipToPx(QyContext.getAppContext(), isLandscape ? BREATH_VIEW_HEIGHT_LANDSCAPE : BREATH_VIEW_HEIGHT_PORTRAIT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, DimenUtils.dipToPx(QyContext.getAppContext(), (isLandscape ? BREATH_VIEW_MARGIN_END_LANDSCAPE : BREATH_VIEW_MARGIN_END_PORTRAIT)), 0);
        return params;
    }

    /**
     * Pins the bar to the bottom-right of the container, 145x27dp in landscape or 72x14dp in
     * portrait; the landscape end margin is 0dp against 10dp in portrait.
     */
    private RelativeLayout.LayoutParams applyBarLayout(final RelativeLayout.LayoutParams params) {
        params.width = DimenUtils.dipToPx(QyContext.getAppContext(), isLandscape ? AUDIO_OVERLAY_BAR_WIDTH_LANDSCAPE : AUDIO_OVERLAY_BAR_WIDTH_PORTRAIT);
        params.height = DimenUtils.dipToPx(QyContext.getAppContext(), isLandscape ? AUDIO_OVERLAY_BAR_HEIGHT_LANDSCAPE : AUDIO_OVERLAY_BAR_HEIGHT_PORTRAIT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int barMarginBottom = DimenUtils.dipToPx(QyContext.getAppContext(), isLandscape ? AUDIO_OVERLAY_BAR_MARGIN_BOTTOM_LANDSCAPE : AUDIO_OVERLAY_BAR_MARGIN_BOTTOM_PORTRAIT);
        params.setMargins(0, 0, DimenUtils.dipToPx(QyContext.getAppContext(), isLandscape ? AUDIO_OVERLAY_BAR_MARGIN_END_LANDSCAPE : AUDIO_OVERLAY_BAR_MARGIN_END_PORTRAIT), barMarginBottom);
        return params;
    }

    /**
     * Also sets the duration text size, using setTextSize's default sp unit (12 in landscape, 6 in
     * portrait), so calling it changes the view as well as the params.
     */
    private RelativeLayout.LayoutParams applyDurationLayout(final RelativeLayout.LayoutParams params) {
        durationTextView.setTextSize(isLandscape ? AUDIO_DURATION_TEXT_SIZE_LANDSCAPE : AUDIO_DURATION_TEXT_SIZE_PORTRAIT);
        params.setMargins(DimenUtils.dipToPx(QyContext.getAppContext(), isLandscape ? AUDIO_DURATION_TEXT_MARGIN_START_LANDSCAPE : AUDIO_DURATION_TEXT_MARGIN_START_PORTRAIT), 0, 0, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }

    /**
     * RIGHT_OF refers to the duration view's id, so that id must already be set on
     * durationTextView for the ripple to sit after the text.
     */
    private RelativeLayout.LayoutParams applyWaveLayout(final RelativeLayout.LayoutParams params) {
        params.height = DimenUtils.dipToPx(QyContext.getAppContext(), isLandscape ? AUDIO_RIPPLE_HEIGHT_LANDSCAPE : AUDIO_RIPPLE_HEIGHT_PORTRAIT);
        params.width = DimenUtils.dipToPx(QyContext.getAppContext(), isLandscape ? AUDIO_RIPPLE_WIDTH_LANDSCAPE : AUDIO_RIPPLE_WIDTH_PORTRAIT);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.audio_common_overlay_audio_duration);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(DimenUtils.dipToPx(QyContext.getAppContext(), isLandscape ? AUDIO_RIPPLE_MARGIN_START_LANDSCAPE : AUDIO_RIPPLE_MARGIN_START_PORTRAIT),
                0, 0, 0);
        return params;
    }

    /**
     * resumePending is set on the calling thread right away, while the pause itself runs later on
     * the scheduler. A later startAdAudio will therefore post a resume even if the pause task
     * finds nothing to pause.
     */
    private void pauseAdAudio() {
        PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, "pauseAdAudio() ");
        if (isAudioPlaying) {
            playerHandler.post(pauseAudioTask);
            resumePending = true;
        }
    }

    /**
     * Posts a resume only after a pause request; startAudioTask checks the state again when it
     * runs.
     */
    private void startAdAudio() {
        PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, "startAdAudio() ");
        if (resumePending) {
            playerHandler.post(startAudioTask);
        }
    }

    /**
     * Posts the stop unconditionally; stopAudioTask does nothing unless audio is playing and a
     * player exists.
     */
    public void stopAdAudio() {
        PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, "stopAdAudio() ");
        playerHandler.post(stopAudioTask);
    }

    /**
     * Ignored while audio is playing, so repeated clicks do not restart the clip. It clears
     * pausedByHidden so an old full-screen pause does not trigger a later resume.
     */
    private void playAdAudio() {
        PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, "playAdAudio() ");
        if (!isAudioPlaying) {
            pausedByHidden = false;
            playerHandler.post(playAudioTask);
        }
    }

    /**
     * Reapplies the current orientation's sizes to the existing views. The params are mutated in
     * place, and the casts hold because every view was added to a RelativeLayout in initViews.
     */
    private void updateLayoutParams() {
        if  (audioBarLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) audioBarLayout.getLayoutParams();
            applyBarLayout(params);
        }
        if (durationTextView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) durationTextView.getLayoutParams();
            applyDurationLayout(params);
        }
        if (rippleView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rippleView.getLayoutParams();
            applyWaveLayout(params);
        }
        if (breathLightView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) breathLightView.getLayoutParams();
            applyBreathLayout(params);
        }
    }

    /**
     * Each lookup runs only while its field is null, but the click listener and the bar subtree
     * are rebuilt on every call.
     */
    private void initViews() {
        if (rootView == null) {
            // Inflated with a null parent, so the overlay is attached wherever the caller places
            // getRootView().
            rootView = (RelativeLayout) LayoutInflater.from(PlayerGlobalStatus.playerGlobalContext).inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay_audio, null);
        }
        if (flexboxContainer == null) {
            flexboxContainer = (RelativeLayout) rootView.findViewById(R.id.audio_common_overlay_flexbox_container);
        }
        if (containerLayout == null) {
            containerLayout = (RelativeLayout) rootView.findViewById(R.id.audio_common_overlay_container);
        }
        if (creativeBgView == null) {
            creativeBgView = (AdDraweView) rootView.findViewById(R.id.audio_common_overlay_creative_bg);
        }
        // A click does nothing until an OnOverlayClickListener is set; when one is set, the audio
        // is started first and the listener is called afterwards.
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    playAdAudio();
                    clickListener.onClick(v);
                }
            }
        });

        // Create bar view
        RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        audioBarLayout = new RelativeLayout(context);
        Drawable barBg = context.getResources().getDrawable(R.drawable.audio_common_overlay_audio_bar_bg);
        audioBarLayout.setBackground(barBg);
        // The bar stays INVISIBLE until CreativeBgCallback reports a loaded background.
        containerLayout.removeView(audioBarLayout);
        containerLayout.addView(audioBarLayout, applyBarLayout(barLayoutParams));
        audioBarLayout.setVisibility(View.INVISIBLE);

        // Create duration text view
        RelativeLayout.LayoutParams durationLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        durationTextView = new TextView(context);
        // Gives the text view the id that applyWaveLayout's RIGHT_OF rule points to.
        durationTextView.setId(R.id.audio_common_overlay_audio_duration);
        durationTextView.setTextColor(context.getResources().getColor(R.color.color_FF333333));

        // Create ripple view.
        RelativeLayout.LayoutParams rippleLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rippleView = new LottieAnimationView(context);
        // The ripple plays once and then repeats twice before stopping, while the breathing light
        // below loops indefinitely.
        rippleView.setRepeatCount(2);
        rippleView.setAnimation("audio_common_overlay_ripple_data.json");
        rippleView.playAnimation();

        // Create breath light view.
        RelativeLayout.LayoutParams breathLightParas = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        breathLightView = new LottieAnimationView(context);
        breathLightView.setRepeatCount(LottieDrawable.INFINITE);
        breathLightView.setAnimation("audio_common_overlay_breath_light_data.json");
        breathLightView.playAnimation();

        // Clears the bar before adding its three children in the order the RIGHT_OF rule expects:
        // duration, ripple, light.
        audioBarLayout.removeAllViews();
        audioBarLayout.addView(durationTextView, applyDurationLayout(durationLayoutParams));
        audioBarLayout.addView(rippleView, applyWaveLayout(rippleLayoutParams));
        audioBarLayout.addView(breathLightView, applyBreathLayout(breathLightParas));
    }

    public View getRootView() {
        return rootView;
    }

    public void setClickListener(OnOverlayClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setImageLoadedListener(OnCreativeBgLoadedListener imageLoadedListener) {
        this.imageLoadedListener = imageLoadedListener;
    }

    /**
     * A null ad is ignored and the previous model stays. Otherwise the new ad replaces adModel
     * before any path is derived, because getAudioUrl reads that field.
     */
    public void updateAdModel(CupidAD<CupidCreative> adItem) {
        if (adItem == null) {
            return;
        }
        PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, ", updateAdModel: ", adItem, "");
        adModel = adItem;
        String audioUrl = getAudioUrl();
        // The target path is worked out before the cache is cleared; deleting first and
        // downloading second leaves only this ad's clip to be stored in the directory.
        String audioFilePath = getAudioFilePath(getAudioFileName(audioUrl));
        deleteAudioCache(); // Delete previously cached ad audio.
        downloadAudio(audioUrl, audioFilePath);

        // Without a background URL the overlay is hidden at once; with one, the bar appears only
        // after the image loads.
        String bgUrl = adItem.getCreativeObject().getCreativeBgUrl();
        if (!TextUtils.isEmpty(bgUrl)) {
            if (!useFlexLayout) {
                creativeBgView.loadImage(bgUrl, new CreativeBgCallback(this));
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
        // Shows the duration followed by a double-quote mark, so "15" appears as 15".
        String duration = adItem.getCreativeObject().getDuration();
        if (!TextUtils.isEmpty(duration)) {
            if (!useFlexLayout) {
                durationTextView.setText(duration + "\"");
            }
        }
        // Flex path: it builds the items, reports item 0 as shown and adds its view to the flexbox
        // container.
        if (useFlexLayout && flexboxLoader != null) {
            flexboxLoader.buildAdItems();
            flexboxLoader.notifyAdShown(0);
            FlexboxLayout itemView = (FlexboxLayout) flexboxLoader.getAdView(0);
            flexboxContainer.addView(itemView);
            // Posted so it runs after layout, when the container has measured sizes; the listener
            // then receives a result carrying that width and height instead of an image size.
            flexboxContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (imageLoadedListener != null && flexboxContainer != null) {
                        int height = flexboxContainer.getMeasuredHeight();
                        int width = flexboxContainer.getMeasuredWidth();
                        ImageLoadResult.Builder builder = new ImageLoadResult.Builder();
                        builder.setWidth(width);
                        builder.setHeight(height);
                        ImageLoadResult imageLoadResult = builder.build();
                        imageLoadedListener.onLoaded(imageLoadResult);
                    }
                }
            });
            flexboxLoader.setListener(new AdRelativeContainerViewModel.OnAdClickListener() {
                @Override
                public void onClick(String s, View view) {
                    // Shows the string received from the flex click as a long Toast, then plays
                    // audio and forwards the click just like the plain container does.
                    Toast.makeText(context, s, Toast.LENGTH_LONG).show();
                    if (clickListener != null) {
                        playAdAudio();
                        clickListener.onClick(view);
                    }
                }
            });
        }
    }

    public void onDestroy() {
    }

    /**
     * Runs on the scheduler and needs adModel set by updateAdModel first. If the clip file is not
     * yet in the cache, nothing happens and isAudioPlaying stays false, so a later click tries
     * again.
     */
    private final Runnable playAudioTask = new Runnable() {
        @Override
        public void run() {
            CupidAD<CupidCreative> cupidAD = adModel;
            // Read once here so the prepared callback reports the event for the ad that was
            // current when playback began.
            int adId = cupidAD.getAdId();
            String audioUrl = getAudioUrl();
            String audioFilePath = getAudioFilePath(getAudioFileName(audioUrl));
            boolean audioFileExist = isAudioCached(audioUrl);
            PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, ", playAudio. audioFileExist\uff1f ", audioFileExist, ", audioFilePath: ", audioFilePath);
            if (audioFileExist) {
                // Releases any earlier player before creating the next, so only one MediaPlayer
                // holds the audio at a time.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(audioFilePath);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, ", play audio onPrepared");
                            if (mp != null) {
                                mp.start();
                                PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, ", play current position: " + mp.getCurrentPosition(), " duration : " + mp.getDuration());
                            }
                            // Sent after start() even when mp is null; the handler then lowers the
                            // player volume and hides the bar animations.
                            handler.sendEmptyMessage(AD_AUDIO_START);
                            CupidAdEventReporter.reportEvent(adId, AdEvent.AD_EVENT_AUDIO_PLAY_START);
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, ", play audio onCompletion");
                            // Completion restores volume 100 and clears the playing flag, so the
                            // next click can play the clip again.
                            handler.sendEmptyMessage(AD_AUDIO_STOP);
                            isAudioPlaying = false;
                        }
                    });
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer player, int what, int extra) {
                            PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, ", play audio onError ", what, ", ", extra, "");
                            handler.sendEmptyMessage(AD_AUDIO_ERROR);
                            isAudioPlaying = false;
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // also call the completion listener.
                            return true;
                        }
                    });
                    mediaPlayer.prepareAsync();
                    // Set as soon as preparation starts, so a pause or stop posted while preparing
                    // already sees audio as playing.
                    isAudioPlaying = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Acts only while audio is playing. If stop() throws, the flag stays true, but the STOP
     * message is still sent and the volume goes back to 100.
     */
    private final Runnable stopAudioTask = new Runnable() {
        @Override
        public void run() {
            if (isAudioPlaying && mediaPlayer != null) {
                PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, "play audio time out");
                try {
                    mediaPlayer.stop();
                    isAudioPlaying = false;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(AD_AUDIO_STOP);
            }
        }
    };

    /**
     * Pauses the player and sends the PAUSE message, which restores volume 100 just as a stop
     * does; the MediaPlayer is kept so startAudioTask can continue from the same position.
     */
    private final Runnable pauseAudioTask = new Runnable() {
        @Override
        public void run() {
            if (isAudioPlaying && mediaPlayer != null) {
                PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, "pause play audio");
                try {
                    mediaPlayer.pause();
                    isAudioPlaying = false;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(AD_AUDIO_PAUSE);
            }
        }
    };

    /**
     * All three conditions must hold: a pause was requested, nothing is playing, and a player
     * exists. resumePending is cleared and the RESUME message is sent only after start() succeeds.
     */
    private final Runnable startAudioTask = new Runnable() {
        @Override
        public void run() {
            if (resumePending && !isAudioPlaying && mediaPlayer != null) {
                PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, "start play audio");
                try {
                    mediaPlayer.start();
                    isAudioPlaying = true;
                    resumePending = false;
                    handler.sendEmptyMessage(AD_AUDIO_RESUME);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Only the full-screen flag decides landscape sizing; isVertical is not read. The resume check
     * runs before the pause check, so going to full screen while playing sets pausedByHidden and
     * pauses, and returning from it clears the flag and posts a resume.
     */
    public void onScreenModeChanged(boolean isVertical, boolean isFullScreen) {
        isLandscape = isFullScreen;
        updateLayoutParams();
        // Resumes only audio that this method paused for full screen, and not audio paused by
        // onPause alone.
        if (pausedByHidden && !isFullScreen) {
            pausedByHidden = false;
            startAdAudio();
        }
        if (isAudioPlaying && isFullScreen) {
            pausedByHidden = true;
            pauseAdAudio();
        }
    }

    /**
     * Skips the resume only when audio was paused for full screen and the overlay is still in
     * landscape; startAdAudio still needs resumePending.
     */
    public void onResume() {
        if (!pausedByHidden || !isLandscape) {
            startAdAudio();
        }
    }

    /**
     * Pauses only if audio is playing, and records resumePending so onResume can continue.
     */
    public void onPause() { pauseAdAudio(); }

    /**
     * Joins directory and name by plain string concatenation without adding a separator; an empty
     * or null name gives null.
     */
    private String getAudioFilePath(String audioFileName) {
        if (!BaseUtils.isEmpty(audioFileName)) {
            return getAudioCacheDir() + audioFileName;
        }
        return null;
    }

    /**
     * Called after a click on the overlay, once audio playback has been requested.
     */
    public interface OnOverlayClickListener {
        void onClick(View v);
    }

    /**
     * Receives either the loaded background result or, in flex mode, the measured container size.
     */
    public interface OnCreativeBgLoadedListener {
        void onLoaded(ImageLoadResult imageLoadResult);
    }

    /**
     * Derives the same path as updateAdModel from the URL, so the check matches the download
     * target; a null path goes straight to FileUtils.isFileExist.
     */
    private boolean isAudioCached(String url) {
        String audioFilePath = getAudioFilePath(getAudioFileName(url));
        return FileUtils.isFileExist(audioFilePath);
    }

    /**
     * Returns without downloading when the URL or the path is empty, for example when
     * getAudioFileName rejected the URL. The callbacks only log, so a finished download is noticed
     * only when playAudioTask next checks the file.
     */
    private void downloadAudio(String url, String savePath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return;
        }

        DownloadCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onStart(String url) {
                PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, ">>onStart: ", url);
            }

            @Override
            public void onComplete(String url) {
                PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, ">>onComplete: url  ", url);
            }

            @Override
            public void onError(String url, String errorCode, String errorMsg) {
                PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, ">>onError: ", url, ", errorCode: ", errorCode, ", errorInfo: ", errorMsg);
            }
        };
        PlayerLog.verbose(PLAY_SDK_AD_PAUSE, BASE_TAG, ", downloadAudio called. url: ", url, ", savePath: ", savePath);
        // The fourth argument is passed to AudioDownloader.download unchanged.
        AudioDownloader.download(context, url, savePath, 36, downloadCallback);
    }
}
