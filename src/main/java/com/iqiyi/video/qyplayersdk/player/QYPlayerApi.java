/*
 * Presents the media player and the ad presenter to the ad views as one PlayerApi. Each state,
 * position and duration query first asks the presenter whether an ad is on; if so the answer comes
 * from the ad, otherwise the call goes through to the player. The mute choice is kept in this
 * object, passed to the presenter and saved in preferences. Many interface methods do nothing or
 * return fixed defaults.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.iqiyi.video.qyplayersdk.control.PlayerController;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.QYAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.interceptor.PlaybackController;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;

/**
 * The player as its ad views see it. While a roll ad shows, the state, position and duration are
 * the ad's (playing or paused by the ad's own button, its seconds counted down); otherwise they
 * are the film's.
 */
public class QYPlayerApi implements PlayerApi {
    /**
     * Used here only to save the ad mute choice to preferences.
     */
    private final Context context;
    private final QYMediaPlayer player;
    private final QYAdPresenter adPresenter;
    /**
     * Starts true, so isAdShowing follows the presenter alone until setAdVisible(false) is called.
     */
    private boolean adVisible = true;
    /**
     * Stays set after the ad ends, so isMuted keeps reporting true for the film until
     * setAdMute(false).
     */
    private boolean adMuted;

    public QYPlayerApi(Context context, QYMediaPlayer player, QYAdPresenter adPresenter) {
        this.context = context;
        this.player = player;
        this.adPresenter = adPresenter;
    }

    @Override
    public void seekTo(long time) {
        // A seek while an ad is on is dropped, not queued; the film's position stays where it was.
        if (!adPresenter.isAdPlaying()) {
            player.seekTo(time);
        }
    }

    @Override
    public BaseState getCurrentState() {
        if (adPresenter.isAdPlaying()) {
            // Returns a new state object on each call, so callers should compare states by type,
            // not by identity.
            return adPresenter.isAdPaused() ? new Pause() : new Playing(3);
        }
        return player.getCurrentState();
    }

    @Override
    public void refreshState() {
        player.refreshState();
    }

    @Override
    public long getCurrentPosition() {
        if (adPresenter.isAdPlaying()) {
            // The ad's duration is in ms and its remaining time in seconds, so the remaining time
            // is scaled by 1000L, which also keeps the product a long. For example, a 15000 ms ad
            // with 5 s left gives 15000 - 5000 = 10000 ms; max clamps the result to 0 when the
            // remaining time exceeds the duration.
            return Math.max(0, adPresenter.getAdDuration() - adPresenter.getAdRemainingTime() * 1000L);
        }
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (adPresenter.isAdPlaying()) {
            // In ms, the same unit as the film's duration, so a progress bar can use either value
            // unchanged.
            return adPresenter.getAdDuration();
        }
        return player.getDuration();
    }

    @Override
    public Activity getActivity() {
        // the ad presenter is made with the same context as this API
        return adPresenter.getActivity();
    }

    @Override
    public void onAdStateChange(CupidAdState adState) {
    }

    @Override
    public void onPlayerCupidAdStateChange(CupidAdState adState) {
    }

    @Override
    public void setVideoSize(int width, int height) {
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public PlayerController getPlayerController() {
        return null;
    }

    @Override
    public TaskScheduler getTaskScheduler() {
        // The same scheduler the player uses, so tasks posted here run alongside the player's own
        // tasks.
        return player.getTaskScheduler();
    }

    @Override
    public void addInterceptor(PlaybackController interceptor) {
        player.setStartInterceptor(interceptor);
    }

    @Override
    public void setCupidAd(IQYAd iqyAd) {
    }

    @Override
    public void setAdDataSource(QYAdDataSource adDataSource) {
    }

    @Override
    public void setAdVisible(boolean isVisible) {
        adVisible = isVisible;
    }

    @Override
    public boolean isAdShowing() {
        // A paused ad still counts as showing; only visibility or the end of the ad hides it.
        return adPresenter.isAdPlaying() && adVisible;
    }

    @Override
    public boolean isAdPlaying() {
        // Unlike isAdShowing, this is false while the ad is paused.
        return adPresenter.isAdPlaying() && !adPresenter.isAdPaused();
    }

    @Override
    public boolean isVRSource() {
        return false;
    }

    @Override
    public boolean isNeedRequestPauseAds() {
        return false;
    }

    @Override
    public int getVideoTrySeeType() {
        return 0;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public QYPlayerADConfig getAdConfig() {
        return QYPlayerADConfig.getDefault();
    }

    @Override
    public boolean onAdClicked(PlayerCupidAdParams params) {
        return adPresenter.onAdClicked(params);
    }

    @Override
    public void onAdMayBeBlocked(int blockType) {
    }

    @Override
    public void setPausedByAd(boolean isPaused) {
    }

    @Override
    public boolean isViewVisible(View v) {
        // isShown is true only when the view and all its ancestors are VISIBLE, so a view inside a
        // hidden parent counts as not visible.
        return v != null && v.isShown();
    }

    /** The ad's sound follows the mute button; the choice is kept for the next ads. */
    @Override
    public boolean setAdMute(boolean flag, boolean needChangeSystemMuteState) {
        adMuted = flag;
        adPresenter.setAdMuted(flag);
        // Saving the choice in preferences is what carries it over to later ads.
        PlayerSPUtility.setAdsSilenceStatus(context, flag);
        return true;
    }

    @Override
    public String getPlayerProperty(int key, String iValue) {
        // Returns the caller's fallback for every key; nothing is looked up.
        return iValue;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return player.getCurrentPlayerInfo();
    }

    @Override
    public void setDanmakuEnabled(boolean enable) {
    }

    @Override
    public void setViewport(int l, int t, int r, int b) {
    }

    @Override
    public boolean hasFeature(int feature) {
        return false;
    }

    @Override
    public int getAdRemainingTime() {
        return adPresenter.getAdRemainingTime();
    }

    @Override
    public int getAdUiStrategy() {
        // Read from the default config, so every call gives the same strategy.
        return getAdConfig().getAdUIStrategy();
    }

    @Override
    public String invokeAdCommand(int command, String json) {
        return "";
    }

    @Override
    public boolean isForceAdMute() {
        return false;
    }

    @Override
    public boolean isMuted() {
        // True if either the film or the ad is muted.
        return player.isMuted() || adMuted;
    }

    @Override
    public void requestAudioFocus(boolean request) {
    }

    @Override
    public boolean isTopInsetNeeded(View view) {
        return false;
    }

    @Override
    public void showVolume(boolean show) {
    }
}
