/*
 * Implements PlayerController with do-nothing methods and neutral return values (false, 0, null,
 * empty strings or empty lists). Subclasses must supply the core: initPlayer, playMovie, start,
 * pause, stop, seekTo, position, duration, buffer length, muting and the surface setters. Some
 * interface calls are routed onto those members: prepareMovie to playMovie, startWithContext to
 * start, setMute to setMuted, changeAudioTrack to setAudioTrack, changeSubtitle to setSubtitle and
 * setCoreParam to setParam. Overriding one of those targets therefore also changes the call that
 * routes into it. The class keeps no fields, so there is no shared state and no required call
 * order.
 */
package com.iqiyi.video.qyplayersdk.control.player;

import android.content.Context;
import android.util.Pair;
import android.view.Surface;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.control.PlayerController;
import com.iqiyi.video.qyplayersdk.surface.PlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.core.data.model.Movie;
import com.iqiyi.video.qyplayersdk.core.data.model.MovieInfo;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerCoreConfig;
import com.iqiyi.video.qyplayersdk.playercore.bridge.CoreBridge;
import com.iqiyi.video.qyplayersdk.interceptor.AudioTrackInterceptor;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCallback;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;

public abstract class AbstractPlayer implements PlayerController {

    /**
     * The arguments are taken but not stored, since the class has no fields; a subclass that needs
     * the context or callback keeps its own reference, as DefaultPlayer does.
     */
    public AbstractPlayer(@NonNull Context context, @NonNull PlayerCallback callback) {

    }

    /**
     * Returns a new mutable ArrayList on each call, so callers may add to it; getPlayerRateList
     * returns Collections.emptyList, which throws UnsupportedOperationException on add.
     */
    @Override
    public List<PlayerRate> getPlayerRates() {
        return new ArrayList<>();
    }

    /**
     * A fresh, non-null VideoWaterMarkInfo is made on every call, so callers need no null check
     * here, unlike the many getters below that return null.
     */
    @Override
    public com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo getWaterMarkInfo() {
        return new com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo();
    }

    /**
     * Built on each call with two null arguments and two false flags; a subclass with real title
     * and tail data overrides this.
     */
    @Override
    public TitleTailInfo getTitleTailInfo() {
        return new TitleTailInfo(null, null, false, false);
    }

    public void stop2() {
    }

    @Override
    public long getCurrentPosition2() {
        return 0;
    }

    @Override
    public List<PlayerRate> getPlayerRateList() {
        return Collections.emptyList();
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void stop3() {
    }

    @Override
    public void pause3() {
    }

    @Override
    public void switchToNext() {
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public void destroy() {
    }

    /**
     * This boxed Integer overload does nothing; a call with int arguments such as
     * setSurfaceSize(640, 360) resolves to the abstract int overload instead.
     */
    @Override
    public void setSurfaceSize(Integer width, Integer height) {
    }

    @Override
    public void start3() {
    }

    @Override
    public String getTvId() {
        return null;
    }

    @Override
    public boolean isPrepared() {
        return false;
    }

    /**
     * Returns an empty string rather than null, unlike getTvId, so callers that compare the URL
     * need no null guard.
     */
    @Override
    public String getVideoUrl() {
        return "";
    }

    @Override
    public void setDisplaySize(int width, int height, int orientation, int scaleType, boolean isFullScreen, int index) {

    }

    @Override
    public void attachContext(Context context) {

    }

    @Override
    public void detachView() {

    }

    @Override
    public int getPlayerState() {
        return 0;
    }

    @Override
    public JSONArray getJsonArray() {
        return null;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void videoSizeChanged(int width, int height, int maxSideBound) {

    }

    @Override
    public void updateMovieInfo(MovieInfo movieInfo, MctoPlayerUserInfo mctoPlayerUserInfo) {

    }

    @Override
    public boolean isPlayingAd() {
        return false;
    }

    /**
     * Subclasses set up their playback core here; DefaultPlayer initialises its engine in this
     * method.
     */
    public abstract void initPlayer();

    @Override
    public void addInterceptor(AudioTrackInterceptor audioTrackInterceptor) {

    }

    public void setControlConfig(QYPlayerControlConfig controlConfig) {

    }

    @Override
    public void setAudioTrack(AudioTrack audioTrack) {

    }

    @Override
    public void setSubtitle(Subtitle subtitle) {

    }

    @Override
    public void setUserInfo(MctoPlayerUserInfo userInfo) {

    }

    @Override
    public void setVideoViewSize(Integer videoWidth, Integer videoHeight) {

    }

    @Override
    public void setRate(PlayerRate rate) {

    }

    @Override
    public void setLooping(boolean looping) {

    }

    @Override
    public void setPlayFlags(boolean isHttpCDNStrategyOn, boolean isTestSpeed) {

    }

    @Override
    public abstract int getBufferLength();

    @Override
    public abstract long getCurrentPosition();

    @Override
    public abstract long getDuration();

    @Override
    public PlayerMaskLayer getPlayerSettings() {
        return null;
    }

    @Override
    public void setPlayRate(int level) {

    }

    @Override
    public abstract void setSurfaceSize(int width, int height);

    @Override
    public void setParam(int type, String value) {

    }

    @Override
    public MovieJsonEntity getMovieJsonEntity() {
        return null;
    }

    @Override
    public void setMovieInfo(Movie movie) {

    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        return null;
    }

    @Override
    public AudioTrack getAudioTrackBy(final int audioType, final int audioChannel) {
        return null;
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        return null;
    }

    @Override
    public String getInfo(final int key, final String ext) {
        return "";
    }

    @Override
    public String getConfigString(int group, String key) {
        return "";
    }

    @Override
    public void selectAudioIndex(int audioIndex) {

    }

    @Override
    public int getScaleType() {
        return 0;
    }

    @Override
    public int getVideoIndex() {
        return 0;
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return null;
    }

    /**
     * Takes an integer mute level; setMute below only ever passes 1 or 0, and DefaultPlayer treats
     * 1, 2 and 3 as silent.
     */
    @Override
    public abstract void setMuted(final int muted);

    @Override
    public void onDestroy() {

    }

    @Override
    public void skipTitleTail() {

    }

    @Override
    public int getBufferLength2() {
        return 0;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        return null;
    }

    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> margin) {

    }

    @Override
    public Object getWindow() {
        return null;
    }

    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        return null;
    }

    @Override
    public void reset() {

    }

    /**
     * Both surface setters are left to subclasses, which pass the surface, its size and, in this
     * variant, a format value on to their core.
     */
    public abstract void setSurfaceWithFormat(Surface surface, int width, int height, int format);

    public abstract void setSurface(Surface surface, int width, int height);

    @Override
    public void pause2() {
    }

    @Override
    public void stopPlayback() {
    }

    @Override
    public void releaseSurface() {
    }

    @Override
    public void retry() {
    }

    @Override
    public boolean isSurfaceValid() {
        return false;
    }

    @Override
    public abstract void playMovie(Movie movie);

    @Override
    public abstract void seekTo(long seekTime);

    @Override
    public abstract void stop();

    @Override
    public abstract void pause();

    @Override
    public MctoPlayerVideostream getVideoStream() {
        return null;
    }

    @Override
    public abstract void start();

    @Override
    public void initCoreConfig(PlayerCoreConfig config, MctoPlayerUserInfo userInfo) {

    }

    /** A core opens the movie it is handed. */
    @Override
    public void prepareMovie(Movie movie) {
        playMovie(movie);
    }

    @Override
    public void setNextMovie(Movie movie) {

    }

    @Override
    public void cancelNextMovie() {

    }

    @Override
    public void startCore() {

    }

    @Override
    public void startWithContext(Context context) {
        // The context is ignored and playback starts through the subclass's start, so overriding
        // start also changes this path.
        start();
    }

    @Override
    public void startLoad() {

    }

    @Override
    public void stopLoad() {

    }

    @Override
    public void setStartPosition(int position) {

    }

    @Override
    public void setMute(boolean mute, boolean fromUser) {
        // Maps true to 1 and false to 0 for setMuted; the fromUser flag is dropped, so a mute made
        // by the user and one made by code behave alike.
        setMuted(mute ? 1 : 0);
    }

    @Override
    public void skipTitleVideo() {

    }

    @Override
    public void changeBitRate(PlayerRate rate) {

    }

    /**
     * Gives a new mutable list on each call, while getLiveDolbyRates below returns the shared
     * immutable empty list.
     */
    @Override
    public List<PlayerRate> getAllRates() {
        return new ArrayList<>();
    }

    @Override
    public PlayerRate getCurrentRate() {
        return null;
    }

    @Override
    public List<PlayerRate> getLiveDolbyRates() {
        return Collections.emptyList();
    }

    @Override
    public boolean isSupportDolbyForLive() {
        return false;
    }

    @Override
    public void changeAudioTrack(AudioTrack audioTrack) {
        // Audio track and subtitle changes forward to setters that are empty here, so a subclass
        // must override setAudioTrack or setSubtitle for either path to take effect.
        setAudioTrack(audioTrack);
    }

    @Override
    public AudioTrack switchAudioStream(int index, int selected) {
        return null;
    }

    @Override
    public void changeSubtitle(Subtitle subtitle) {
        setSubtitle(subtitle);
    }

    @Override
    public void changeVideoSize(int width, int height, int sarNum, int scaleType, boolean isLayoutChanged, int orientationMode) {

    }

    @Override
    public void setSurfaceOffset(int x, int y) {

    }

    @Override
    public void setCoreIndex(int index) {

    }

    @Override
    public void setCoreParam(int key, String value) {
        // Forwards to setParam, using the key as its type; since setParam is empty here, core
        // params are dropped unless a subclass overrides setParam.
        setParam(key, value);
    }

    @Override
    public String invokeCommand(int command, String params) {
        // Commands and core-info queries answer with an empty string rather than null.
        return "";
    }

    @Override
    public String queryCoreInfo(int code, String params) {
        return "";
    }

    @Override
    public int getCoreState() {
        return 0;
    }

    @Override
    public CoreBridge getCoreBridge() {
        return null;
    }
}
