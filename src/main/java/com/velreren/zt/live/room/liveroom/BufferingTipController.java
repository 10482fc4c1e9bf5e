/*
 * Watches the live player for repeated stalls and responds either by silently switching the stream
 * rate or by showing a bottom tip that offers a remedy when tapped. The constructor registers two
 * listeners on the video view. One counts buffering events and calls handleBuffering on the second
 * stall within a minute. The other tracks whether an ad is playing, so stalls during an ad are
 * ignored. The tip's click handler lowers the rate, refreshes once or opens the feedback dialog
 * once, and release detaches both listeners.
 */
package com.velreren.zt.live.room.liveroom;

import android.app.Activity;
import android.view.View;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.player.AdListenerRegistry;
import com.velreren.zt.live.player.BitRateListener;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.bottomtip.item.BottomTip;
import com.velreren.zt.live.player.bottomtip.item.ToastTipItem;
import com.velreren.zt.live.player.flags.FlagUtils;
import com.velreren.zt.live.player.model.AudioTrack;
import com.velreren.zt.live.player.model.AudioTrackInfo;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.util.AudioTrackUtils;
import com.velreren.zt.live.player.util.DolbyUtils;
import com.velreren.zt.live.player.util.PlayerUtils;
import com.velreren.zt.live.room.util.PreferenceUtils;
import com.velreren.zt.live.player.util.RateUtils;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.dialog.FeedbackDialog;
import com.velreren.zt.live.room.util.BitRateUtils;

import org.teldetix.video.mode.PlayerRate;

class BufferingTipController {

    private LiveVideoView videoView = null;
    private Activity activity = null;
    /**
     * Time of the last completed seek; any stall that starts within 5000 ms of it is ignored.
     */
    private long lastSeekTime = 0;
    /**
     * Time of the first stall in the current pair, or 0 when none is pending; it is reset to 0
     * after the tip fires, so the next stall starts a new pair.
     */
    private long lastBufferTime = 0;
    /**
     * Set once the feedback dialog has been opened from a tip, so the dialog opens at most once
     * per controller; after that, the no-lower-rate tip suggests changing network instead.
     */
    private boolean rateDialogShown = false;
    /**
     * Set after one refresh triggered from a tip, so later tips fall through to the dialog or the
     * network hint.
     */
    private boolean refreshTried = false;
    /**
     * True while the ad listener reports state 1; while true, all buffering handling is
     * suppressed.
     */
    protected boolean adPlaying = false;
    private BitRateListener bufferingListener = null;
    private AdListenerRegistry adStateListener = null;

    BufferingTipController(Activity activity, LiveVideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
        registerListeners(videoView);
    }

    private ILivePlayer getLivePlayer() {
        return videoView.getLivePlayer();
    }

    private void hideController() {
        videoView.getDefaultController().hideControls();
    }

    private void showRateDialog() {
        FeedbackDialog dialog = new FeedbackDialog(activity, videoView);
        dialog.show();
    }

    /**
     * Picks one of four outcomes. A rate from findSameRateHigherFps is applied silently. Failing
     * that, a rate from findLowerRate is offered in a tip that names it. With no lower rate, the
     * tip offers a refresh if config flag 16 is set and no refresh has been tried, otherwise the
     * feedback dialog if it has not been shown, otherwise a network hint. A null rate info yields
     * a null current rate, which is passed to the utils as is.
     */
    private void handleBuffering() {
        final BitRateInfo bitRateInfo = getLivePlayer().getCurrentCodeRates();
        PlayerRate currentRate = bitRateInfo == null ? null : bitRateInfo.getCurrentBitRate();
        PlayerRate targetRate = BitRateUtils.findSameRateHigherFps(bitRateInfo, currentRate);
        if (targetRate != null) {
            getLivePlayer().setSilentChangeCodeRate(true);
            // This is evaluated before changeCodeRate, so isDolbyOn reflects the player before the
            // switch; if it holds, an audio track is then looked up through findTrack with
            // argument 1.
            boolean enableDolby = getLivePlayer().isDolbyOn() && DolbyUtils.isDolbySupported(targetRate, getLivePlayer());
            getLivePlayer().changeCodeRate(targetRate);
            if (enableDolby) {
                AudioTrackInfo info = getLivePlayer().getAudioTrackInfo();
                AudioTrack track = AudioTrackUtils.findTrack(info.getAllTracks(), info.getCurrentTrack(), 1);
                if (track != null) {
                    getLivePlayer().changeAudioTrack(track);
                }
            }
        } else {
            final PlayerRate lowerRate = BitRateUtils.findLowerRate(bitRateInfo, currentRate);
            // Read once when the tip is built and captured by the click handler, whereas
            // refreshTried and rateDialogShown are read again at click time.
            boolean hasFlv1 = FlagUtils.hasFlag(getLivePlayer().getPlayerConfig().getFlags(), 16L);
            String tip;
            String target;
            if (lowerRate != null) {
                tip = activity.getResources().getString(R.string.buffering_feedback_change_rate);
                target = RateUtils.getRateName(activity, lowerRate);
            } else {
                if (hasFlv1 && !refreshTried) {
                    tip = activity.getResources().getString(R.string.buffering_feedback_buffering);
                    target = activity.getResources().getString(R.string.buffering_feedback_try_refresh);
                } else if (!rateDialogShown) {
                    tip = activity.getResources().getString(R.string.buffering_feedback_tip);
                    target = "";
                } else {
                    tip = activity.getResources().getString(R.string.buffering_feedback_change_net);
                    target = "";
                }
            }
            addBottomTip(new ToastTipItem(activity, tip, target, null) {

                @Override
                public void onTipClick(View view) {
                    // Each early return in this branch skips hideController, leaving the controls
                    // as they are.
                    if (lowerRate != null) {
                        if (getLivePlayer().isDolbyChanging()) {
                            ToastUtils.show(activity, R.string.code_dolby_tip_changing_info);
                            return;
                        }
                        if (getLivePlayer().isDolbyOn() && !DolbyUtils.isDolbySupported(lowerRate, getLivePlayer())) {
                            ToastUtils.show(activity, R.string.tips_target_rate_not_support_dolby);
                            return;
                        }
                        // A type 1 rate that the device capability does not support is skipped
                        // without any toast.
                        if (lowerRate.getType() == 1 && !RateUtils
                                .isRateSupported(lowerRate, PlayerUtils.getCapability())) {
                            return;
                        }
                        getLivePlayer().changeCodeRate(lowerRate);
                        // The chosen rate value is stored under the default code rate preference
                        // key.
                        PreferenceUtils.putInt(activity, "com.velreren.zt.live.DEFAULT_CODE_RATE_VALUE", lowerRate.getRate());
                    } else {
                        if (hasFlv1 && !refreshTried) {
                            getLivePlayer().refresh();
                            refreshTried = true;
                        } else if (!rateDialogShown) {
                            showRateDialog();
                            rateDialogShown = true;
                        }
                    }
                    hideController();
                }
            });

        }
    }

    /**
     * Detaches both listeners added in registerListeners; if videoView is null, removal is
     * skipped.
     */
    public void release() {
        if (videoView != null) {
            videoView.removePlayerListener(bufferingListener);
            videoView.removeAdListener(adStateListener);
        }
    }

    private void registerListeners(LiveVideoView videoView) {
        bufferingListener = new BitRateListener.BitRateListenerAdapter() {
            @Override
            public void onBufferingUpdate(boolean isBuffering) {
                if (!adPlaying && DolbyUtils.isStarted(getLivePlayer())) {
                    // Example: stalls at T and T+30000 ms, each more than 5 s after the last seek,
                    // fire the tip at T+30000 and clear lastBufferTime; a lone stall at T followed
                    // by one at T+90000 only restarts the window.
                    if (isBuffering && (System.currentTimeMillis() - lastSeekTime) > 5000) {
                        // a second buffering within a minute triggers the tip
                        long interval = System.currentTimeMillis() - lastBufferTime;
                        if (lastBufferTime > 0 && interval < 60000) {
                            handleBuffering();
                            lastBufferTime = 0;
                        } else {
                            lastBufferTime = System.currentTimeMillis();
                        }
                    }
                }
            }

            @Override
            public void onSeekComplete() {
                lastSeekTime = System.currentTimeMillis();
            }
        };
        adStateListener = new AdListenerRegistry.AdStateListener() {
            @Override
            public void onAdStateChange(int adState) {
                adPlaying = adState == 1;
            }
        };
        videoView.addPlayerListener(bufferingListener);
        videoView.addAdListener(adStateListener);
    }

    private void addBottomTip(BottomTip tip) {
        videoView.getDefaultController().showTip(tip);
    }
}
