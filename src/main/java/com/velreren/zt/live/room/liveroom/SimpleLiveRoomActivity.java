/*
 * Hosts a live room screen. onCreate builds the views and creates the room manager, then loads the
 * room from the intent extras through loadRoom, enterRoomInternal and roomManager.switchRoom.
 * Player callbacks registered in bindPlayerListeners drive the inner WatchTimer, which adds up
 * watched uptime around pauses and buffering; the report helpers send that time with a lazily made
 * session id and the current bit rate to StatsReporter. If there is no network at load time, the
 * activity listens for network changes and reloads after a delay once connected.
 * NotificationCenter events switch channels or move the gift-sign container.
 */
package com.velreren.zt.live.room.liveroom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.iqiyi.animplayer.AnimView;
import com.iqiyi.animplayer.util.ScaleTypeUtil;
import com.velreren.baselib.net.NetworkUtil;
import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.PreferenceUtils;
import com.velreren.zt.live.giftpanel.f.GiftExtra;
import com.velreren.zt.live.player.AdListenerRegistry;
import com.velreren.zt.live.player.BitRateListener;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.PlayerLifecycleItem;
import com.velreren.zt.live.player.PlayerListenerRegistry;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.PlayerState;
import com.velreren.zt.live.player.model.StreamInfo;
import com.velreren.zt.live.player.util.NetworkHelper;
import com.velreren.zt.live.player.util.WindowUtils;
import com.velreren.zt.live.player.widgets.DialogSheet;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ChannelInfo;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.chat.ui.ChatUiManager;
import com.velreren.zt.live.room.liveroom.bottom.BottomPanel;
import com.velreren.zt.live.room.liveroom.bottom.TabRoomCallback;
import com.velreren.zt.live.room.liveroom.host.HostInfoDialog;
import com.velreren.zt.live.room.liveroom.channel.ChannelPanelCallback;
import com.velreren.zt.live.room.liveroom.channel.MultiChannelView;
import com.velreren.zt.live.room.liveroom.dialog.BaseNoticeDialog;
import com.velreren.zt.live.room.liveroom.dialog.CommonDialogType;
import com.velreren.zt.live.room.liveroom.dialog.ZoomableDialog;
import com.velreren.zt.live.room.liveroom.disposal.Releasable;
import com.velreren.zt.live.room.liveroom.gift.manager.GiftPanelManager;
import com.velreren.zt.live.room.liveroom.gift.panel.PanelPresenter;
import com.velreren.zt.live.room.liveroom.gift.panel.PanelRefreshable;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteManager;
import com.velreren.zt.live.room.liveroom.mask.NotStartMaskFragment;
import com.velreren.zt.live.room.liveroom.mask.WebMaskFragment;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.GiftSignView;
import com.velreren.zt.live.room.liveroom.tab.h5.WebPopupFragment;
import com.velreren.zt.live.room.liveroom.webplugin.WebPluginController;
import com.velreren.zt.live.room.liveroom.widget.InterceptRelativeLayout;
import com.velreren.zt.live.room.util.DeviceUtils;
import com.velreren.zt.live.room.util.DraweeImageUtils;
import com.velreren.zt.live.room.util.HashUtils;
import com.velreren.zt.live.room.util.LaunchTimer;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.TabletChecker;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;
import java.util.Random;

import org.teldetix.video.mode.PlayerRate;

/**
 * Implements the room, player-state, notification, network and panel-refresh callbacks, so the
 * room manager, the player registry, the notification center and the panel presenter all call back
 * into this one activity.
 */
public class SimpleLiveRoomActivity
        extends AppCompatActivity
        implements LiveRoomCallback, PlayerStateListener,
                   NotificationCenter.NotificationObserver, PlayerListenerRegistry.NetworkListener,
                   PanelRefreshable {

    /**
     * Created in onCreate by createRoomManager. onCreate, onResume and onNetworkChanged cast it to
     * SimpleLiveRoomManager without checking, so any other LiveRoomView returned here would throw
     * ClassCastException.
     */
    protected LiveRoomView roomManager = null;
    private InterceptRelativeLayout interceptLayout = null;
    private ViewGroup tabCtrlLayout = null;
    private ViewGroup channelLayout = null;
    /**
     * Inflated at most once, by getBannerView; webPluginLayout stays null until that first call
     * and is reused afterwards.
     */
    protected ViewStub webPluginStub = null;
    protected RelativeLayout webPluginLayout = null;
    private AnimView mp4AnimView = null;
    private ViewGroup giftSignContainer = null;
    private ViewStub bottomEmptyStub = null;

    protected LiveVideoView playerView = null;
    private BitRateListener playerListener = null;
    private AdListenerRegistry movieListener = null;
    private PlayerLifecycleItem trackCallback = null;
    /**
     * Runs pendingReload; onDestroy clears every queued callback so a delayed reload cannot fire
     * after the activity is gone.
     */
    private Handler handler = new Handler();
    /**
     * rechargeDialog is built once and reused, while balanceDialog is rebuilt for each balance
     * confirmation that carries a GiftExtra.
     */
    private BaseNoticeDialog rechargeDialog, balanceDialog;
    private PanelPresenter presenter;
    /**
     * The reload most recently queued by onNetworkChanged; it is removed before a new one is
     * posted, so at most one is waiting.
     */
    private Runnable pendingReload;
    /**
     * True while this activity is not registered as a network listener. retryLoadRoom sets it
     * false when registering, onNetworkChanged sets it true when unregistering, and onDestroy
     * removes the listener only when it is false.
     */
    boolean playerUnregistered = true;

    // watch stats
    private final WatchTimer watchTimer = new WatchTimer();
    /**
     * Computed on first use and never reset, so every report from this activity instance, across
     * channel switches too, carries the same id.
     */
    private String sessionId;
    /**
     * Uptime in milliseconds from the last enterRoomInternal call to onMovieStart, sent with
     * reportMovieStart.
     */
    private long loadDuration;
    private long startUptime;

    /**
     * Builds the id by appending the user id, the current qp id, the watch start time and a random
     * int into one string, then hashing it. For example, uid 42, qp id 7 and start time 1000 give
     * "4271000" followed by the random number. If this is called before WatchTimer.start, the
     * start time part is 0.
     */
    private String generateSessionId() {
        if (sessionId == null) {
            String uid = "" + LoginHelper.getUserId();
            String qipuId = uid + LiveRoomManager.getInstance().getQpId();
            String startTime = qipuId + watchTimer.getStartTime();
            sessionId = HashUtils.hash(startTime + new Random().nextInt());
        }
        return sessionId;
    }

    /**
     * Called when buffering begins. It does nothing without a player or a network, and sends an
     * empty bit rate when the player reports no rate.
     */
    private void reportPlaybackProgress() {
        if (playerView == null || !NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        String bitRate;
        PlayerRate rate = playerView.getCurrentRate();
        bitRate = rate != null ? rate.getDescription() : "";
        StatsReporter.reportPlay(generateSessionId(), playerView.getCurrentPosition(),
                                 playerView.isDolbyOn(), bitRate);
    }

    /**
     * Called only from onMovieStart, after loadDuration has been updated. The player view is
     * non-null there because the listener is registered only on a non-null view.
     */
    private void reportMovieStart() {
        String bitRate;
        PlayerRate rate = playerView.getCurrentRate();
        bitRate = rate != null ? rate.getDescription() : "";
        StatsReporter.reportPlaybackTime(generateSessionId(), playerView.getCurrentPosition(),
                                         playerView.isDolbyOn(), bitRate, loadDuration,
                                         LaunchTimer.getMovieStartDelay());
    }

    /**
     * Clears the tab host's room state with both flags false. It does nothing until the room
     * manager has created its tab host.
     */
    @Override
    public void refresh() {
        if (roomManager != null && roomManager.getTabHost() != null) {
            roomManager.getTabHost().setRoomState(false, false);
        }
    }

    /**
     * Falls back to UNKNOWN so callers such as isPlaying need no null check before the player
     * exists.
     */
    public PlayerState getPlayerState() {
        if (playerView != null) {
            return playerView.getCurrentState();
        } else {
            return PlayerState.UNKNOWN;
        }
    }

    public ScreenMode getScreenMode() {
        if (playerView != null) {
            return playerView.getScreenMode();
        } else {
            return ScreenMode.UNKNOWN;
        }
    }

    /**
     * True while either the not-started mask or the web mask fragment is present in the fragment
     * manager.
     */
    public boolean hasOverlayFragment() {
        NotStartMaskFragment maskFragment = NotStartMaskFragment.find(getSupportFragmentManager());
        if (maskFragment != null) {
            return true;
        }
        WebMaskFragment webFragment = WebMaskFragment.find(getSupportFragmentManager());
        return webFragment != null;
    }

    public void dismissDialogSheet() {
        DialogSheet.dismissShowing();
    }

    /**
     * Attaches the multi-vision manager only when the layout has the anchor and the room manager
     * is a SimpleLiveRoomManager.
     */
    public void attachMultiVisionLayout() {
        FrameLayout multiVisionAnchor = findViewById(R.id.multi_vision_anchor);
        if (multiVisionAnchor != null && roomManager instanceof SimpleLiveRoomManager) {
            ((SimpleLiveRoomManager) roomManager).initMultiVisionManager(multiVisionAnchor);
        }
    }

    /**
     * presenter is assigned in onCreate, so this must not be called before onCreate.
     */
    public boolean isPresenterActive() {
        return presenter.isActive();
    }

    public boolean isGiftPanelShowing() {
        return GiftPanelManager.getInstance().isShowing();
    }

    @Override
    public ChatUiManager getChatView() {
        return ChatUiManager.getInstance();
    }

    public boolean isRoomManagerIdle() {
        return roomManager.isAdPlaying();
    }

    /**
     * A channel switch enters the new room through enterRoom with the studio and partner ids as
     * strings, so it uses qp id -1 and refresh false. An orientation change repositions the
     * gift-sign container, but only once onCreate has found it.
     */
    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_MULTI_CHANNEL_SWITCHED) {
            // The channel arrives as the single parameter in the notification arguments; a missing
            // or null value is ignored.
            ChannelInfo chInfo = (ChannelInfo) args.get("notification_center_args_single_parameter");
            if (chInfo != null) {
                String liveId = String.valueOf(chInfo.getStudioId());
                String multiId = String.valueOf(chInfo.getPartnerId());
                enterRoom(liveId, multiId, chInfo.getLiveTrackId());
            }
        } else if (id == R.id.NID_ON_ORIENTATION_CHANGED && giftSignContainer != null) {
            boolean landscape = LiveRoomManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE;
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) giftSignContainer.getLayoutParams();
            // Same formula as in onCreate. For example, a screen 2000 px high at density 3 gives
            // 1000 - 486 = 514 px of bottom margin in portrait; landscape uses a fixed 70 dp
            // instead.
            int margin =
                    DeviceUtils.getScreenHeight(SimpleLiveRoomActivity.this) / 2 -
                            DensityUtils.dp2px(162.0F);
            layoutParams.setMargins(0, 0, 0, landscape ? DensityUtils.dp2px(70.0F) : margin);
            giftSignContainer.setLayoutParams(layoutParams);
        }
    }

    public void setMute(boolean mute) {
        roomManager.setMute(mute);
    }

    public boolean isPlaying() {
        return getPlayerState().isPlaying();
    }

    /**
     * With a connection, reloads now with refresh true. Without one, registers for network changes
     * so that onNetworkChanged can schedule the reload later.
     */
    public void retryLoadRoom() {
        if (NetworkHelper.isNetworkConnected(getApplicationContext())) {
            loadRoom(true);
        } else {
            playerUnregistered = false;
            PlayerListenerRegistry.getInstance().addNetworkListener(this);
        }
    }

    /**
     * Reports the watched time while the player is still available. onDestroy calls reportAndReset
     * again, but the reset done here makes that second call report nothing.
     */
    @Override
    public void finish() {
        watchTimer.reportAndReset();
        presenter.release();
        super.finish();
    }

    /**
     * Closes the dialog sheet, the host info dialog, the soft keyboard and the achievement dialog,
     * in that order. Exceptions from the input method service are swallowed so the last dismissal
     * still runs.
     */
    public void dismissTransientDialogs() {
        dismissDialogSheet();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("hostInfoDialog");
        if (fragment instanceof HostInfoDialog) {
            ((HostInfoDialog) fragment).dismiss();
        }
        try {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception ignore) {
        }
        fragment = getSupportFragmentManager().findFragmentByTag("AchieveDetailFragment");
        if (fragment instanceof androidx.fragment.app.DialogFragment) {
            ((androidx.fragment.app.DialogFragment) fragment).dismiss();
        }
    }

    /**
     * Forces portrait and turns off gravity-based rotation while the mask is shown;
     * dismissBottomFragment turns rotation back on.
     */
    public void showPortraitFragment() {
        NotStartMaskFragment mask = NotStartMaskFragment.newInstance();
        mask.showIn(getSupportFragmentManager(), R.id.container_fragment);
        playerView.changeScreenMode(ScreenMode.PORTRAIT);
        playerView.setGravityEnable(false);
    }

    public void sendChatText(String text) {
        roomManager.showToast(text);
    }

    public void dismissAllOverlays() {
        dismissSecondaryFragment();
        dismissBottomFragment();
    }

    /**
     * The popup height comes from the slot count, which the tab layout listener keeps equal to the
     * tab area's pixel height. Closing uses dismissAllowingStateLoss, so it also works after state
     * has been saved.
     */
    public void showH5Popup(String url) {
        WebPopupFragment frag = WebPopupFragment.newInstance(url, true);
        int slotCount = LiveRoomManager.getInstance().getSlotCount();
        frag.setHeight(slotCount);
        frag.setCloseListener(new WebPopupFragment.CloseListener() {
            @Override
            public void onClose(WebPopupFragment fragment) {
                fragment.dismissAllowingStateLoss();
            }
        });
        frag.show(getSupportFragmentManager(), "_POPUP_H5_");
    }

    /**
     * Same portrait lock as showPortraitFragment; dismissSecondaryFragment removes this mask and
     * turns rotation back on.
     */
    public void showWebFragment(String url) {
        WebMaskFragment webMaskFragment =
                WebMaskFragment.newInstance(url, true, ThemeUtils.getAppTheme().getBgColor1());
        webMaskFragment.showIn(getSupportFragmentManager(), R.id.container_fragment);
        playerView.changeScreenMode(ScreenMode.PORTRAIT);
        playerView.setGravityEnable(false);
    }

    /**
     * Turns gravity rotation back on only when a mask was actually removed, so another overlay's
     * portrait lock is left alone.
     */
    public void dismissBottomFragment() {
        NotStartMaskFragment maskFragment = NotStartMaskFragment.find(getSupportFragmentManager());
        if (maskFragment != null) {
            maskFragment.dismissFrom(getSupportFragmentManager());
            playerView.setGravityEnable(true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On phones, lay the content out behind a transparent status bar
        if (!TabletChecker.isTabletDevice(this)) {
            View decorView = getWindow().getDecorView();
            WindowUtils.StatusBarHelper.setStatusBarColor(getWindow(), Color.TRANSPARENT);
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Records the wall-clock time that LaunchTimer treats as the start of launch timing.
        LaunchTimer.markClick(System.currentTimeMillis());
        setContentView(R.layout.zt_activity_live_room);
        interceptLayout = findViewById(R.id.rl_room_root);
        playerView = findViewById(R.id.live_player);
        tabCtrlLayout = findViewById(R.id.tab_ctrl_ly);
        // The panels that open over the tabs (reply history, channels, H5 popup) take the tabs' height.
        tabCtrlLayout.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) ->
                LiveRoomManager.getInstance().setSlotCount(b - t));
        channelLayout = findViewById(R.id.channel_ly);
        ViewGroup underTabLayout = findViewById(R.id.undertab_ly);
        FrameLayout boxCtrlLayout = findViewById(R.id.box_ctrl_ly);
        bottomEmptyStub = findViewById(R.id.bottom_empty_vst);
        webPluginStub = findViewById(R.id.web_plugin_vst);
        mp4AnimView = findViewById(R.id.mp4_anim_view);
        mp4AnimView.setScaleType(ScaleTypeUtil.ScaleType.CENTER_CROP);
        // Overridable hook; the unchecked cast on the next line means any override must still
        // return a SimpleLiveRoomManager.
        roomManager = createRoomManager(playerView);
        ((SimpleLiveRoomManager) roomManager).setRoomEventListener(new RoomEventListener() {
            @Override
            public void onRoomEvent() {
                // Room events reload with refresh true, which leaves LaunchTimer and the current
                // overlays untouched.
                loadRoom(true);
            }
        });
        roomManager.init();

        GiftSignView giftSignView = findViewById(R.id.gift_sign);
        giftSignContainer = findViewById(R.id.gift_sign_container);
        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) giftSignContainer.getLayoutParams();
        // Starts the gift-sign container in the portrait position, using the same formula as the
        // orientation handler.
        int margin =
                DeviceUtils.getScreenHeight(SimpleLiveRoomActivity.this) / 2 -
                        DensityUtils.dp2px(162.0F);
        lp.setMargins(0, 0, 0, margin);
        giftSignContainer.setLayoutParams(lp);
        ((SimpleLiveRoomManager) roomManager)
                .setGiftEffectViews(mp4AnimView, giftSignView, giftSignContainer);

        // Starts the first load, or waits for the network. The same call is reused for later
        // retries.
        retryLoadRoom();
        bindPlayerListeners(playerView);
        // The presenter is created, attached and initialised in this order; finish releases it.
        presenter = new PanelPresenter(this);
        presenter.attach(this);
        presenter.init();

        attachMultiVisionLayout();

        // Both observers are removed in onDestroy. Each observer added here needs a matching
        // removal there.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_MULTI_CHANNEL_SWITCHED);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);

        InteractVoteManager.getInstance().addListener(this);

        String url = "http://www.static-images.example/cp/5.4.0/zt_interact_pic_vote_bg_anim.webp";
        DraweeImageUtils.showImage(this, url);

        // A press that starts above the player's bottom edge, while the room is closed and the tab
        // is showing, resets the room state and consumes the event. Every other touch passes
        // through.
        interceptLayout.setInterceptListener(new InterceptRelativeLayout.InterceptListener() {
            @Override
            public boolean onIntercept(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN &&
                        event.getY() < playerView.getBottom()) {
                    if (roomManager != null) {
                        TabRoomCallback callback = roomManager.getTabHost();
                        if (callback != null && callback.isRoomClosed() && callback.isTabShowing()) {
                            callback.setRoomState(false, true);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Reports watch time before the super call. It then drops queued callbacks, unregisters the
     * network listener only if it is still registered, and releases the room manager before
     * removing observers.
     */
    @Override
    protected void onDestroy() {
        watchTimer.reportAndReset();
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);

        if (!playerUnregistered) {
            PlayerListenerRegistry.getInstance().removeNetworkListener(this);
        }
        roomManager.release();

        NotificationCenter.getInstance().removeObserver(this, R.id.NID_MULTI_CHANNEL_SWITCHED);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);

        InteractVoteManager.getInstance().removeListener(this);
    }

    /**
     * Key handling is fully delegated: the room manager's answer is returned and super.onKeyDown
     * is never called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return roomManager.onKeyDown(keyCode, event);
    }

    /**
     * setIntent must come first so loadRoom reads the new extras. refresh false resets LaunchTimer
     * and hides overlays for the new room.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadRoom(false);
    }

    /**
     * The activity's hashCode is the notification argument, so observers can tell which room
     * activity paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        roomManager.onActivityPause();
        NotificationCenter.getInstance()
                .dispatchNotification(R.id.NID_LIFECYCLE_PAUSE, this.hashCode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        roomManager.onActivityResume();
        ((SimpleLiveRoomManager) roomManager).setEmptyViewStub(bottomEmptyStub);
        NotificationCenter.getInstance()
                .dispatchNotification(R.id.NID_LIFECYCLE_RESUME, this.hashCode());
    }

    @Override
    protected void onStart() {
        super.onStart();
        roomManager.onStateReset();
    }

    @Override
    protected void onStop() {
        // Marks LaunchTimer ready after reset, so no launch timing is logged for playback that
        // resumes after the activity returns.
        super.onStop();
        roomManager.pauseIfNoBackPlay();
        LaunchTimer.reset();
        LaunchTimer.ready = true;
    }

    /**
     * Gaining focus stamps the movie start time. onMovieStart runs the mirror check, so whichever
     * of the two events comes second logs the timings, exactly once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            LaunchTimer.markMovieStart(System.currentTimeMillis());
            if (!LaunchTimer.ready && LaunchTimer.getDoPlayTime() > 0) {
                LaunchTimer.logTimings();
                LaunchTimer.ready = true;
            }
        }
    }

    /**
     * The under-tab gift panel is shown only when the gift module is enabled and the room is an
     * avatar room.
     */
    @Override
    public void showUnderTabGiftPanel() {
        LiveRoomManager liveRoomManager = LiveRoomManager.getInstance();
        if (liveRoomManager.isGiftModuleEnabled() && liveRoomManager.isAvatarRoom()) {
            GiftPanelManager.getInstance()
                    .showPanel(3,
                               (FrameLayout) findViewById(R.id.undertab_git_tap_parent));
        }
    }

    /**
     * Reverses showWebFragment. Gravity rotation is restored only when a web mask was actually
     * removed.
     */
    public void dismissSecondaryFragment() {
        WebMaskFragment webMaskFragment = WebMaskFragment.find(getSupportFragmentManager());
        if (webMaskFragment != null) {
            webMaskFragment.dismissFrom(getSupportFragmentManager());
            playerView.setGravityEnable(true);
        }
    }

    /**
     * Replays the current program through the room manager; a qp id of 0 means there is nothing to
     * play.
     */
    public void reloadRoom() {
        if (roomManager != null) {
            long qiPuId = LiveRoomManager.getInstance().getQpId();
            if (qiPuId != 0) {
                roomManager.play(qiPuId);
            }
        }
    }

    public boolean isInteractionActive() {
        return roomManager.isDanmakuExpressShowing();
    }

    public TabRoomCallback getInteractPanel() {
        return roomManager.getTabHost();
    }

    public LiveRoomView getRoomManager() {
        return roomManager;
    }

    /**
     * Ignores roomInfo and returns a new MultiChannelView on channelLayout on every call.
     */
    @Override
    public ChannelPanelCallback getGiftLayer(LiveRoomInfo roomInfo) {
        return new MultiChannelView(SimpleLiveRoomActivity.this, channelLayout);
    }

    /**
     * A ViewStub can inflate only once, so the layout is kept after the first call and reused.
     * Returns null only when there is no stub to inflate.
     */
    @Override
    public WebPluginController getBannerView(LiveRoomInfo roomInfo) {
        if (webPluginLayout == null && webPluginStub != null) {
            webPluginLayout = (RelativeLayout) webPluginStub.inflate();
        }
        if (webPluginLayout != null) {
            return new WebPluginController(SimpleLiveRoomActivity.this, webPluginLayout);
        } else {
            return null;
        }
    }

    protected LiveRoomView createRoomManager(LiveVideoView playerView) {
        return new SimpleLiveRoomManager(this, playerView, this);
    }

    /**
     * Does nothing without intent extras. tv_id is converted with 0 as the default, and the room
     * id and track id are also handed to MultiChannelView after the room switch starts.
     */
    protected void loadRoom(boolean refresh) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (roomManager != null) {
                // Shows the tip for the video type extra before entering the room.
                roomManager.showTip(bundle.getString("video_type"));
            }
            String tvId = bundle.getString("tv_id");
            long qiPuId = PreferenceUtils.toLong(tvId, 0L);
            String liveId = bundle.getString("room_id");
            String trackId = bundle.getString("track_id");
            String multiId = bundle.getString("partner_id");
            enterRoomInternal(liveId, multiId, trackId, qiPuId, refresh);
            MultiChannelView.setPlaybackIds(PreferenceUtils.toLong(liveId, 0L), trackId);
        }
    }

    /**
     * Empty hook; this activity does nothing when a room finishes loading.
     */
    @Override
    public void onRoomLoaded(LiveRoomInfo roomInfo, boolean refresh) {

    }

    /**
     * No side panel is used here, so the result is always null.
     */
    @Override
    public Releasable getSidePanel(LiveRoomInfo roomInfo) {
        return null;
    }

    /**
     * Builds a new BottomPanel in the tab area for each room view request.
     */
    @Override
    public TabRoomCallback createRoomView(LiveRoomInfo roomInfo) {
        return new BottomPanel(this, tabCtrlLayout, roomManager);
    }

    /**
     * RECHARGE builds its dialog once and shows it only when it is not already on screen.
     * BALANCECONFIRM needs a GiftExtra, closes any dialog that is showing and builds a fresh one.
     * Other types are ignored.
     */
    @Override
    public void showDialog(CommonDialogType type, Object object) {
        if (type == CommonDialogType.RECHARGE) {
            if (rechargeDialog == null) {
                BaseNoticeDialog.Builder builder = new BaseNoticeDialog.Builder();
                builder.setMsg(getResources().getString(R.string.ask_to_recharge));
                builder.setLeftText(getResources().getString(R.string.cancel));
                builder.setRightText(getResources().getString(R.string.to_recharge));
                builder.setDimAmount(0.6f);
                builder.setLeftCallback(new BaseNoticeDialog.ConfirmCallback() {
                    @Override
                    public boolean confirm() {
                        StatsReporter.reportRseat("lack_reminder", "cancel");
                        return true;
                    }
                });
                builder.setRightCallback(new BaseNoticeDialog.ConfirmCallback() {
                    @Override
                    public boolean confirm() {
                        QLPayConfig payConfig =
                                new QLPayConfig(QLPayConfig.CashierType.COMMON_QD);
                        LoginHelper.pay(SimpleLiveRoomActivity.this, payConfig);
                        StatsReporter.reportRseat("lack_reminder", "recharge");
                        return true;
                    }
                });
                rechargeDialog = builder.build();
            }
            // getDialog is null before the first show, which is treated as not showing.
            if (rechargeDialog.getDialog() == null || !rechargeDialog.getDialog().isShowing()) {
                rechargeDialog.show(getSupportFragmentManager(), "mReChargeDialog");
                // The block exposure is reported only when the dialog is actually shown, not on
                // repeated requests while it is visible.
                StatsReporter.reportBlock("lack_reminder");
            }
        } else if (type == CommonDialogType.BALANCECONFIRM) {
            if (object != null) {
                final GiftExtra extra = (GiftExtra) object;
                String defaultHint =
                        getResources().getString(R.string.balance_confirm_content);
                if (balanceDialog != null && balanceDialog.isShowing()) {
                    balanceDialog.dismiss();
                }
                BaseNoticeDialog.Builder builder = new BaseNoticeDialog.Builder();
                // The extra's icon text is used as the message; when it is empty, the default
                // confirmation text is used.
                builder.setMsg(PreferenceUtils.isNullString(extra.getIcon()) ?
                                       defaultHint : extra.getIcon());
                builder.setLeftText(getResources().getString(R.string.cancel));
                builder.setRightText(getResources().getString(R.string.expense_now));
                builder.setDimAmount(0.6f);
                builder.setLeftCallback(new BaseNoticeDialog.ConfirmCallback() {
                    @Override
                    public boolean confirm() {
                        GiftPanelManager.getInstance().cancelGiftOrder();
                        return true;
                    }
                });
                builder.setRightCallback(new BaseNoticeDialog.ConfirmCallback() {
                    @Override
                    public boolean confirm() {
                        // Confirming sends one of the gift described by the extra.
                        GiftPanelManager.getInstance().sendGift(extra.getUrl(), extra.getName(),
                                                                extra.getCode(), 1);
                        return true;
                    }
                });
                balanceDialog = builder.build();
            }

            // When object is null, a previously built balance dialog is shown again; if none was
            // ever built, nothing appears.
            if (balanceDialog != null) {
                balanceDialog.show(getSupportFragmentManager(), "mBalanceConfirm");
            }
        }
    }

    /**
     * Creates the listeners and stores them in fields, then registers them on the view. Each one
     * forwards playback events to the watch timer or to stats reports.
     */
    private void bindPlayerListeners(LiveVideoView playerView) {
        if (playerView == null) {
            return;
        }

        playerListener = new BitRateListener.BitRateListenerAdapter() {
            // -1 means no seek is in progress. onPrepared clears it, and onSeekBegin sets it to
            // the position before seeking.
            private long seekStartPosition;

            @Override
            public void onStreamInfo(StreamInfo info) {
                super.onStreamInfo(info);
            }

            @Override
            public void onBufferingUpdate(boolean buffering) {
                watchTimer.onBufferingChanged(buffering);
            }

            @Override
            public void onPaused() {
                watchTimer.pause();
            }

            @Override
            public void onPlaying() {
                watchTimer.resume();
            }

            @Override
            public void onPrepared() {
                super.onPrepared();
                seekStartPosition = -1;
            }

            @Override
            public void onSeekBegin() {
                super.onSeekBegin();
                seekStartPosition = SimpleLiveRoomActivity.this.playerView.getCurrentPosition();
            }

            @Override
            public void onSeekComplete() {
                super.onSeekComplete();
                // Reports only seeks whose start was recorded, then clears the marker so a stray
                // seek-complete event reports nothing.
                if (seekStartPosition >= 0) {
                    StatsReporter.ExposureBuilder builder =
                            new StatsReporter.ExposureBuilder("progress_bar");
                    builder.setPosition(String.valueOf(seekStartPosition));
                    builder.setRoomId(String.valueOf(
                            SimpleLiveRoomActivity.this.playerView.getCurrentPosition()));
                    StatsReporter.reportExposure(builder.build());
                    seekStartPosition = -1;
                }
            }

            @Override
            public void onRateSwitched(boolean success, PlayerRate newRate,
                                       PlayerRate oldRate) {
                // Only successful switches are reported. reportWithRate flushes the time watched
                // so far and restarts the counter, so the next report covers only time after the
                // switch.
                if (success) {
                    StatsReporter.ExposureBuilder builder =
                            new StatsReporter.ExposureBuilder("code_stream");
                    builder.setPosition(newRate == null ? "" : newRate.getDescription());
                    builder.setRseat(oldRate == null ? "" : oldRate.getDescription());
                    StatsReporter.reportExposure(builder.build());
                    watchTimer
                            .reportWithRate(newRate == null ? "" : newRate.getDescription());
                }
            }
        };
        movieListener = new AdListenerRegistry.AdStateListener() {
            @Override
            public void onMovieStart() {
                watchTimer.start();
                // For example, startUptime 10000 and a movie start at uptime 12500 give a load
                // duration of 2500 ms.
                loadDuration = SystemClock.uptimeMillis() - startUptime;
                LaunchTimer.markDoPlay(System.currentTimeMillis());
                // Logs the launch timings only if the window focus time is already recorded;
                // otherwise onWindowFocusChanged logs them later.
                if (!LaunchTimer.ready && LaunchTimer.getMovieStartTime() > 0) {
                    LaunchTimer.logTimings();
                    LaunchTimer.ready = true;
                }
                reportMovieStart();
            }
        };
        trackCallback = new PlayerEventHandler();
        playerView.addPlayerListener(playerListener);
        playerView.addMovieListener(movieListener);
        playerView.setTrackCallback(trackCallback);
    }

    /**
     * Used for channel switches: there is no qp id (-1), and refresh false resets LaunchTimer and
     * hides overlays.
     */
    private void enterRoom(String liveId, String multiId, String trackId) {
        enterRoomInternal(liveId, multiId, trackId, -1L, false);
    }

    /**
     * Both the live id and the multi id are required; an empty one makes the call a no-op.
     * startUptime is stamped before switchRoom, so loadDuration includes the switch.
     */
    private void enterRoomInternal(
            String liveId, String multiId, String trackId, long qpId, boolean refresh) {
        if (TextUtils.isEmpty(liveId) || TextUtils.isEmpty(multiId)) {
            return;
        }
        if (!refresh) {
            LaunchTimer.reset();
            LaunchTimer.ready = true;
        }
        startUptime = SystemClock.uptimeMillis();
        roomManager.switchRoom(hashCode(), liveId, multiId, trackId, qpId);
        // Overlays are hidden only after the switch and only for a fresh entry, so refreshes keep
        // whatever is open.
        if (!refresh) {
            roomManager.hideOverlays();
        }
    }

    /**
     * Forwards full-screen changes and the new size to the room manager once it exists.
     */
    @Override
    public void onStateChanged(boolean isFullScreen, int width, int height) {
        if (roomManager != null) {
            roomManager.updateScreenState(isFullScreen, width, height);
        }
    }

    /**
     * Adds time up to now, reports it, then moves resumeTime to now and zeroes the counter.
     * Without moving resumeTime, the next accumulation would count the same span again. For
     * example, resume at 5000 and report at 8000 send 3000 ms, and counting restarts from 8000.
     */
    protected void reportWatchStats(String block, String bitRate, Map<String, String> extra) {
        watchTimer.accumulateWatchedTime();
        StatsReporter.reportClick(generateSessionId(), playerView.getCurrentPosition(),
                                  playerView.isDolbyOn(), bitRate, watchTimer.getWatchedTime(), block,
                                  extra);
        watchTimer.updateResumeTime();
        watchTimer.clearWatchedTime();
    }

    /**
     * Empty urls are ignored. The dialog is told whether the room is currently in landscape.
     */
    public void showZoomableImage(String url, boolean silent) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ZoomableDialog dialog = ZoomableDialog.newInstance(
                url, LiveRoomManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE,
                silent);
        dialog.show(getSupportFragmentManager(), "zoomable_drawee_view");
    }

    /**
     * Only current values 1 and 2 do anything. Each qualifying change cancels the previous pending
     * reload and posts a new one, and connectivity is checked again when it runs.
     */
    @Override
    public void onNetworkChanged(int prev, int current) {
        if (current == 1 || current == 2) {
            // Once the room has loaded there is nothing to reload, so listening stops here.
            if (!((SimpleLiveRoomManager) roomManager).isRoomLoadPending()) {
                PlayerListenerRegistry.getInstance().removeNetworkListener(this);
                playerUnregistered = true;
                return;
            }
            handler.removeCallbacks(pendingReload);
            pendingReload = new Runnable() {
                @Override
                public void run() {
                    if (NetworkHelper.isNetworkConnected(getApplicationContext())) {
                        loadRoom(true);
                    }
                }
            };
            // The reload waits 2000 ms after the last qualifying change.
            handler.postDelayed(pendingReload, 2 * 1000);
        }
    }

    /**
     * startTime is the wall-clock start used in the session id, resumeTime is the uptime when
     * counting last resumed, and watchedTime is the milliseconds counted since the last report.
     * Timing is active only while both times are positive.
     */
    private class WatchTimer {
        private long startTime;
        private long resumeTime;
        private long watchedTime;
        private boolean buffering = false;
        private boolean paused = false;

        /**
         * Ignored until timing starts. Entering buffering counts time up to now and reports
         * progress, but only on the transition; leaving buffering moves resumeTime so the
         * buffering span is not counted.
         */
        void onBufferingChanged(boolean buffering) {
            if (!isTiming()) {
                return;
            }

            if (buffering) {
                if (this.buffering) {
                    return;
                }
                accumulateWatchedTime();
                reportPlaybackProgress();
            } else {
                updateResumeTime();
            }
            this.buffering = buffering;
        }

        long getStartTime() {
            return startTime;
        }

        long getWatchedTime() {
            return watchedTime;
        }

        boolean isTiming() {
            return startTime > 0 && resumeTime > 0;
        }

        /**
         * Uses wall-clock time for the session id and uptime for durations, so changes to the
         * device clock do not affect watched time.
         */
        void start() {
            startTime = System.currentTimeMillis();
            updateResumeTime();
        }

        /**
         * Does nothing before start, so a resume event before the movie starts cannot begin
         * timing.
         */
        void updateResumeTime() {
            if (startTime > 0) {
                resumeTime = SystemClock.uptimeMillis();
            }
        }

        /**
         * Counts the time up to the pause, then sets paused so later accumulations add nothing
         * until resume moves resumeTime forward.
         */
        void pause() {
            accumulateWatchedTime();
            paused = true;
        }

        void resume() {
            paused = false;
            updateResumeTime();
        }

        /**
         * Zeroing startTime and resumeTime makes isTiming false, so all reporting stops until
         * start runs again.
         */
        void reset() {
            paused = false;
            startTime = 0;
            watchedTime = 0;
            resumeTime = 0;
        }

        void clearWatchedTime() {
            watchedTime = 0;
        }

        /**
         * Adds the time since resumeTime without moving it; callers that count again must move
         * resumeTime first. For example, resumeTime 5000 and now 8000 add 3000.
         */
        void accumulateWatchedTime() {
            if (!isTiming() || paused) {
                return;
            }
            watchedTime += SystemClock.uptimeMillis() - resumeTime;
        }

        /**
         * Skipped when not timing or when there is no program info. The reset makes a second call,
         * such as onDestroy after finish, report nothing.
         */
        void reportAndReset() {
            if (!isTiming() || LiveRoomManager.getInstance().getProgramInfo() == null) {
                return;
            }
            PlayerRate rate = playerView.getCurrentRate();
            String bitRate = rate == null ? "" : rate.getDescription();
            reportWatchStats("live_room", bitRate, null);
            reset();
        }

        /**
         * Reports without resetting, so timing continues under the new rate.
         */
        void reportWithRate(String bitRate) {
            reportWatchStats("live_room", bitRate, null);
        }
    }
}
