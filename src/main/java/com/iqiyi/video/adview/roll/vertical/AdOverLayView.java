/*
 * Full-screen overlay shown over a vertical pre-roll ad. It holds back and title views, a seek bar
 * with the current time, a pause button, a screen-change button, and the shared banner and detail
 * views. Every constructor inflates the layout once, then wires the controls, the banner and the
 * detail view in that order. SeekProgressListener handles seek-bar drags: it updates the time
 * label, seeks the player on release and posts delayed messages to a ThumbAnimationHandler. Pause
 * and screen-change taps go to the IAdPresenter. reset hides the overlay and clears the ad, and
 * the banner's close button also calls it.
 */
package com.iqiyi.video.adview.roll.vertical;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.util.ThumbAnimationHandler;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.presenter.IAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils2;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.util.ViewUtils;
import com.norvabex.cupid.constant.AdEvent;
import com.velreren.baselib.cutout.CutoutDeviceChecker;
import com.velreren.baselib.utils.BaseUtils;

import org.teldetix.video.tools.PlayerTools;

public class AdOverLayView extends FrameLayout {
    private ImageButton pauseButton;
    private ImageView changeScreenView;
    private ImageView backView;
    private TextView titleView;
    private SeekBar progressBar;
    private RelativeLayout progressLayout;

    /**
     * cancelAnimations passes these to cancelIfRunning, which skips any animator that is null or
     * not running.
     */
    private AnimatorSet fadeOutAnimator;
    private AnimatorSet fadeInAnimator;

    private View overlayRoot;

    private TextView currentTimeView;

    private ThumbAnimationHandler progressHelper;

    /**
     * Stays at -1 until initControls reads the real status bar height.
     */
    private int statusBarHeight = -1;
    /**
     * Field initializers run before the constructor body calls initViews, so this margin and
     * pauseClickListener are already set when the controls are wired.
     */
    private int defaultMargin = PlayerTools.dpTopx(2);

    private PlayerApi adInvoker;
    private IAdPresenter adPresenter;

    private AdBannerView bannerView;
    private AdDetailView detailView;
    private CupidAD<PreAD> ad;

    public AdOverLayView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public AdOverLayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AdOverLayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Reuses an inflated root if there is one. initControls has its own guard, while initBanner
     * and initDetail look up their views and attach listeners on every call.
     */
    private void initViews() {
        if (this.overlayRoot == null) {
            overlayRoot = LayoutInflater.from(getContext()).inflate(R.layout.qiyi_sdk_player_module_ad_vertical_overlay, this);
        }

        initControls();
        initBanner();
        initDetail();
    }

    /**
     * Returns false when there is no activity, so no click-area event is sent. adInvoker must be
     * set before any ad tap.
     */
    private boolean onAdClicked() {
        Activity activity = adInvoker.getActivity();
        if (activity != null) {
            return CupidClickEvent.onAdClickedWithActivity(activity, CupidAdUtils2.buildAdParams(ad, adInvoker.getPlayerInfo(), false));
        }
        return false;
    }

    public void setAdInvoker(PlayerApi adInvoker) {
        this.adInvoker = adInvoker;
    }

    public void setAdPresenter(IAdPresenter presenter) {
        this.adPresenter = presenter;
    }

    public void setAd(CupidAD<PreAD> ad) {
        this.ad = ad;
    }

    private void cancelAnimations() {
        AnimatorUtils.cancelIfRunning(fadeOutAnimator);
        AnimatorUtils.cancelIfRunning(fadeInAnimator);
    }

    private void initBanner() {
        bannerView = overlayRoot.findViewById(R.id.roll_vertical_banner);
        bannerView.setClickListener(new BannerClickListener() {
            @Override
            public void onDetailClick() {
                if (onAdClicked()) {
                    CupidAdUtils2.sendClickAreaEvent(ad.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_button_banner");
                }
            }

            @Override
            public void onCloseClick() {
                // Closing the banner hides the whole overlay and drops the ad, not just the
                // banner.
                reset();
            }

            @Override
            public void onBannerClick() {
                if (onAdClicked()) {
                    CupidAdUtils2.sendClickAreaEvent(ad.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_graphic_banner");
                }
            }
        });
    }

    private void initDetail() {
        detailView = overlayRoot.findViewById(R.id.roll_vertical_detail);
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdClicked()) {
                    CupidAdUtils2.sendClickAreaEvent(ad.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_button");
                }
            }
        });
    }

    private void initControls() {
        // progressLayout doubles as an initialized flag, so the controls are looked up and wired
        // only once.
        if (this.progressLayout == null) {
            statusBarHeight = PlayerTools.getStatusBarHeight(getContext());
            RelativeLayout  topContent = (RelativeLayout) overlayRoot.findViewById(R.id.bottom_content);
            backView = (ImageView) overlayRoot.findViewById(R.id.roll_vertical_back);
            titleView = (TextView) overlayRoot.findViewById(R.id.roll_vertical_title);
            progressLayout = (RelativeLayout) overlayRoot.findViewById(R.id.play_progress_layout);
            TextView totalTimeView = (TextView) overlayRoot.findViewById(R.id.player_duration);
            currentTimeView = (TextView) overlayRoot.findViewById(R.id.player_currentTime);
            pauseButton = (ImageButton) overlayRoot.findViewById(R.id.player_pauseBtn);
            progressBar = (SeekBar) overlayRoot.findViewById(R.id.play_progress);
            progressHelper = new ThumbAnimationHandler();
            progressHelper.setSeekBar(progressBar);

            progressBar.setOnSeekBarChangeListener(new SeekProgressListener());
            changeScreenView = (ImageView) overlayRoot.findViewById(R.id.player_changscreen);
            pauseButton.setOnClickListener(pauseClickListener);
            changeScreenView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adPresenter != null) {
                        adPresenter.adUIEvent(8, null);
                    }

                }
            });
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adPresenter != null) {
                        adPresenter.adUIEvent(1, null);
                    }
                }
            });

            // Consume all touches so they don't reach the views below the overlay.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Makes the overlay clickable while doing nothing on a tap.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // On a notched screen the back button and title start below the status bar; otherwise
            // they use the dpTopx(2) default. With a cutout and a 72 px bar, both top margins are
            // 72.
            MarginLayoutParams params = (MarginLayoutParams) backView.getLayoutParams();
            boolean hasNotch = CutoutDeviceChecker.hasCutout(backView);
            params.topMargin = hasNotch ? statusBarHeight : defaultMargin;
            MarginLayoutParams titleViewLayoutParams = (MarginLayoutParams) titleView.getLayoutParams();
            titleViewLayoutParams.topMargin = hasNotch ? statusBarHeight : defaultMargin;
            backView.setLayoutParams(params);

        }
    }

    /**
     * Cancels any running fade, hides the views, then clears the ad, so setAd must be called again
     * before the next ad click is handled.
     */
    public void reset() {
        cancelAnimations();
        hideAll();
        ad = null;
    }

    /**
     * Hides the detail view, the banner and then the overlay itself. The ad field is kept.
     */
    public void hideAll() {
        ViewUtils.hideView(detailView);
        ViewUtils.hideView(bannerView);
        ViewUtils.hideView(AdOverLayView.this);
    }
    /**
     * Tracks one drag at a time. Start records the position, each user change updates the time
     * label, and stop seeks the player to the final position.
     */
    private class SeekProgressListener implements SeekBar.OnSeekBarChangeListener {

        private int lastProgress = 0;

        private int startProgress = 0;

        private int currentProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress changes made by code are ignored, so only the user's drag changes the time
            // label.
            if (fromUser) {
                updateTime(progress);
                currentProgress = progress;
                PlayerLog.verbose("PLAY_SDK_AD_ROLL", "AdOverLayView", " onProgressChanged. progress: ", progress, "");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            int startPosition = seekBar.getProgress();
            startProgress = startPosition;
            currentProgress = startPosition;
            PlayerLog.verbose("PLAY_SDK_AD_ROLL", "AdOverLayView", " onStartTrackingTouch. startProgres: ", startPosition, "");

            // Posts a message with what 0 and arg1 1 to the thumb handler after 60 ms. Stop posts
            // what 1 and arg1 4 in the same way.
            Message msg = new Message();
            msg.arg1 = 1;
            msg.what = 0;
            progressHelper.sendMessageDelayed(msg, 60L);

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            lastProgress = progress;
            currentProgress = progress;
            PlayerLog.verbose("PLAY_SDK_AD_ROLL", "AdOverLayView", " onStopTrackingTouch. lastProgress: ", progress, "");

            // The bar's progress value is used directly as the seek position, and the ad is made
            // visible again. Without an invoker, only the thumb message is sent.
            if (adInvoker != null) {
                adInvoker.seekTo(currentProgress);
                adInvoker.setAdVisible(true);
            }

            Message msg = new Message();
            msg.arg1 = 4;
            msg.what = 1;
            progressHelper.sendMessageDelayed(msg, 60L);

        }
    };

    /**
     * Sends event 3 while playing and event 2 otherwise. The icon changes only if the presenter
     * reports success, and it then shows the state read after the event, not the one before.
     */
    private OnClickListener pauseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adInvoker != null && adPresenter != null) {
                boolean isPlaying = adInvoker.getCurrentState().isOnPlaying();
                boolean clickResult = adPresenter.adUIEvent(isPlaying ? 3 : 2, null);
                if (clickResult) {
                    isPlaying = adInvoker.getCurrentState().isOnPlaying();
                    pauseButton.setBackgroundResource(isPlaying ? R.drawable.qiyi_sdk_play_ads_seek_pause : R.drawable.qiyi_sdk_play_ads_seek_player);
                }
            }
        }
    };

    /**
     * Progress values go straight to BaseUtils.formatTime with no scaling.
     */
    private void updateTime(int progress) {
        if (currentTimeView != null) {
            currentTimeView.setText(BaseUtils.formatTime(progress));
        }
    }
}
