/*
 * Builds the player stack in the constructor: a QYLivePlayer drawing into the inflated video
 * container, and a DefaultControllerView added over it and wired to the same player. The player
 * reports every event to this view, which passes most of them to the controller and then to copies
 * of its listener lists. Some events go only to the controller, and stream info goes only to the
 * listeners. Screen changes go one way: switchScreenMode turns the activity, setScreenMode swaps
 * the view's height, and updateLayout resizes the video and tells the controller. The context must
 * be an Activity, because both the constructor and switchScreenMode cast it.
 */
package com.velreren.zt.live.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.velreren.zt.live.player.impl.qy.QYLivePlayer;
import com.velreren.zt.live.player.masklayer.model.MaskItem;
import com.velreren.zt.live.player.model.ErrorInfo;
import com.velreren.zt.live.player.model.LiveEvent;
import com.velreren.zt.live.player.model.LivePlayData;
import com.velreren.zt.live.player.model.LiveStatus;
import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.model.PlayerState;
import com.velreren.zt.live.player.model.StreamInfo;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.player.player.IActivityLifeCycle;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.player.LivePlayerListener;
import com.velreren.zt.live.player.ui.DefaultControllerView;

import org.teldetix.video.mode.PlayerRate;

import java.util.ArrayList;
import java.util.List;

/**
 * The live player view of a room: the video at the bottom, the controller (controls, masks,
 * bottom tips, ext layers) over it. It hands the player's events to the controller and to the
 * listeners added here, and switches the screen between portrait, landscape and portrait full.
 */
public class LiveVideoView extends FrameLayout implements LivePlayerListener, IActivityLifeCycle {
    /**
     * Holds the player's picture; the player puts its own anchor layout into it.
     */
    private final FrameLayout videoContainer;
    private final DefaultControllerView controllerView;
    /**
     * Created once in the constructor and never replaced; every play, pause, seek and rate call
     * goes through it.
     */
    private final ILivePlayer livePlayer;
    /**
     * Playback listeners, with no duplicates and no nulls, kept in the order they were added,
     * which is also the order they are called.
     */
    private final List<BitRateListener> bitRateListeners = new ArrayList<>();
    /**
     * Movie-level listeners (movie start, ads, visions), kept under the same rules as the playback
     * list.
     */
    private final List<AdListenerRegistry> adListeners = new ArrayList<>();
    /**
     * The mode last laid out; both setScreenMode and updateLayout write it, so it follows the
     * layout even when the activity was not turned.
     */
    private ScreenMode screenMode = ScreenMode.PORTRAIT;
    /**
     * When true, onCompletion starts the same room again at once.
     */
    private boolean autoReplay = true;
    /**
     * The view's height from before it went full screen, or null while not in a full-screen mode.
     * Only the first full-screen switch records it, and leaving full screen restores it once.
     */
    private Integer portraitHeight;

    public LiveVideoView(Context context) {
        this(context, null);
    }

    /**
     * The controller is added after the inflated layout, so it lies above the video. This view
     * becomes the player's event listener. The controller becomes the receiver of the play info
     * that the player reads from the stream's playlist. A height of 0 makes the player's anchor
     * fill the container.
     */
    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.zt_live_player_view, this, true);
        videoContainer = findViewById(R.id.qy_video_view);
        // The context must be an Activity itself; any other context fails this cast.
        Activity activity = (Activity) context;
        livePlayer = new QYLivePlayer(activity, videoContainer, 0);
        livePlayer.setLiveEventListener(this);
        controllerView = new DefaultControllerView(context);
        controllerView.setLivePlayer(livePlayer);
        ((QYLivePlayer) livePlayer).setController(controllerView);
        controllerView.attachVideoView(this);
        addView(controllerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public DefaultControllerView getDefaultController() {
        return controllerView;
    }

    public ILivePlayer getLivePlayer() {
        return livePlayer;
    }

    /**
     * A null config keeps the player's current one, and the player then starts with
     * getPlayerConfig, which QYLivePlayer fills with a default when none is set. The controller
     * gets the room and a loading mask before playback begins, and the current mode and size right
     * after.
     */
    public void startPlay(LivePlayData roomInfo, PlayerConfig config) {
        if (config != null) {
            livePlayer.setPlayerConfig(config);
        }
        controllerView.onRoomInfoChanged(roomInfo);
        controllerView.showMask(new com.velreren.zt.live.player.masklayer.model.LoadingMask());
        livePlayer.startPlay(roomInfo, livePlayer.getPlayerConfig());
        controllerView.onScreenModeChanged(screenMode, getWidth(), getHeight());
    }

    public void stopPlay() {
        livePlayer.stopPlay(false);
    }

    public void pause() {
        livePlayer.pause();
    }

    public void resume() {
        livePlayer.resume();
    }

    public void restart() {
        livePlayer.refresh();
    }

    public void seekTo(long position) {
        livePlayer.seekTo(position);
    }

    public void setMute(boolean mute) {
        livePlayer.setMute(mute);
    }

    public PlayerState getCurrentState() {
        return livePlayer.getCurrentState();
    }

    public long getCurrentPosition() {
        return livePlayer.getCurrentPosition();
    }

    /**
     * Before the stream's playlist has been read, this is the room's start rate; afterwards it is
     * the listed rate with its resolution name.
     */
    public PlayerRate getCurrentRate() {
        return livePlayer.getCurrentCodeRates().getCurrentBitRate();
    }

    public boolean isDolbyOn() {
        return livePlayer.isDolbyOn();
    }

    public PlayerConfig getPlayerConfig() {
        return livePlayer.getPlayerConfig();
    }

    /**
     * A player setting by key; "QYVideoView.useSameSurfaceTexture" keeps the picture's surface
     * while the view moves to another parent.
     */
    public void setPlayerConfig(String key, boolean value) {
        // Only this one key is acted on; any other key leaves everything unchanged.
        if ("QYVideoView.useSameSurfaceTexture".equals(key) && livePlayer instanceof QYLivePlayer) {
            ((QYLivePlayer) livePlayer).getQYVideoView().setUseSameSurfaceTexture(value);
        }
    }

    public void setPlayerConfig(PlayerConfig config) {
        livePlayer.setPlayerConfig(config);
    }

    /**
     * Whether the stream starts again by itself when it completes.
     */
    public void setAutoReplay(boolean autoReplay) {
        this.autoReplay = autoReplay;
    }

    public void setGravityEnable(boolean enable) {
        controllerView.setGravityEnable(enable);
    }

    public void setTrackCallback(PlayerLifecycleItem callback) {
        controllerView.setTrackCallback(callback);
    }

    public void setPortFullPagerChangeListener(ViewPager.OnPageChangeListener listener) {
        controllerView.setPortFullPagerChangeListener(listener);
    }

    public boolean handleBackPressed() {
        return controllerView.handleBackPressed();
    }

    public int getDispatcherHashCode() {
        return hashCode();
    }

    public boolean isPlayerVisible() {
        return isShown();
    }

    public void addBitRateListener(BitRateListener listener) {
        // Null and an already-added listener are ignored, so a listener never hears an event
        // twice.
        if (listener != null && !bitRateListeners.contains(listener)) {
            bitRateListeners.add(listener);
        }
    }

    public void removeBitRateListener(BitRateListener listener) {
        bitRateListeners.remove(listener);
    }

    /**
     * Shares one list with addBitRateListener, so the two pairs of names add to and remove from
     * the same set.
     */
    public void addPlayerListener(BitRateListener listener) {
        addBitRateListener(listener);
    }

    public void removePlayerListener(BitRateListener listener) {
        removeBitRateListener(listener);
    }

    public void addAdListener(AdListenerRegistry listener) {
        if (listener != null && !adListeners.contains(listener)) {
            adListeners.add(listener);
        }
    }

    public void removeAdListener(AdListenerRegistry listener) {
        adListeners.remove(listener);
    }

    /**
     * Adds to the same list as addAdListener; removal goes through removeAdListener.
     */
    public void addMovieListener(AdListenerRegistry listener) {
        addAdListener(listener);
    }

    public void addPlayerComponent(PlayerComponent component) {
        controllerView.addControlVisibilityListener(component);
    }

    public void removePlayerComponent(PlayerComponent component) {
        controllerView.removeControlVisibilityListener(component);
    }

    public void addLayerListener(LayerParams params) {
        controllerView.addScreenListener(params);
    }

    public void removeLayerListener(LayerParams params) {
        controllerView.removeScreenListener(params);
    }

    public ScreenMode getScreenMode() {
        return screenMode;
    }

    /**
     * Turns the activity to the mode's orientation and lays the player out for it: landscape
     * turns the activity, portrait and portrait full keep it upright.
     */
    public void switchScreenMode(ScreenMode mode) {
        // A null mode or the current mode does nothing, so neither the orientation nor the layout
        // is touched again.
        if (mode == null || mode == screenMode) {
            return;
        }
        Activity activity = (Activity) getContext();
        // Only the mode's isLandscape picks the orientation; any mode for which it is false
        // requests portrait.
        activity.setRequestedOrientation(mode.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setScreenMode(mode);
    }

    public void changeScreenMode(ScreenMode mode) {
        switchScreenMode(mode);
    }

    /**
     * Lays the player out for the mode without turning the activity.
     */
    public void setScreenMode(ScreenMode mode) {
        // A non-null mode is expected here; switchScreenMode filters out null before calling.
        screenMode = mode;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Example: a view 600 px high going full screen stores 600 and takes MATCH_PARENT. A
        // second full-screen mode keeps the stored 600. Going back to a mode that is not full
        // screen writes 600 back and clears the store. With no layout params, as before the view
        // is added to a parent, the height is left alone.
        if (lp != null && mode.isFullScreen()) {
            if (portraitHeight == null) {
                portraitHeight = lp.height;
            }
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        } else if (lp != null && portraitHeight != null) {
            lp.height = portraitHeight;
            portraitHeight = null;
            setLayoutParams(lp);
        }
        // Sizes come from the parent because this view keeps its old size until the next layout
        // pass after setLayoutParams; with no parent, the view's own size is used.
        View parent = (View) getParent();
        int width = parent == null ? getWidth() : parent.getWidth();
        int height = parent == null ? getHeight() : parent.getHeight();
        updateLayout(mode, width, height);
    }

    /**
     * Keeps the controls clear of the room's input window: offset is the height it covers at the
     * bottom, 0 once it closes.
     */
    public void setInputOffset(int offset) {
        // Only the bottom padding changes; the other three sides keep the controller's current
        // padding.
        controllerView.setPadding(controllerView.getPaddingLeft(), controllerView.getPaddingTop(),
                controllerView.getPaddingRight(), offset);
    }

    /**
     * The room tells the player its screen is changing (changing true) or has settled; the
     * controls are hidden while it changes. The room's mode numbers are its own: the player lays
     * itself out by its ScreenMode.
     */
    public void updateScreenState(boolean changing, int screenMode, int videoMode) {
        // A settled screen (changing false) changes nothing here.
        if (changing) {
            controllerView.setControlVisible(false);
        }
    }

    /**
     * Lays out for a size the caller already knows, without touching the layout params, and
     * records the mode as setScreenMode does.
     */
    public void updateLayout(ScreenMode mode, int width, int height) {
        screenMode = mode;
        livePlayer.changeVideoSize(width, height, mode);
        controllerView.onScreenModeChanged(mode, width, height);
    }

    // ---- player events ----

    @Override
    public void onPrepared() {
        controllerView.onPrepared();
        // Iterates over a copy so that a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException; every dispatch below does the same.
        for (BitRateListener l : new ArrayList<>(bitRateListeners)) {
            l.onPrepared();
        }
    }

    @Override
    public void onPlaying() {
        controllerView.onPlaying();
        for (BitRateListener l : new ArrayList<>(bitRateListeners)) {
            l.onPlaying();
        }
    }

    @Override
    public void onPaused() {
        controllerView.onPaused();
        for (BitRateListener l : new ArrayList<>(bitRateListeners)) {
            l.onPaused();
        }
    }

    @Override
    public void onStopped() {
        controllerView.onStopped();
        for (BitRateListener l : new ArrayList<>(bitRateListeners)) {
            l.onStopped();
        }
    }

    @Override
    public void onCompletion() {
        controllerView.onCompletion();
        for (BitRateListener l : new ArrayList<>(bitRateListeners)) {
            l.onCompletion();
        }
        // The restart happens after every listener has heard the completion. refresh stops and
        // then replays the same room, so listeners next hear onStopped and then the new play's
        // events.
        if (autoReplay) {
            livePlayer.refresh();
        }
    }

    @Override
    public void onBufferingUpdate(boolean start) {
        controllerView.onBufferingUpdate(start);
        for (BitRateListener l : new ArrayList<>(bitRateListeners)) {
            l.onBufferingUpdate(start);
        }
    }

    @Override
    public void onProgressChanged(long position) {
        controllerView.onProgressChanged(position);
        for (BitRateListener l : new ArrayList<>(bitRateListeners)) {
            l.onProgressChanged(position);
        }
    }

    @Override
    public void onSeekBegin() {
        controllerView.onSeekBegin();
        for (BitRateListener l : new ArrayList<>(bitRateListeners)) {
            l.onSeekBegin();
        }
    }

    @Override
    public void onSeekComplete() {
        controllerView.onSeekComplete();
        for (BitRateListener l : new ArrayList<>(bitRateListeners)) {
            l.onSeekComplete();
        }
    }

    @Override
    public void onLoadError(ErrorInfo errorInfo) {
        controllerView.onLoadError(errorInfo);
        for (BitRateListener l : new ArrayList<>(bitRateListeners)) {
            l.onLoadError(errorInfo);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        controllerView.onVideoSizeChanged(width, height);
        for (BitRateListener l : new ArrayList<>(bitRateListeners)) {
            l.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onTrialWatchingEnd() {
        controllerView.onTrialWatchingEnd();
        for (BitRateListener l : new ArrayList<>(bitRateListeners)) {
            l.onTrialWatchingEnd();
        }
    }

    @Override
    public void onRateSwitched(boolean success, PlayerRate newRate, PlayerRate oldRate) {
        // The controller's tip shows only a switch that worked, and it takes the old rate before
        // the new one, the reverse of the listener order; listeners hear failed switches too.
        if (success) {
            controllerView.showBottomTip(true, oldRate, newRate);
        }
        for (BitRateListener l : new ArrayList<>(bitRateListeners)) {
            l.onRateSwitched(success, newRate, oldRate);
        }
    }

    @Override
    public void onStreamInfo(StreamInfo info) {
        // Stream info goes to the listeners only; the controller is not told.
        for (BitRateListener l : new ArrayList<>(bitRateListeners)) {
            l.onStreamInfo(info);
        }
    }

    @Override
    public void onMovieStart() {
        // Ad and movie events reach the controller first, then each listener added by
        // addAdListener or addMovieListener.
        controllerView.onMovieStart();
        for (AdListenerRegistry l : new ArrayList<>(adListeners)) {
            l.onMovieStart();
        }
    }

    @Override
    public void onAdStateChange(int adState) {
        controllerView.onAdStateChange(adState);
        for (AdListenerRegistry l : new ArrayList<>(adListeners)) {
            l.onAdStateChange(adState);
        }
    }

    @Override
    public void onVisionChanged(VisionChangeStatus status, MultiViewItem oldVision, MultiViewItem newVision) {
        controllerView.onVisionChanged(status, oldVision, newVision);
        for (AdListenerRegistry l : new ArrayList<>(adListeners)) {
            l.onVisionChanged(status, oldVision, newVision);
        }
    }

    @Override
    public void onMultiVisionInfoChanged(MultiVisionInfo info) {
        controllerView.onMultiVisionInfoChanged(info);
        for (AdListenerRegistry l : new ArrayList<>(adListeners)) {
            l.onMultiVisionInfoChanged(info);
        }
    }

    /**
     * Live status, position, live events and key events go to the controller only; listeners added
     * here never hear them.
     */
    @Override
    public void onLiveStatusChanged(LiveStatus nextStatus) {
        controllerView.onLiveStatusChanged(nextStatus);
    }

    @Override
    public void onPositionChanged(long positionMillis) {
        controllerView.onPositionChanged(positionMillis);
    }

    @Override
    public void onLiveEvent(LiveEvent event) {
        controllerView.onLiveEvent(event);
    }

    @Override
    public boolean onKeyEvent(int keyCode) {
        return controllerView.onKeyEvent(keyCode);
    }

    @Override
    public boolean isFullscreen() {
        return controllerView.isFullscreen();
    }

    @Override
    public void addMaskLayer(MaskItem maskItem) {
        controllerView.addMaskLayer(maskItem);
    }

    /**
     * The player is destroyed before the controller is released; onActivityDestroy runs this same
     * release.
     */
    @Override
    public void release() {
        livePlayer.onActivityDestroy();
        controllerView.release();
    }

    /**
     * Lifecycle calls go to the player only; the controller does not hear them.
     */
    @Override
    public void onActivityStart() {
        livePlayer.onActivityStart();
    }

    @Override
    public void onActivityResume() {
        livePlayer.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        livePlayer.onActivityPause();
    }

    @Override
    public void onActivityStop() {
        livePlayer.onActivityStop();
    }

    @Override
    public void onActivityDestroy() {
        release();
    }
}
