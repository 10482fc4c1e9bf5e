/*
 * Base Android FrameLayout for a live player's control overlay that passes player, network, ad,
 * key and orientation events to three subclass-built managers: mask layers, bottom tips and
 * extension layers. Each constructor runs initView, then creates the managers, registers a network
 * receiver and shows an InitMask. The player and video view are attached later through setters,
 * and the gravity sensor is set up on the first room-info callback. Flags such as inAd, adPlaying,
 * movieStarted and dolbyEnabled carry state from one callback to the next. Screen-mode and
 * landscape-reverse changes reach every manager and every registered listener.
 */
package com.velreren.zt.live.player.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.net.NetworkUtil;
import com.velreren.zt.live.player.AdListenerRegistry;
import com.velreren.zt.live.player.BitRateListener;
import com.velreren.zt.live.player.ExtendCallback;
import com.velreren.zt.live.player.LayerParams;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.PlayerComponent;
import com.velreren.zt.live.player.PlayerLifecycleItem;
import com.velreren.zt.live.player.PlayerStats;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.TipsManager;
import com.velreren.zt.live.player.bottomtip.item.BottomTip;
import com.velreren.zt.live.player.bottomtip.item.ControllerTipItem;
import com.velreren.zt.live.player.bottomtip.item.DolbyTipItem;
import com.velreren.zt.live.player.bottomtip.item.StringTipItem;
import com.velreren.zt.live.player.bottomtip.trysee.DolbyTipPresenter;
import com.velreren.zt.live.player.bottomtip.trysee.TipPresenter;
import com.velreren.zt.live.player.masklayer.MaskInterceptor;
import com.velreren.zt.live.player.masklayer.MaskLayer;
import com.velreren.zt.live.player.masklayer.MaskLayerManager;
import com.velreren.zt.live.player.masklayer.model.BundleMask;
import com.velreren.zt.live.player.masklayer.model.ErrorMask;
import com.velreren.zt.live.player.masklayer.model.InitMask;
import com.velreren.zt.live.player.masklayer.model.LoadingMask;
import com.velreren.zt.live.player.masklayer.model.MaskItem;
import com.velreren.zt.live.player.masklayer.model.NetworkMask;
import com.velreren.zt.live.player.masklayer.model.NormalMask;
import com.velreren.zt.live.player.model.AudioTrack;
import com.velreren.zt.live.player.model.ErrorInfo;
import com.velreren.zt.live.player.model.LiveEvent;
import com.velreren.zt.live.player.model.LivePlayData;
import com.velreren.zt.live.player.model.LiveStatus;
import com.velreren.zt.live.player.model.PlayInfo;
import com.velreren.zt.live.player.model.PlayerModel;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.player.model.multivision.VisionLayout;
import com.velreren.zt.live.player.network.NetworkStatusReceiver;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.player.PlayerCallback;
import com.velreren.zt.live.player.ui.extlayer.DelegatingExtLayer;
import com.velreren.zt.live.player.ui.extlayer.ExtLayer;
import com.velreren.zt.live.player.ui.extlayer.IExtLayerManager;
import com.velreren.zt.live.player.ui.screens.ScreenStateListener;
import com.velreren.zt.live.player.util.DolbyUtils;
import com.velreren.zt.live.player.util.GravitySensor;
import com.velreren.zt.live.player.util.NetworkHelper;
import com.velreren.zt.live.player.util.NotchUtil;
import com.velreren.zt.live.player.util.CarrierOfferUtils;
import com.velreren.zt.live.player.widgets.DialogSheet;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsControllerView extends FrameLayout implements
        IPlayerController, ControllerView, NetworkStatusReceiver.NetworkStateListener, ScreenStateListener {
    /**
     * Stays null until setLivePlayer. getPlayData, requestContentBuy, onMovieStart, onTrialTimeout
     * and the network callbacks dereference it without a check, so it must be set before those
     * run.
     */
    protected ILivePlayer livePlayer = null;
    /**
     * Cleared by detachVideoView. The attach/detach listener helpers, onMovieStart and onKeyEvent
     * use it unchecked.
     */
    protected LiveVideoView liveVideoView = null;
    protected TipsManager tipsManager = null;
    protected MaskLayerManager maskLayerManager = null;
    /**
     * Replaced only in onScreenModeChanged. It starts as PORTRAIT, so onKeyEvent treats the view
     * as portrait until the first mode change arrives.
     */
    private ScreenMode screenMode = ScreenMode.PORTRAIT;
    /**
     * Kept free of duplicates by addScreenListener's contains check. Dispatch runs a for-each over
     * this ArrayList, so a listener that adds or removes itself during a callback can throw
     * ConcurrentModificationException.
     */
    private final List<LayerParams> screenListeners = new ArrayList<>();
    /**
     * Kept free of duplicates the same way as screenListeners. It is notified after the tips and
     * ext-layer managers in onVisibilityChanged.
     */
    private final List<PlayerComponent> controlVisibilityListeners = new ArrayList<>();
    protected IExtLayerManager extLayerManager = null;
    private boolean dolbyEnabled = false;
    private NetworkStatusReceiver networkReceiver = null;
    /**
     * Set in onMovieStart. The network callback overwrites it with the player's playing state, and
     * a later network change then uses it to decide whether to resume.
     */
    private boolean movieStarted = false;
    /**
     * Set by onAdStateChange and by setExtLayerHidden. inAd below is changed only by
     * onAdStateChange and is the flag that setVisible and onBufferingUpdate check.
     */
    private boolean adPlaying = false;
    protected boolean inAd = false;
    /**
     * Receives the trial settings from each PlayInfo and decides, by play mode, whether playback
     * is allowed. The pending tip reads the same instance.
     */
    private PlayerModel permissionChecker = new PlayerModel();
    private GravitySensor gravitySensor = null;
    /**
     * When true, isFullscreen skips the mobile-network mask.
     */
    private boolean ignore4G = false;
    protected PlayerLifecycleItem trackCallback;
    private boolean gravityEnabled = true;

    protected ExtendCallback extendCallback = null;
    /**
     * Built in onPlayInfoChanged and shown on every onMovieStart until releasePendingTip clears it
     * on a before_playback event.
     */
    private ControllerTipItem pendingBottomTip;
    /**
     * Holds the sheet last shown through showDialogSheet, so the next call can dismiss it first.
     */
    private DialogSheet dialogSheet;

    public AbsControllerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * isGravityBlocked is false in this class, so the sensor is always enabled here unless a
     * subclass overrides that check.
     */
    private void updateGravity() {
        if (gravitySensor != null) {
            if (isGravityBlocked()) {
                gravitySensor.disable();
            } else {
                gravitySensor.enable();
            }
        }
    }

    /**
     * Runs from the constructors, so the receiver is registered and the managers exist before any
     * setter is called.
     */
    private void initManagers() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkStatusReceiver(this);
        }
        // getActivity casts the context, so the view must be created with an Activity context or
        // this throws ClassCastException.
        NetworkHelper.registerReceiver(getActivity(), networkReceiver);

        extLayerManager = createExtLayerManager();
        maskLayerManager = createMaskLayerManager();
        tipsManager = createTipsManager();

        // Must come after the factories: showMask does nothing while maskLayerManager is null.
        showMask(new InitMask());
    }

    /**
     * Can run on every room-info change, but builds the sensor only once because of the null
     * check.
     */
    private void initGravitySensor() {
        if (getContext() != null && getContext() instanceof Activity) {
            if (gravitySensor != null) return;
            GravityCallback callback = new GravityCallback();
            // The sensor keeps the application context, but it attaches to the Activity to get
            // orientation callbacks.
            gravitySensor = new GravitySensor(getContext().getApplicationContext());
            gravitySensor.setCallback(callback);
            gravitySensor.attach((Activity) getContext());
            updateGravity();
        }
    }

    /**
     * Asks the player for purchase information. On success the returned Bundle becomes a
     * BundleMask; on failure an error mask with the pip_mode_err string and a false flag is shown.
     */
    private void listenPlayerCallbacks() {
        requestContentBuy(new PlayerCallback() {
            @Override
            public void onResult(Bundle bundle, String s) {
                showMask(new BundleMask(bundle));
            }

            @Override
            public void onFail() {
                showMask(new ErrorMask(R.string.pip_mode_err, false));
            }
        });
    }

    public void stopPlay2(boolean auto) {
        getLivePlayer().stopPlay(auto);
    }

    /**
     * Unchecked cast; callers assume the view lives in an Activity.
     */
    protected Activity getActivity() {
        return (Activity) getContext();
    }

    public MaskLayer getCurrentMask() {
        return maskLayerManager != null ? maskLayerManager.getCurrentMask() : null;
    }

    /**
     * Returns 0 when no video view is attached.
     */
    public int getDispatcherHashCode() {
        return liveVideoView == null ? 0 : liveVideoView.getDispatcherHashCode();
    }

    @Override
    public int getGravityModel() {
        // Returns 0 until room info has created the sensor.
        return gravitySensor != null ? gravitySensor.getGravityModel() : 0;
    }

    public ILivePlayer getLivePlayer() {
        return livePlayer;
    }

    public LiveVideoView getLiveVideoView() {
        return liveVideoView;
    }

    @Override
    public MaskLayerManager getMaskLayerManager() {
        return maskLayerManager;
    }

    /**
     * Throws NullPointerException if no player has been set.
     */
    public LivePlayData getPlayData() {
        return livePlayer.getPlayData();
    }

    @Override
    public ScreenMode getScreenMode() {
        return screenMode;
    }

    // On a mobile network a warning mask is shown unless it is ignored or exempted
    @Override
    public boolean isFullscreen() {
        // Example: on a mobile network, with ignore4G false and neither carrier exemption active,
        // a NetworkMask is added and false is returned. With ignore4G true the result is true and
        // no mask is added.
        boolean res = true;
        if (NetworkUtil.isMobileNetwork(getActivity()) && !isIgnore4G()) {
            if (!(CarrierOfferUtils.isTrafficFree() || CarrierOfferUtils.isDataPackageActive())) {
                addMaskLayer(new NetworkMask());
                res = false;
            }
        }
        return res;
    }

    public boolean isAdPlaying() {
        return adPlaying;
    }

    public boolean isPlayerReady() {
        return NotchUtil.isPlayerReady(getActivity(), getLivePlayer());
    }

    /**
     * Only state 1 and state 0 change the flags and visibility. Any other value still runs the
     * last two steps: tips get setAdPlaying(false) and ext containers become visible, because
     * state != 1.
     */
    @Override
    public void onAdStateChange(int state) {
        if (state == 1) {
            // inAd must be set before setVisible runs, since setVisible forces GONE while inAd is
            // true.
            inAd = true;
            setVisible(false);
            adPlaying = true;
            setControlVisible(false);
            addMaskLayer(new NormalMask());
        } else if (state == 0) {
            // Cleared before setVisible(true) for the same reason; otherwise the view would stay
            // GONE after the ad ends.
            inAd = false;
            setVisible(true);
            adPlaying = false;
            setControlVisible(true);
            addMaskLayer(new NormalMask());
        }
        if (tipsManager != null) {
            tipsManager.setAdPlaying(state == 1);
        }
        if (extLayerManager != null) {
            extLayerManager.setContainersVisible(state != 1);
        }
    }

    @Override
    public void onBufferingUpdate(boolean start) {
        // The connectivity check runs before the ad check, so a lost connection shows the no_net
        // error even while an ad plays, and then stops.
        if (!NetworkHelper.isNetworkConnected(getActivity())) {
            addMaskLayer(new ErrorMask(R.string.no_net, true));
            return;
        }

        if (inAd) return;
        // Buffering before playback has started changes no mask.
        if (!DolbyUtils.isStarted(getLivePlayer())) return;

        // When buffering ends the loading mask is replaced only if playback is running. Otherwise
        // the current mask stays.
        if (start) {
            addMaskLayer(new LoadingMask());
        } else if (DolbyUtils.isPlaying(getLivePlayer())) {
            addMaskLayer(new NormalMask());
        }
    }

    @CallSuper
    protected void onLandscapeReverse(boolean reverse) {
        // Listeners get the flag first, then masks, ext layers and tips, the same order that
        // onScreenModeChanged uses. Subclasses that override must call super because of
        // @CallSuper.
        for (LayerParams l : screenListeners) {
            l.onLandscapeReverse(reverse);
        }
        if (maskLayerManager != null) {
            maskLayerManager.onLandscapeReverse(reverse);
        }
        if (extLayerManager != null) {
            extLayerManager.onLandscapeReverse(reverse);
        }
        if (tipsManager != null) {
            tipsManager.onLandscapeReverse(reverse);
        }
    }

    @Override
    public void onMovieStart() {
        movieStarted = true;

        // Requires the view to be attached to a parent View and liveVideoView to be set; otherwise
        // this throws.
        View parent = (View) getParent();
        ScreenMode mode = screenMode;
        liveVideoView.updateLayout(mode, parent.getWidth(), parent.getHeight());

        // The video info overrides the value from room info. Because isGravityAllowed reads this
        // flag, a Dolby-enabled stream turns off sensor-driven rotation.
        dolbyEnabled = livePlayer.getVideoInfo().isDolbyEnabled();

        addMaskLayer(new NormalMask());

        // The pending tip is not cleared here, so it is shown again on each start until
        // releasePendingTip runs.
        if (pendingBottomTip != null) {
            showTip(pendingBottomTip);
        }
        StringTipItem tip = getLivePlayer().getPlayerConfig().getPendingTip();
        if (tip != null) {
            showTip(tip);
            // The config tip is reset after it is shown, so it appears only on the first start
            // that finds it.
            getLivePlayer().getPlayerConfig().setPendingTip(null);
        }
        if (extLayerManager != null) {
            extLayerManager.onShow();
        }
    }

    @Override
    public void onPrepared() {
        // Each new preparation starts with no tips.
        if (tipsManager != null) {
            tipsManager.clear();
        }
    }

    public boolean isIgnore4G() {
        return ignore4G;
    }

    public boolean isDolbyEnabled() {
        return dolbyEnabled;
    }

    public boolean isPlayerVisible() {
        // Reports visible when no video view is attached.
        return liveVideoView != null ? liveVideoView.isPlayerVisible() : true;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (tipsManager != null) {
            tipsManager.onControlVisibilityChanged(visible);
        }
        if (extLayerManager != null) {
            extLayerManager.notifyControlVisibility(visible);
        }
        // Plugins hear about a visibility change after the tips and ext layers have reacted.
        for (PlayerComponent plugin : controlVisibilityListeners) {
            plugin.onControlVisibilityChanged(visible);
        }
    }

    /**
     * Dismisses the tip and drops the reference, so the next onMovieStart does not show it again.
     */
    public void releasePendingTip() {
        if(pendingBottomTip!=null) {
            pendingBottomTip.dismiss();
            pendingBottomTip=null;
        }
    }

    @Override
    public void setExtendCallback(ExtendCallback callback) {
        extendCallback = callback;
    }

    @Override
    public void setGravityEnable(boolean enable) {
        this.gravityEnabled = enable;
    }

    public void setIgnore4G(boolean ignore) {
        this.ignore4G = ignore;
    }

    @Override
    public void setLivePlayer(ILivePlayer player) {
        this.livePlayer = player;
    }

    public void setMaskLayerInterceptor(MaskInterceptor interceptor) {
        if (maskLayerManager != null) {
            maskLayerManager.setInterceptor(interceptor);
        }
    }

    @Override
    public void setTrackCallback(PlayerLifecycleItem callback) {
        this.trackCallback = callback;
    }

    @Override
    public void setVisible(boolean visible) {
        // While an ad is marked, the overlay stays GONE whatever value is passed.
        if (inAd) {
            setVisibility(View.GONE);
        } else {
            setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void setRefreshPlayOnResume(boolean refresh) {
    }

    public AbsControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The abstract initView and the three manager factories run inside this super constructor,
     * before subclass field initializers. Implementations must not rely on subclass fields having
     * their declared values.
     */
    public AbsControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
        initManagers();
    }

    /**
     * Skipped when no mask manager exists. Note the argument order: width and height come first
     * here, but the manager takes the mode first.
     */
    protected void updateMaskScreen(int screenWidth, int screenHeight, ScreenMode screenMode) {
        if (maskLayerManager != null) {
            maskLayerManager.updateScreen(screenMode, screenWidth, screenHeight);
        }
    }

    abstract void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr);

    @Override
    public void attachVideoView(LiveVideoView view) {
        liveVideoView = view;
    }

    abstract MaskLayerManager createMaskLayerManager();

    abstract TipsManager createTipsManager();

    abstract IExtLayerManager createExtLayerManager();

    /**
     * Returns false here, so the back press is not consumed unless a subclass overrides this.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public String getPlayerCoverUri() {
        return null;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void hideControls() {
        if (tipsManager != null) {
            tipsManager.clear();
        }
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onLiveEvent(LiveEvent event) {
    }

    @Override
    public void onLiveStatusChanged(LiveStatus liveStatus) {
    }

    @Override
    public void onLockChanged(boolean locked) {
        if (gravitySensor != null) {
            if (locked) {
                gravitySensor.lock();
            } else {
                gravitySensor.enable();
            }
        }
    }

    @Override
    public void onNetworkStateChanged(int oldNetwork, int newNetwork) {
        // Values other than 0, 1 and 2 change no mask, but they are still reported to PlayerStats
        // below.
        switch (newNetwork) {
            case 0:
                addMaskLayer(new ErrorMask(R.string.no_net, true));
                break;
            case 1:
                // The playing state is saved before the NetworkMask goes up, so a later switch to
                // 2 can resume only if playback was running.
                movieStarted = getLivePlayer().getCurrentState().isPlaying();
                addMaskLayer(new NetworkMask());
                break;
            case 2:
                // Example: 1 to 2 after playback was running resumes the player. 2 to 2 does not,
                // and neither does any switch when nothing was playing.
                if (oldNetwork != 2 && movieStarted) {
                    getLivePlayer().resume();
                }
                // Only a current mask of type 259 or 260 is cleared to a NormalMask, followed by a
                // player refresh. Other masks stay as they are.
                if (maskLayerManager != null && maskLayerManager.getCurrentMask() != null &&
                        (maskLayerManager.getCurrentMask().getType() == 259
                                || maskLayerManager.getCurrentMask().getType() == 260)) {
                    addMaskLayer(new NormalMask());
                    getLivePlayer().refresh();
                }
                break;
        }
        // Every callback is reported, after the mask handling.
        PlayerStats.getInstance().onNetworkChanged(oldNetwork, newNetwork);
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onPlaying() {
    }

    @Override
    public void onProgressChanged(long playTime) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSeekBegin() {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onTrialWatchingEnd() {
    }

    @Override
    public void onVideoSizeChanged(int w, int h) {
    }

    /**
     * A positive layer starts the purchase request with its mask callbacks. Zero or a negative
     * value hands the timeout to the player with the autoDismiss flag.
     */
    public void onTrialTimeout(boolean autoDismiss, int layer) {
        if (layer > 0) {
            listenPlayerCallbacks();
        } else {
            livePlayer.trialWatchingTimeOut(autoDismiss);
        }
    }

    /**
     * Same path as showMask; both call maskLayerManager.showMask and do nothing when the manager
     * is null.
     */
    @Override
    public void addMaskLayer(MaskItem mask) {
        if (maskLayerManager != null) {
            maskLayerManager.showMask(mask);
        }
    }

    public void detachBitRateListener(BitRateListener listener) {
        // Throws if no video view is attached; the same holds for the other attach and detach
        // listener helpers.
        liveVideoView.removeBitRateListener(listener);
    }

    public void detachAdListener(AdListenerRegistry registry) {
        liveVideoView.removeAdListener(registry);
    }

    @Override
    public void removeScreenListener(LayerParams params) {
        // Removes one match by equals; a missing entry is ignored.
        screenListeners.remove(params);
    }

    @Override
    public void removeControlVisibilityListener(PlayerComponent controlPlugin) {
        controlVisibilityListeners.remove(controlPlugin);
    }

    /**
     * A tip is built only when both tracks carry the same only_play_audio value and their audio
     * types differ. When opening, the tip lasts 2000 ms, is not persistent and is shown.
     * Otherwise it is persistent with duration -1 and is shown. Controls are hidden either way.
     */
    @Override
    public void onAudioTrackChanged(final boolean opening, AudioTrack currentAudio, AudioTrack selectedAudio) {
        // Both tracks are then dereferenced without a null check.
        if (getLivePlayer() == null) return;

        // A missing key or malformed JSON both give 0, so two tracks with no flag compare as
        // equal.
        int serverAudio = parseOnlyPlayAudio(currentAudio.getExtendInfo());
        int alreadyAudio = parseOnlyPlayAudio(selectedAudio.getExtendInfo());

        // Example: current {"only_play_audio":1} with type 1 and selected {"only_play_audio":1}
        // with type 2 builds a tip. If the selected track lacks the key, 1 != 0 and nothing
        // happens.
        if (serverAudio == alreadyAudio && currentAudio.getAudioType() != selectedAudio.getAudioType()) {
            final int currentMode = currentAudio.getAudioType();
            final int targetMode = selectedAudio.getAudioType();
            // Read once now, so the tip keeps this end time even if the player's value changes
            // later.
            final long trialEndPosition = getLivePlayer().getDolbyTrialWatchingEndTime();
            DolbyTipItem tipItem = new DolbyTipItem() {
                @Override
                public TipPresenter createPresenter() {
                    return new DolbyTipPresenter(getActivity());
                }

                @Override
                public long getDuration() {
                    return opening ? 2000 : -1;
                }

                @Override
                public int getCurrentMode() {
                    return currentMode;
                }

                @Override
                public int getTargetMode() {
                    return targetMode;
                }

                @Override
                public long getTrialEndPosition() {
                    return trialEndPosition;
                }

                @Override
                public boolean isPersistent() {
                    return !opening;
                }
            };
            // Controls are hidden before the tip is shown, so the tip does not appear over visible
            // controls.
            setControlVisible(false);
            showTip(tipItem);
        }
    }

    @Override
    public boolean addExtLayer(ExtLayer layer) {
        // Returns false for a null layer or a missing manager; otherwise it returns the manager's
        // result.
        if (layer != null && extLayerManager != null) {
            return extLayerManager.addLayer(layer);
        }
        return false;
    }

    @Override
    public void detachVideoView(LiveVideoView view) {
        // Clears the reference whichever view is passed.
        liveVideoView = null;
    }

    /**
     * Returns false here. Both updateGravity and the rotation callbacks consult it, so an override
     * can stop sensor rotation.
     */
    public boolean isGravityBlocked() {
        return false;
    }

    @Override
    public boolean onKeyEvent(int keyCode) {
        // Landscape is read before any switch. Key 8 always asks for landscape. Key 1 returns to
        // portrait when in landscape, and otherwise triggers the Activity's back press. Both keys
        // return true; all other codes return false.
        boolean landscape = screenMode.isLandscape();
        if (keyCode == 8) {
            liveVideoView.switchScreenMode(ScreenMode.LANDSCAPE);
            return true;
        }
        if (keyCode == 1) {
            if (landscape) {
                liveVideoView.switchScreenMode(ScreenMode.PORTRAIT);
            } else if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onScreenModeChanged(ScreenMode orientation, int width, int height) {
        // The mode is stored first, so the masks, ext layers, tips and listeners notified below
        // all see the new value.
        screenMode = orientation;
        updateMaskScreen(width, height, screenMode);
        // The ext-layer manager is notified through the LayerParams type, the same callback that
        // screen listeners get.
        LayerParams layerManager = extLayerManager;
        if (layerManager != null) {
            layerManager.onScreenChanged(screenMode, width, height);
        }
        if (tipsManager != null) {
            tipsManager.updateScreen(screenMode, width, height);
        }
        for (LayerParams l : screenListeners) {
            l.onScreenChanged(screenMode, width, height);
        }
    }

    /**
     * Four-argument FrameLayout constructor, available from API 21. It repeats the same init
     * order.
     */
    @TargetApi(21)
    public AbsControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context, attrs, defStyleAttr);
        initManagers();
    }

    @Override
    public void showBottomTip(boolean auto, PlayerRate oldRate, PlayerRate newRate) {
    }

    public void requestContentBuy(PlayerCallback callback) {
        // Delegates to the player, which must already be set.
        livePlayer.requestContentBuy(callback);
    }

    @Override
    public void showTip(BottomTip tip) {
        if (tipsManager != null) {
            tipsManager.show(tip);
        }
    }

    @Override
    public void onLoadError(ErrorInfo errorInfo) {
        // A null error, or one with an empty message, falls back to the loading_fail string. A
        // non-null error also passes its code.
        if (errorInfo == null) {
            showMask(new ErrorMask(getResources().getString(R.string.loading_fail), false));
        } else {
            String title = errorInfo.getMessage();
            if (TextUtils.isEmpty(title)) {
                title = getResources().getString(R.string.loading_fail);
            }
            showMask(new ErrorMask(errorInfo.getCode(), title, false));
        }
    }

    @Override
    public void onPlayerEvent(String type, JSONObject obj) {
        // Only before_playback has an effect: it removes the pending Dolby tip before a new
        // playback begins.
        if (type == null) return;
        if ("before_playback".equals(type)) {
            releasePendingTip();
        }
    }

    /**
     * Any JSONException is swallowed and the default 0 is kept.
     */
    private int parseOnlyPlayAudio(String jsonString) {
        int res = 0;
        try {
            res = new JSONObject(jsonString).optInt("only_play_audio", 0);
        } catch (JSONException e) {
        }
        return res;
    }

    @Override
    public void onPlayInfoChanged(PlayInfo playInfo) {
        // The trial must be applied before isAllowed, which uses the checker's state for the mode.
        permissionChecker.setTrial(playInfo);
        boolean showDolbyTip = permissionChecker.isAllowed(playInfo.mode);
        if (showDolbyTip) {
            // A persistent tip with duration 0 is stored, not shown; onMovieStart displays it.
            pendingBottomTip = new ControllerTipItem() {
                @Override
                public Context getContext() {
                    return getActivity();
                }

                @Override
                public AbsControllerView getControllerView() {
                    return AbsControllerView.this;
                }

                @Override
                public PlayerModel getPlayerModel() {
                    return permissionChecker;
                }

                @Override
                public boolean isPersistent() {
                    return true;
                }

                @Override
                public long getDuration() {
                    return 0;
                }
            };
        } else {
            // When the mode is not allowed, playback stops with auto false and the purchase
            // request starts, so its result or failure ends up as a mask.
            livePlayer.stopPlay(false);
            listenPlayerCallbacks();
        }
    }

    @Override
    public void onPositionChanged(final long position) {
        // Each call shows a new 6000 ms, non-persistent tip whose trial end is the given position.
        // Both modes are 0.
        showTip(new DolbyTipItem() {
            @Override
            public TipPresenter createPresenter() {
                return new DolbyTipPresenter(getActivity());
            }

            @Override
            public long getTrialEndPosition() {
                return position;
            }

            @Override
            public long getDuration() {
                return 6000;
            }

            @Override
            public int getCurrentMode() {
                return 0;
            }

            @Override
            public int getTargetMode() {
                return 0;
            }

            @Override
            public boolean isPersistent() {
                return false;
            }
        });
    }

    @Override
    public void onRoomInfoChanged(final LivePlayData info) {
        // A null info leaves the Dolby flag unchanged, but the sensor setup still runs.
        if (info != null) {
            dolbyEnabled = info.isDolbyEnabled();
        }

        initGravitySensor();
    }

    @Override
    public void showMask(MaskItem item) {
        if (maskLayerManager != null) {
            maskLayerManager.showMask(item);
        }
    }

    public void attachBitRateListener(BitRateListener listener) {
        liveVideoView.addBitRateListener(listener);
    }

    public void attachAdListener(AdListenerRegistry registry) {
        liveVideoView.addAdListener(registry);
    }

    @Override
    public boolean removeExtLayer(ExtLayer layer) {
        if (layer != null && extLayerManager != null) {
            return extLayerManager.removeLayer(layer);
        }
        return false;
    }

    @Override
    public void release() {
    }

    public void dismissTip(BottomTip tip) {
        if (tipsManager != null) {
            tipsManager.dismiss(tip);
        }
    }

    public void showDialogSheet(DialogSheet dialogSheet) {
        // Any sheet still showing is dismissed before the new one replaces it, so at most one
        // sheet from this view is visible. The argument must be non-null because show() is called
        // on it.
        if (this.dialogSheet != null && this.dialogSheet.isShowing()) {
            this.dialogSheet.dismiss();
            this.dialogSheet = null;
        }
        this.dialogSheet = dialogSheet;
        this.dialogSheet.show();
    }

    @Override
    public void show() {
        // Shows nothing itself; it only makes the ext-layer manager release its layers.
        if (extLayerManager != null) {
            extLayerManager.releaseLayers();
        }
    }

    @Override
    public void addScreenListener(LayerParams params) {
        // The contains check uses equals, so registering the same listener twice is a no-op.
        if (!screenListeners.contains(params)) {
            screenListeners.add(params);
        }
    }

    @Override
    public void addControlVisibilityListener(PlayerComponent controlPlugin) {
        if (!controlVisibilityListeners.contains(controlPlugin)) {
            controlVisibilityListeners.add(controlPlugin);
        }
    }

    @Override
    public void addMaskLayer(MaskLayer mMaskLayer) {
        if (maskLayerManager != null) {
            maskLayerManager.addMaskLayer(mMaskLayer);
        }
    }

    /**
     * Wraps the params in a DelegatingExtLayer and ignores addLayer's result. It returns the
     * layer's view cast to FrameLayout, or null when there is no ext-layer manager.
     */
    public FrameLayout addExtLayer(int type, boolean isNegative, LayerParams params) {
        if (extLayerManager != null) {
            ExtLayer layer = new DelegatingExtLayer(type, isNegative, params);
            extLayerManager.addLayer(layer);
            return (FrameLayout) layer.getView(getActivity());
        }
        return null;
    }

    @Override
    public void setExtLayerHidden(boolean hidden, int type) {
        // Hiding sets adPlaying and hides controls. Unhiding only clears the flag; controls are
        // not shown again here.
        if (hidden) {
            adPlaying = true;
            setControlVisible(false);
        } else {
            adPlaying = false;
        }
        if (maskLayerManager != null) {
            maskLayerManager.setHidden(hidden, type);
        }
    }

    @Override
    public void onMultiVisionInfoChanged(MultiVisionInfo info) {
        // The passed info is ignored; the current vision and layout are read from the player, with
        // a null layout if it has no multi-vision info.
        if (livePlayer != null) {
            applyMultiView(livePlayer.getCurVision()
                    , livePlayer.getMultiVisionInfo() != null ? livePlayer.getMultiVisionInfo().visionLayout : null);
        }
    }

    @Override
    public void onVisionChanged(VisionChangeStatus status, MultiViewItem oldVision, MultiViewItem newVision) {
        // Only a successful switch updates the layers. Other statuses leave the previous
        // multi-view mode in place.
        if (livePlayer != null && status == VisionChangeStatus.SUCCESS) {
            applyMultiView(livePlayer.getCurVision()
                    , livePlayer.getMultiVisionInfo() != null ? livePlayer.getMultiVisionInfo().visionLayout : null);
        }
    }

    protected void applyMultiView(MultiViewItem mvItem, VisionLayout layout) {
        // A null item changes nothing. Otherwise ext layers and tips get the same view mode and
        // layout.
        if (mvItem != null) {
            if (extLayerManager != null) {
                extLayerManager.setMultiViewMode(mvItem.getViewMode(), layout);
            }
            if (tipsManager != null) {
                tipsManager.setMultiViewMode(mvItem.getViewMode(), layout);
            }
        }
    }

    /**
     * Turns sensor orientation callbacks into requested Activity orientations. The three rotation
     * callbacks are gated; landscape-reverse notifications are always forwarded.
     */
    private class GravityCallback implements GravitySensor.Callback {
        private boolean isGravityAllowed() {
            boolean blocked = isGravityBlocked();
            boolean forceLand = dolbyEnabled;
            // Example: gravityEnabled true, not blocked, dolbyEnabled true gives false, so tilting
            // the device does not rotate the screen.
            return gravityEnabled && !blocked && !forceLand;
        }

        @Override
        public void onLandscape() {
            if (!isGravityAllowed()) return;
            rotateScreen(true, false);
        }

        @Override
        public void onPortrait() {
            if (!isGravityAllowed()) return;
            rotateScreen(false, false);
        }

        @Override
        public void onReverseLandscape() {
            if (!isGravityAllowed()) return;
            rotateScreen(true, true);
        }

        @Override
        public void onLandscapeReverse(boolean landscapeReverse) {
            // Not gated by isGravityAllowed, so listeners and managers are updated even when
            // rotation is suppressed.
            AbsControllerView.this.onLandscapeReverse(landscapeReverse);
        }

        private void rotateScreen(boolean isLandscape, boolean isReverse) {
            // Checked again because rotateScreen can be called directly, and the flags may have
            // changed.
            if (!isGravityAllowed()) return;
            if (getContext() != null && getContext() instanceof Activity) {
                DolbyUtils.requestOrientation((Activity) getContext(), isLandscape, isReverse);
            }
        }
    }
}
