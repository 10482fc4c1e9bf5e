/*
 * Answers every player-view callback with an empty body, so a subclass overrides only the
 * callbacks it needs. QYMediaPlayer.setPlayerListener takes one instance of this type and hands it
 * to its PlayerListenerHandler.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IBusinessLogicListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICupidAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.ILiveListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnBufferingUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnCompletionListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnInitListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnPreparedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnTrackInfoUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnVideoSizeChangedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayDataListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPreloadSuccessListener;
import com.iqiyi.video.qyplayersdk.player.listener.ISurfaceListener;
import com.iqiyi.video.qyplayersdk.player.listener.ITrialWatchingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;

/**
 * Listens to every callback of a player view and does nothing; users override the ones they need.
 */
public class PlayerDefaultListener implements IOnPreparedListener, IOnBufferingUpdateListener, IOnCompletionListener, IOnErrorListener, IOnSeekListener, IOnVideoSizeChangedListener, ITrialWatchingListener, ILiveListener, IOnTrackInfoUpdateListener, IAdStateListener, ICupidAdStateListener, IPreloadSuccessListener, IVideoProgressListener, IBusinessLogicListener, IPlayStateListener, IPlayDataListener, IOnInitListener, ISurfaceListener, IPlayerInfoChangeListener, IOnMovieStartListener {

    @Override
    public void onPrepared() {
    }

    @Override
    public void onPrepareMovie(long playDuration) {
    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {
    }

    @Override
    public void onCompletion() {
    }

    /**
     * onError and onErrorV2 carry different error types and are separate methods, so a subclass
     * that wants both kinds must override each.
     */
    @Override
    public void onError(PlayerError error) {
    }

    @Override
    public void onErrorV2(PlayerErrorV2 error) {
    }

    @Override
    public void onSeekBegin() {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onTrialWatchingStart(TrialWatchingData data) {
    }

    @Override
    public void onTrialWatchingEnd() {
    }

    @Override
    public void showLiveTrialWatchingCountdown() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
    }

    @Override
    public void onEpisodeMessage(int type, String message) {
    }

    @Override
    public void onLiveStreamCallback(int onlineType, String playStream) {
    }

    /**
     * isSuccess reports whether the switch from one rate to the other worked; the separate
     * onRateChangeFail carries an error type with the current and failed rates.
     */
    @Override
    public void onRateChange(boolean isSuccess, PlayerRate from, PlayerRate to) {
    }

    @Override
    public void onRateChangeFail(int errType, PlayerRate current, PlayerRate fail) {
    }

    /**
     * Follows the same pattern as the rate callbacks: a flag plus the old and new track here, and
     * an error type in the Fail variant.
     */
    @Override
    public void onAudioTrackChange(boolean isSuccess, AudioTrack from, AudioTrack to) {
    }

    @Override
    public void onAudioTrackChangeFail(int errType, AudioTrack current, AudioTrack fail) {
    }

    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
    }

    /**
     * The two onShowSubtitle overloads are distinct methods in Java, so overriding one does not
     * catch calls made to the other.
     */
    @Override
    public void onShowSubtitle(String subtitle) {
    }

    @Override
    public void onShowSubtitle(String subtitle, int type) {
    }

    @Override
    public void onSubtitleParserError() {
    }

    /**
     * Receives a raw buffer with its size, timestamp, sample rate, channel count, sample bits and
     * format; this default never reads it.
     */
    @Override
    public void onGetAudioData(int type, byte[] data, int size, double timestamp, int sampleRate, int channelCount, int sampleBits, int format) {
    }

    /**
     * The ad state arrives in two forms, an int here and a CupidAdState in
     * onPlayerCupidAdStateChange; a subclass overrides whichever form it is sent.
     */
    @Override
    public void onAdStateChange(int adState) {
    }

    @Override
    public void onPlayerCupidAdStateChange(CupidAdState adState) {
    }

    /**
     * The two onSetNextMovie overloads must both be overridden to hear every call, since each is a
     * separate method.
     */
    @Override
    public void onSetNextMovie() {
    }

    @Override
    public void onSetNextMovie(long nextTime) {
    }

    @Override
    public void onPreviousVideoCompletion() {
    }

    @Override
    public void onNextVideoPrepareStart() {
    }

    @Override
    public void onProgressChanged(long progress) {
    }

    @Override
    public void showOrHideLoading(boolean isShow) {
    }

    @Override
    public void onConcurrentTip(boolean show, String tip) {
    }

    @Override
    public void onBusinessEvent(int type, String data) {
    }

    /**
     * Both arguments are boxed Integers and may be null, so an override that unboxes them must
     * check for null first or risk a NullPointerException.
     */
    @Override
    public void onSendPingback(Integer type, Integer reserved) {
    }

    /**
     * These no-argument state callbacks differ from PlayStateListener's versions, which take the
     * state object.
     */
    @Override
    public void onPlaying() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onGotCommonUserData(CommonUserData userData) {
    }

    @Override
    public void onInitFinish() {
    }

    /**
     * Each surface callback receives the width and height as separate ints.
     */
    @Override
    public void onSurfaceCreate(int width, int height) {
    }

    @Override
    public void onSurfaceCreateQueueFront(int width, int height) {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void onSurfaceDestroy() {
    }

    @Override
    public void onPlayerInfoChanged(PlayerInfo playerInfo) {
    }

    @Override
    public void onMovieStart() {
    }
}
