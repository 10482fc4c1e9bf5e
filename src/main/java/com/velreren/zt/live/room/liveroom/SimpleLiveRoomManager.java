/*
 * Coordinates one live-room screen around a single LiveVideoView: it builds the player's buttons
 * and overlay layers for each screen mode, starts playback with computed player flags, and reacts
 * to room-wide notifications. The activity calls init() once, which creates the main handler,
 * registers observers, binds player listeners and creates the RoomInfoLoader; switchRoom() then
 * resets per-room state and asks the loader for room data. The loader answers through onRoomInfo()
 * or onError(), which store the data in the LiveRoomManager singleton and build room components.
 * Control buttons are rebuilt lazily: resetPlayer() clears them and sets pendingRefresh, and
 * flushPendingRefresh() runs setupControls() once the movie starts or a delayed runnable fires.
 * release() undoes every registration and calls releaseRoom() to free per-room objects.
 */
package com.velreren.zt.live.room.liveroom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.iqiyi.animplayer.AnimView;
import com.velreren.danmaku.contract.contants.IDanmakuMask;
import com.velreren.zt.live.base.log.Logger;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.AdListenerRegistry;
import com.velreren.zt.live.player.BitRateListener;
import com.velreren.zt.live.player.LayerParams;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.PlayerComponent;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.item.StringTipItem;
import com.velreren.zt.live.player.bottomtip.trysee.CustomTipPresenter;
import com.velreren.zt.live.player.bottomtip.trysee.TipPresenter;
import com.velreren.zt.live.player.flags.PlayerFlags;
import com.velreren.zt.live.player.masklayer.MaskLayerManager;
import com.velreren.zt.live.player.masklayer.model.EndMask;
import com.velreren.zt.live.player.masklayer.model.ErrorMask;
import com.velreren.zt.live.player.masklayer.model.LookBackMask;
import com.velreren.zt.live.player.masklayer.model.NotBeginMask;
import com.velreren.zt.live.player.model.LivePlayData;
import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.model.PlayerState;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.player.ui.ControllerView;
import com.velreren.zt.live.player.ui.DefaultControllerView;
import com.velreren.zt.live.player.ui.extlayer.ExtLayer;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.RefreshBtn;
import com.velreren.zt.live.player.ui.playerbtns.SpaceBtn;
import com.velreren.zt.live.player.ui.playerbtns.seekbar.LandProgressSeekBar;
import com.velreren.zt.live.player.ui.playerbtns.seekbar.PortraitProgressSeekBar;
import com.velreren.zt.live.player.ui.playerbtns.seekbar.ProgressSeekBar;
import com.velreren.zt.live.widgets.util.ActivityUtils;
import com.velreren.zt.live.player.util.DolbyUtils;
import com.velreren.zt.live.room.util.PreferenceUtils;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomConfigManager;
import com.velreren.zt.live.room.api.ThemeApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.ShoppingPopupInfo;
import com.velreren.zt.live.room.bean.liveroom.AuthorityInfo;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.PlayInfo;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.ShowStyleInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.bean.liveroom.ThemePreview;
import com.velreren.zt.live.room.bean.liveroom.VersionInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.InitialAttachInfo;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.MsgInfoListener;
import com.velreren.zt.live.room.chat.MultiLayout;
import com.velreren.zt.live.room.liveroom.channel.PanelDismissListener;
import com.velreren.zt.live.room.liveroom.channel.ChannelPanelCallback;
import com.velreren.zt.live.room.liveroom.danmaku.DanmakuConfig;
import com.velreren.zt.live.room.liveroom.danmaku.DanmakuController;
import com.velreren.zt.live.room.liveroom.danmaku.IDanmakuController;
import com.velreren.zt.live.room.liveroom.dialog.CommonDialogType;
import com.velreren.zt.live.room.liveroom.dialog.ShoppingCouponDialog;
import com.velreren.zt.live.room.liveroom.fans.FansFollowGuide;
import com.velreren.zt.live.room.liveroom.fans.FansLevelUpGuide;
import com.velreren.zt.live.room.liveroom.gift.award.FreeGiftController;
import com.velreren.zt.live.room.liveroom.gift.award.FreeGiftView;
import com.velreren.zt.live.room.liveroom.gift.card.GiftCardLayout;
import com.velreren.zt.live.room.liveroom.gift.card.GiftCardParent;
import com.velreren.zt.live.room.liveroom.gift.gifteffect.EffectShowManager;
import com.velreren.zt.live.room.liveroom.gift.manager.GiftPanelManager;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteManager;
import com.velreren.zt.live.room.liveroom.message.FansGuideHandler;
import com.velreren.zt.live.room.liveroom.webplugin.WebPluginController;
import com.velreren.zt.live.room.liveroom.interactvote.view.InteractVoteView;
import com.velreren.zt.live.room.liveroom.layer.ControllerLayer;
import com.velreren.zt.live.room.liveroom.layer.LayerManager;
import com.velreren.zt.live.room.liveroom.mask.NotStartMaskFragment;
import com.velreren.zt.live.room.liveroom.mask.WebMaskFragment;
import com.velreren.zt.live.room.liveroom.disposal.Releasable;
import com.velreren.zt.live.room.liveroom.multivision.LandGuideView;
import com.velreren.zt.live.room.liveroom.multivision.MultiVisionLayer;
import com.velreren.zt.live.room.liveroom.multivision.MultiVisionManager;
import com.velreren.zt.live.room.liveroom.multivision.PortGuideView;
import com.velreren.zt.live.room.liveroom.playctrl.AnchorFansView;
import com.velreren.zt.live.room.liveroom.playctrl.AnchorInfoLayout;
import com.velreren.zt.live.room.liveroom.playctrl.DanmakuBtn;
import com.velreren.zt.live.room.liveroom.playctrl.FreeGiftBtn;
import com.velreren.zt.live.room.liveroom.playctrl.GiftCardLayer;
import com.velreren.zt.live.room.liveroom.playctrl.GiftEffectBtn;
import com.velreren.zt.live.room.liveroom.playctrl.LiveInfoView;
import com.velreren.zt.live.room.liveroom.playctrl.MultiStreamBtn;
import com.velreren.zt.live.room.liveroom.playctrl.BubbleLayout;
import com.velreren.zt.live.room.liveroom.playctrl.SwitchChannelBtn;
import com.velreren.zt.live.room.liveroom.playctrl.MultiVisionBtn;
import com.velreren.zt.live.room.liveroom.playctrl.MultiVisionDialogBtn;
import com.velreren.zt.live.room.liveroom.playctrl.TitleBtn;
import com.velreren.zt.live.room.liveroom.playctrl.buttons.ChatInputBtn;
import com.velreren.zt.live.room.liveroom.playctrl.buttons.ChatListBtn;
import com.velreren.zt.live.room.liveroom.playctrl.buttons.CustomViewBtn;
import com.velreren.zt.live.room.liveroom.playctrl.buttons.FansInfoView;
import com.velreren.zt.live.room.liveroom.playctrl.buttons.GiftBtn;
import com.velreren.zt.live.room.liveroom.playctrl.buttons.ProgramTitleBtn;
import com.velreren.zt.live.room.liveroom.playctrl.buttons.RankBtn;
import com.velreren.zt.live.room.liveroom.playctrl.buttons.ShareBtn;
import com.velreren.zt.live.room.liveroom.playctrl.buttons.SubscribeBtn;
import com.velreren.zt.live.room.liveroom.playctrl.masks.ErrorMaskLayer;
import com.velreren.zt.live.player.masklayer.overlay.LoadingMaskView;
import com.velreren.zt.live.room.liveroom.playctrl.mask.WarningMask;
import com.velreren.zt.live.room.liveroom.playctrl.mask.WarningMaskLayer;
import com.velreren.zt.live.room.liveroom.playctrl.component.LayoutComponent;
import com.velreren.zt.live.room.liveroom.playctrl.overlay.WatermarkBtn;
import com.velreren.zt.live.room.liveroom.shop.IndentView;
import com.velreren.zt.live.room.liveroom.shop.ItemArrivePopup;
import com.velreren.zt.live.room.liveroom.shop.ShoppingCartButton;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.GiftSignView;
import com.velreren.zt.live.room.liveroom.tab.h5.WebPopupFragment;
import com.velreren.zt.live.room.liveroom.tab.host.popup.HostMsgPopup;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.liveroom.bottom.BaseTabFragment;
import com.velreren.zt.live.room.liveroom.bottom.ContainerFactory;
import com.velreren.zt.live.room.liveroom.bottom.TabRoomCallback;
import com.velreren.zt.live.room.liveroom.tabs.chat.ChatController;
import com.velreren.zt.live.room.liveroom.chat.ChatFragment;
import com.velreren.zt.live.room.liveroom.widget.FeedbackListener;
import com.velreren.zt.live.room.praise.LandscapePraiseLayer;
import com.velreren.zt.live.room.praise.PortraitPraiseLayer;
import com.velreren.zt.live.room.praise.PraisePlayerBtn;
import com.velreren.zt.live.room.util.AudioFocusHelper;
import com.velreren.zt.live.room.util.DeviceUtils;
import com.velreren.zt.live.room.util.LaunchTimer;
import com.velreren.zt.live.room.util.PackageUtils;
import com.velreren.zt.live.room.util.PlayFeedback;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.widgets.ptr.widget.PagerChangeListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Acts as the view callback for RoomInfoLoader (it passes itself to the loader in init) and as an
 * observer of NotificationCenter. Most room data is read back from the LiveRoomManager singleton
 * rather than kept here, so the order in which the singleton is updated matters to every handler
 * below.
 */
public class SimpleLiveRoomManager implements LiveRoomView, LiveRoomListener, NotificationCenter.NotificationObserver {
    /**
     * Holds the title button currently placed in the landscape or portrait-full layer, so the
     * room-info refresh handler can remove it before adding a replacement; infoBtn plays the same
     * role when the switcher asks for an info layer instead of a title.
     */
    private TitleBtn titleBtn;
    /**
     * Subscription of the theme-preview polling interval. It is disposed before a new poll starts,
     * on any API error or failure, and in releaseRoom, so at most one interval is active at a
     * time.
     */
    private Disposable timerDisposable;
    /**
     * Created only by initMultiVisionManager, so every use checks it for null first; releaseRoom
     * releases it but keeps the reference.
     */
    protected MultiVisionManager multiVisionManager;
    /**
     * Guide views exist only after showMultiVisionGuides found the matching preference flag unset;
     * landGuideView is also dismissed from the multi-vision button's guide listener.
     */
    private LandGuideView landGuideView;
    private PortGuideView portGuideView;
    private MultiVisionBtn multiVisionBtn;
    /**
     * Receives retry requests forwarded by resumeListener from the error mask; it stays null until
     * setRoomEventListener is called, in which case a retry does nothing.
     */
    private RoomEventListener roomListener;
    private MultiVisionDialogBtn multiVisionDialogBtn;
    private DanmakuBtn danmakuBtn;
    /**
     * Both layout buttons exist only while the play info lists two or more multi-stream layouts;
     * updateMultiStreamBtns creates, updates or removes them together.
     */
    private MultiStreamBtn portraitLayoutBtn;
    private MultiStreamBtn landscapeLayoutBtn;
    private AnchorInfoLayout infoBtn;
    /**
     * Created in init(); its loaded flag is what isRoomLoadPending and the error-mask retry use to
     * decide whether room data still has to be fetched.
     */
    protected RoomInfoLoader liveSession = null;
    protected ChatController chatView = null;
    protected LiveVideoView videoView = null;
    protected GiftCardLayout giftCardLayout = null;
    private AnimView giftAnimView = null;
    private GiftSignView giftSignView = null;
    private ViewGroup effectContainer = null;
    /**
     * These two flags let the empty bottom view and the tab data arrive in either order. Whichever
     * of the stub inflation (message 3) or onTabsReady happens second sets the final state; if the
     * view inflates first it shows state 2 until onTabsReady switches it to 1 or 0.
     */
    private final AtomicBoolean emptyViewInflated = new AtomicBoolean(false);
    private final AtomicBoolean tabsReady = new AtomicBoolean(false);
    private ViewStub emptyViewStub = null;
    private BottomEmptyView emptyView = null;
    private LayerParams screenListener = null;
    private BitRateListener playbackListener = null;
    private AdListenerRegistry multiVisionListener = null;
    private ViewPager.OnPageChangeListener pagerChangeListener = null;
    private PlayerComponent controlVisibilityListener = null;
    /**
     * Obtained from roomDataProvider.getBannerView the first time room components are set up; its
     * visibility follows movie start, ads, controller visibility and the portrait-full pager page.
     */
    private WebPluginController interactPanel = null;
    /**
     * Created by roomDataProvider.createRoomView only for rooms that are not second-screen type,
     * so second-screen rooms leave it null and all tab calls are skipped.
     */
    private TabRoomCallback tabHost = null;
    protected ChannelPanelCallback multiChannelPopup = null;
    protected Releasable mediaHelper = null;
    protected IDanmakuController danmakuController = null;
    private ChatListBtn inputBarBtn = null;
    private FreeGiftView freeGiftDialog = null;
    private FansGuideHandler fansManager = null;
    private MultiVisionLayer multiVisionPanel = null;
    private ControllerLayer bottomLayer = null;
    private BufferingTipController playerPresenter = null;
    private CarouselAuthController bottomController = null;
    /**
     * Set by switchRoom. pendingQpId starts at -1; a positive value makes switchRoom play at once
     * and makes handleInitialAttach wait 3000 ms before playing a different qpId.
     */
    protected String roomId = null;
    protected String streamId = null;
    protected long pendingQpId = -1L;
    protected FragmentActivity hostActivity = null;
    protected Handler mainHandler = null;
    private LiveRoomCallback roomDataProvider = null;
    /**
     * LiveInfoView buttons that receive live status and popularity updates; resetPlayer empties
     * the list together with the controller's buttons so updates never reach removed views.
     */
    private final List<LiveInfoView> statusBtns = new ArrayList<>();
    /**
     * Compared with LiveRoomManager.isCurrentRoom in releaseRoom, so the singleton's global state
     * is cleared only while it still belongs to this manager's room.
     */
    private long liveId = 0L;
    /**
     * Set by resetPlayer and consumed by flushPendingRefresh, which turns it back to false before
     * rebuilding so one reset leads to one rebuild.
     */
    private boolean pendingRefresh = false;
    /**
     * Set by onActivityPause; the next onActivityResume clears it and reloads the initial-attach
     * data with the resume flag set.
     */
    private boolean wasPaused = false;
    /**
     * Set when the player reports movie start and cleared by switchRoom; scheduleRefresh uses it
     * to pick a 0 ms or 1200 ms delay, and setupRoomComponents uses it for the interaction panel's
     * first visibility.
     */
    private boolean movieStarted = false;
    /**
     * Set at the start of onRoomInfo and cleared by switchRoom; onMovieStart flushes the pending
     * control rebuild only when room info has already arrived, otherwise the runnable queued by
     * scheduleRefresh does it.
     */
    private boolean roomInfoLoaded = false;
    /**
     * adPlaying mirrors the last ad state reported by the player (true only for state 1);
     * bufferingNow mirrors the last buffering callback; recordShown keeps the record tip to one
     * showing per room.
     */
    protected boolean adPlaying = false;
    protected boolean bufferingNow = false;
    protected boolean recordShown = false;
    /**
     * Separate main-looper handler for delayed view work. Messages posted here are not touched by
     * the removeCallbacksAndMessages calls made on mainHandler in switchRoom and release.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 keeps the first AnimView it receives; later messages reuse the stored view
            // but attach it to EffectShowManager again with the current sign view.
            if (msg.what == 1) { // attach gift effect view
                AnimView gift = (AnimView) msg.obj;
                if (gift == null) return;
                if (giftAnimView == null) {
                    giftAnimView = gift;
                }
                EffectShowManager.getInstance().attach(giftAnimView, giftSignView);
            } else if (msg.what == 3) { // bottom empty view
                ViewStub viewStub = (ViewStub) msg.obj;
                if (viewStub == null) return;

                // A ViewStub can be inflated only once, so inflation happens only for a new stub
                // or when no view exists yet; a repeated message with the same stub just
                // recomputes the state.
                if (emptyViewStub != viewStub || emptyView == null) {
                    emptyViewStub = viewStub;
                    emptyView = (BottomEmptyView) emptyViewStub.inflate();
                }

                emptyViewInflated.compareAndSet(false, true);

                // State 2 while tab data is not ready, 1 when the room has no tab controls, 0
                // otherwise; onTabsReady applies the same 1/0 choice if the tabs arrive after
                // inflation.
                if (!tabsReady.get()) {
                    emptyView.setState(2);
                } else if (LiveRoomManager.getInstance().getLiveRoomInfo().getTabControl().isEmpty()) {
                    emptyView.setState(1);
                } else {
                    emptyView.setState(0);
                }
            } else if (msg.what == 4) { // launch report
                // Reports the sum of the click delay and the movie-start delay, then marks the
                // report as sent so reportLaunchIfNeeded does not queue it again.
                StatsReporter.reportDuration(LaunchTimer.getClickDelay() + LaunchTimer.getMovieStartDelay());
                JumpDataHolder.setReportSent(true);
            }
        }
    };
    /**
     * Wraps the audio focus request so requestAudioFocus can skip repeat requests; releaseRoom
     * abandons focus.
     */
    private final AudioFocusHelper audioFocusHelper = new AudioFocusHelper();
    private HostMsgPopup hostPopup = null;
    private InteractVoteView voteView = null;
    /**
     * Consulted in order by createContainer, where the first factory returning a non-null layout
     * wins; releaseRoom empties it.
     */
    private List<ContainerFactory> layoutProviders = new ArrayList<>();
    /**
     * Runs flushPendingRefresh; queued by scheduleRefresh and cancelled by resetPlayer,
     * onMovieStart and the handler-wide clears.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            flushPendingRefresh();
        }
    };
    /**
     * Registered with ChatManager for message type 1107 only while the room is a shopping room
     * (see onRoomInfo). It parses the message content as JSON into ShoppingPopupInfo and shows a
     * coupon dialog whose fragment tag includes the message id, so two different messages produce
     * two distinct dialog tags.
     */
    private final MsgInfoListener msgListener = new MsgInfoListener() {
        private final Gson gson = new Gson();

        @Override
        public void onMsgInfo(MsgInfo msgInfo) {
            if (msgInfo != null) {
                ProgramInfo programInfo = LiveRoomManager.getInstance().getProgramInfo();
                // The type check is repeated here, and the program info is read at delivery time,
                // so a room that stopped being a shopping room shows no dialog even if the
                // listener is still attached.
                if (programInfo != null && programInfo.isShoppingRoom() && msgInfo.getMsgType() == 1107) {
                    String json = msgInfo.getContent();
                    ShoppingPopupInfo info = gson.fromJson(json, ShoppingPopupInfo.class);
                    ShoppingCouponDialog coupeDialog = new ShoppingCouponDialog();
                    coupeDialog.updateInfo(info);
                    coupeDialog.show(hostActivity.getSupportFragmentManager(), "COUPON" + msgInfo.getMsgId());
                }
            }
        }
    };
    /**
     * Opens the play-end web page through the hosting SimpleLiveRoomActivity; it is posted by
     * scheduleEndPage either at once or at the end-page time, and does nothing for other activity
     * types.
     */
    private final Runnable playEndRunnable = new Runnable() {
        @Override
        public void run() {
            ShowStyleInfo showStyleInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getShowStyleInfo();
            if (showStyleInfo != null) {
                String url = showStyleInfo.playEndPage;
                if (hostActivity instanceof SimpleLiveRoomActivity)
                    ((SimpleLiveRoomActivity) hostActivity).showWebFragment(url);
            }
        }
    };
    /**
     * Read from the intent extra "syncTheme" in the constructor; when true, onRoomInfo starts
     * theme polling. releaseRoom turns it off.
     */
    private boolean syncThemeEnabled = false;
    /**
     * Attached to the error mask layer; sends play feedback with the localized feedback text
     * through PlayFeedback, using hostActivity as context.
     */
    FeedbackListener feedbackListener = new FeedbackListener() {
        @Override
        public void onFeedback() {
            Activity activity = hostActivity;
            PlayFeedback.sendFeedback(activity, activity.getString(R.string.zt_live_play_feedback), "", "geskfGsV",
                    "");
        }
    };
    /**
     * Retry hook of the error mask. With Java precedence the first test reads (session loaded) or
     * (activity invalid): it returns when room info is already loaded or the activity is gone, and
     * otherwise forwards to roomListener.
     */
    RoomEventListener resumeListener = new RoomEventListener() {
        @Override
        public void onRoomEvent() {
            RoomInfoLoader session = liveSession;
            if (session != null && session.loaded || !ActivityUtils.isValid(hostActivity)) {
                return;
            }
            if (ActivityUtils.isValid(hostActivity) && roomListener != null) {
                roomListener.onRoomEvent();
            }
        }
    };

    /**
     * Fails fast with a RuntimeException when the activity or video view is missing, because
     * almost every method dereferences them; roomDataProvider may be null and most uses guard it.
     * Only the sync-theme extra is read here, so init() must still run before switchRoom, since
     * mainHandler and liveSession are created there.
     */
    public SimpleLiveRoomManager(FragmentActivity activity, LiveVideoView videoView, LiveRoomCallback roomDataProvider) {
        if (activity == null || videoView == null) {
            throw new RuntimeException("Warning >>> Activity & LiveVideoView can't be empty!!!");
        }
        this.hostActivity = activity;
        this.videoView = videoView;
        this.roomDataProvider = roomDataProvider;
        readSyncThemeExtra(activity);
    }

    /**
     * Removes the previous button first so repeated vision starts never stack two multi-vision
     * buttons in the landscape bottom bar; clicking the button's guide area dismisses and hides
     * the landscape guide if one is showing.
     */
    private void addMultiVisionBtn() {
        if (multiVisionBtn != null) {
            removeControl(multiVisionBtn);
        }
        multiVisionBtn = new MultiVisionBtn(hostActivity);
        multiVisionBtn.setGuideDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (landGuideView != null) {
                    landGuideView.dismiss();
                    landGuideView.hide();
                }
            }
        });
        addControlButton(2, IPlayerBtn.Gravity.BOTTOM, multiVisionBtn);
    }

    /**
     * Same replace-then-add pattern as addMultiVisionBtn, placing the dialog variant in the
     * landscape bottom bar.
     */
    private void addMultiVisionDialogBtn() {
        if (multiVisionDialogBtn != null) {
            removeControl(multiVisionDialogBtn);
        }
        multiVisionDialogBtn = new MultiVisionDialogBtn(hostActivity);
        addControlButton(2, IPlayerBtn.Gravity.BOTTOM, multiVisionDialogBtn);
    }

    /**
     * Called when the free-gift view is first created, so getFreeGiftController already returns
     * it. Second-screen rooms get the button in the portrait-full layer 3; other rooms get it in
     * landscape layer 2 and also dispatch NID_RESPONSE_FREE_GIFT.
     */
    private void addPrimaryControls() {
        if (LiveRoomManager.getInstance().getLiveRoomInfo().getPlayInfo().isSecondScreenType()) {
            addControlButton(3, IPlayerBtn.Gravity.BOTTOM, new FreeGiftBtn(19, ScreenMode.PORTRAIT_FULL, getFreeGiftController()));
        } else {
            addControlButton(2, IPlayerBtn.Gravity.BOTTOM, new FreeGiftBtn(51, ScreenMode.LANDSCAPE, getFreeGiftController()));
            NotificationCenter.getInstance().dispatchNotification(R.id.NID_RESPONSE_FREE_GIFT);
        }
    }

    /**
     * Skips the request while focus is held. The listener records at a loss whether the player was
     * playing and resumes on regain only in that case: paused before a call, loss stores false and
     * regaining focus leaves it paused. wasPlaying starts true, so a gain before any loss resumes.
     */
    private void requestAudioFocus() {
        if (audioFocusHelper.isFocused()) {
            return;
        }
        audioFocusHelper.requestFocus(hostActivity, new AudioManager.OnAudioFocusChangeListener() {
            boolean wasPlaying = true;

            @Override
            public void onAudioFocusChange(int focusChange) {
                if (videoView == null) {
                    return;
                }
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        if (wasPlaying) {
                            videoView.resume();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        PlayerState state = videoView.getCurrentState();
                        if (state != null) {
                            wasPlaying = state.isPlaying();
                        }
                        videoView.pause();
                        break;
                }
            }
        });
    }

    /**
     * Shows the record-number tip at most once per room (switchRoom clears recordShown). It needs
     * play status 4 or 1, a positive record duration and a non-empty record number; the flag is
     * set before the tip is shown so a second call during display does nothing.
     */
    private void showRecordTip() {
        if (recordShown) {
            return;
        }
        ProgramInfo p = LiveRoomManager.getInstance().getProgramInfo();
        if (p != null && (p.getPlayStatus() == 4 || p.getPlayStatus() == 1) && p.getRecordDuration() > 0 && !TextUtils.isEmpty(p.getRecordNumber())) {
            recordShown = true;
            final String tipText = p.getRecordNumber();
            final long tipDuration = p.getRecordDuration();

            videoView.getDefaultController().showTip(new StringTipItem() {
                @Override
                public TipPresenter createPresenter() {
                    // Strips the tip's default background and draws 13sp text with a 3dp shadow
                    // offset 0.5dp in each direction, so the text stays readable over video.
                    CustomTipPresenter presenter = new CustomTipPresenter(hostActivity, true);
                    if (presenter.getView() != null) {
                        TextView tipView = presenter.getContentView();
                        if (tipView != null) {
                            tipView.setBackground(null);
                            tipView.setTextSize(13.0F);
                            tipView.setShadowLayer(DensityUtils.dp2px(3.0F), DensityUtils.dp2px(0.5F),
                                    DensityUtils.dp2px(0.5F), Color.parseColor("#CC000000"));
                        }
                    }

                    return presenter;
                }

                @Override
                public String getText() {
                    return tipText;
                }

                @Override
                public long getDuration() {
                    return tipDuration;
                }
            });
        }
    }

    /**
     * Reconciles the player's screen mode with the room's play type. A second-screen room not yet
     * in portrait-full goes landscape to portrait first, then to portrait-full after 500 ms, and
     * resetPlayer marks controls for rebuild. A normal room stuck in portrait-full drops to
     * portrait, resets controls on the next loop, rebuilds room components and pushes the room
     * info to the tabs again.
     */
    private void refreshScreenMode() {
        if (videoView == null) {
            return;
        }
        if (LiveRoomManager.getInstance().getLiveRoomInfo() != null && LiveRoomManager.getInstance().getLiveRoomInfo().getPlayInfo() != null) {
            if (LiveRoomManager.getInstance().getLiveRoomInfo().getPlayInfo().isSecondScreenType()) {
                if (!videoView.getScreenMode().isPortraitFull()) {
                    if (videoView.getScreenMode().isLandscape()) {
                        videoView.setScreenMode(ScreenMode.PORTRAIT);
                    }
                    videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoView.setScreenMode(ScreenMode.PORTRAIT_FULL);
                        }
                    }, 500L);
                    resetPlayer();
                }
            } else if (videoView.getScreenMode().isPortraitFull()) {
                videoView.setScreenMode(ScreenMode.PORTRAIT);
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        resetPlayer();
                    }
                });
                setupRoomComponents(LiveRoomManager.getInstance().getLiveRoomInfo());
                if (tabHost != null) {
                    tabHost.setRoomInfo(LiveRoomManager.getInstance().getLiveRoomInfo());
                }
            }
        }
    }

    /**
     * Frees everything tied to the current room. Singleton state and the shared effect and layer
     * managers are cleared only when the singleton still holds this manager's liveId. Per-room
     * helpers are released and nulled, while giftCardLayout, multiVisionManager, bottomLayer and
     * mediaHelper are released but kept referenced.
     */
    private void releaseRoom() {
        if (LiveRoomManager.getInstance().isCurrentRoom(liveId)) {
            LiveRoomManager.getInstance().resetState();
            LiveRoomManager.getInstance().clearAll();

            EffectShowManager.getInstance().clear();
            EffectShowManager.getInstance().detach();
            LayerManager.getInstance().reset();
        }

        if (layoutProviders != null) {
            layoutProviders.clear();
        }

        if (liveSession != null) {
            liveSession.release();
            liveSession = null;
        }
        if (chatView != null) {
            chatView.destroy();
            chatView = null;
        }
        if (tabHost != null) {
            tabHost.refreshRoom();
            tabHost = null;
        }
        if (interactPanel != null) {
            interactPanel.release();
            interactPanel = null;
        }
        if (danmakuController != null) {
            danmakuController.onDestroy();
            danmakuController = null;
        }

        if (freeGiftDialog != null) {
            freeGiftDialog.release();
            freeGiftDialog = null;
        }

        if (giftCardLayout != null) {
            giftCardLayout.release();
        }

        GiftPanelManager.getInstance().clear();

        if (multiChannelPopup != null) {
            multiChannelPopup.onDestroy();
            multiChannelPopup = null;
        }

        if (fansManager != null) {
            fansManager.release();
            fansManager = null;
        }

        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

        syncThemeEnabled = false;
        audioFocusHelper.abandonFocus(hostActivity);

        InteractVoteManager.getInstance().reset();

        if (multiVisionManager != null) {
            multiVisionManager.release();
        }

        if (bottomLayer != null) {
            bottomLayer.release();
        }

        if (mediaHelper != null) {
            mediaHelper.release();
        }
    }

    /**
     * A missing switcher counts as allowed. Only the value "0" adds FLAG_SECURE, which makes
     * Android block screenshots and screen recording of the window; any other value clears it.
     */
    private void updateScreenRecordFlag() {
        boolean recordSwitcher = true;
        if (LiveRoomManager.getInstance().getSwitcher() != null) {
            recordSwitcher = !"0".equals(LiveRoomManager.getInstance().getSwitcher().getRecordScreenSwitcher());
        }

        if (recordSwitcher) {
            hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Looks up the chatting tab through tabHost; returns null when there are no tabs, no chat tab,
     * or the fragment has another type.
     */
    private ChatFragment findChatFragment() {
        if (tabHost != null) {
            Fragment fragment = tabHost.findTabFragment(TabControl.TabType.TYPE_CHATTING.getKey());
            if (fragment != null && fragment instanceof ChatFragment) {
                return (ChatFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Polls the theme preview at once and then every 10 seconds, delivering on the main thread.
     * Any earlier interval is disposed first so restarts never run two polls side by side.
     */
    private void startThemeSync() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        timerDisposable = Observable.interval(0L, 10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        fetchThemePreview();
                    }
                });
    }

    /**
     * Queues message 4 with a 100 ms delay unless the launch report was already sent; it is called
     * on every resume, so the JumpDataHolder flag is what limits it to one report.
     */
    private void reportLaunchIfNeeded() {
        if (!JumpDataHolder.isReportSent()) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 4;
            uiHandler.sendMessageDelayed(msg, 100L);
        }
    }

    /**
     * Rebuilds the controls only when resetPlayer has requested it, clearing the flag first so
     * overlapping triggers (movie start and the delayed runnable) rebuild once.
     */
    private void flushPendingRefresh() {
        if (pendingRefresh) {
            pendingRefresh = false;
            setupControls();
        }
    }

    /**
     * Requests the theme preview for the current room and stream; a preview carrying a theme
     * updates the singleton's theme and re-sends the room info to the tabs. Both the API-error and
     * failure paths dispose the interval, so one failed request ends the polling for this room.
     */
    private void fetchThemePreview() {
        ApiServiceFactory.create(ThemeApi.class).getThemePreview(0, 1, roomId, streamId)
                .compose(new ApiServiceFactory.ResponseTransformer<>())
                .subscribe(new ApiObserver<ThemePreview>() {
                    @Override
                    public void onNext(ThemePreview preview) {
                        if (preview != null && preview.getTheme() != null && tabHost != null) {
                            LiveRoomManager.getInstance().setAppTheme(preview.getTheme());
                            tabHost.setRoomInfo(LiveRoomManager.getInstance().getLiveRoomInfo());
                        }
                    }

                    @Override
                    public void onApiError(APIException e) {
                        super.onApiError(e);
                        if (timerDisposable != null) {
                            timerDisposable.dispose();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                    }

                    @Override
                    public void onFailure(APIException e) {
                        if (timerDisposable != null) {
                            timerDisposable.dispose();
                        }
                    }
                });
    }

    /**
     * Clears every player button and extension layer from the default controller along with
     * fan-guide listeners, cancels a queued refresh, empties statusBtns and sets pendingRefresh,
     * so the next flushPendingRefresh rebuilds the controls for the current room and mode.
     */
    private void resetPlayer() {
        if (videoView != null && videoView.getDefaultController() != null) {
            videoView.getDefaultController().clearPlayerBtns();
            videoView.getDefaultController().clearExtLayers();
            FansGuideHandler guideHost = fansManager;
            if (guideHost != null) {
                guideHost.clearAll();
            }
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(refreshRunnable);
        }
        statusBtns.clear();
        pendingRefresh = true;
    }

    /**
     * playEndPageTime is in milliseconds and the server time is multiplied by 1000, so it is in
     * seconds. Example: end time 90,000 ms with server time 30 s gives a 60,000 ms delay. A
     * non-positive end time means no end page; a delay of zero or less posts the runnable at once.
     */
    private void scheduleEndPage() {
        ShowStyleInfo showStyleInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getShowStyleInfo();
        if (showStyleInfo != null) {
            long startTime = showStyleInfo.playEndPageTime - ApiServiceFactory.getServerTime() * 1000L;
            if (showStyleInfo.playEndPageTime <= 0L) {
                return;
            }
            if (startTime > 0L) {
                mainHandler.removeCallbacks(playEndRunnable);
                mainHandler.postDelayed(playEndRunnable, startTime);
            } else {
                mainHandler.post(playEndRunnable);
            }
        }
    }

    /**
     * Builds the seek-bar live tip from the format string, filled with the default text, or with
     * the program's live tag name when the switcher enables live tags and program info exists;
     * both portrait and landscape bars get the same text.
     */
    private void updateSeekBarTip() {
        if (videoView != null) {
            DefaultControllerView controller = videoView.getDefaultController();
            if (controller == null) {
                return;
            }
            ProgressSeekBar portraitBar = (PortraitProgressSeekBar) controller.findViewById(R.id.seek_bar_portrait);
            ProgressSeekBar landBar = (LandProgressSeekBar) controller.findViewById(R.id.seek_bar_land);
            ProgramInfo info = LiveRoomManager.getInstance().getProgramInfo();
            String txtForTube = hostActivity.getResources().getString(R.string.zt_seek_live_tip);
            String txtDefault = hostActivity.getResources().getString(R.string.zt_seek_live_tip_default);
            String tipString = String.format(txtForTube, txtDefault);
            if (LiveRoomManager.getInstance().getSwitcher() != null && LiveRoomManager.getInstance().getSwitcher().isLiveTag()) {
                if (info != null) {
                    tipString = String.format(txtForTube, info.getLiveTagName());
                }
            }
            if (landBar != null) {
                landBar.setLiveStatus(tipString);
            }
            if (portraitBar != null) {
                portraitBar.setLiveStatus(tipString);
            }
        }
    }

    /**
     * Marks tab data as ready. When the empty view is already inflated it gets state 1 for an
     * empty tab list or 0 otherwise; if not, the message-3 handler makes that choice when the stub
     * arrives.
     */
    private void onTabsReady() {
        tabsReady.compareAndSet(false, true);
        if (emptyViewInflated.get()) {
            if (LiveRoomManager.getInstance().getLiveRoomInfo().getTabControl().isEmpty()) {
                emptyView.setState(1);
            } else {
                emptyView.setState(0);
            }
        }
    }

    /**
     * Single entry point for every registered notification id; each branch reads its argument from
     * the map under the key noted in that branch.
     */
    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // Live start: closes the bottom fragment, reschedules the end page, and 10 seconds later
        // aligns the screen mode, plays and refreshes the layout buttons. Live status 1 is pushed
        // to the status buttons at once.
        if (id == R.id.NID_ON_START_LIVE) {
            Logger.i("live msg", "didReceivedNotification NID_ON_START_LIVE");
            if (hostActivity instanceof SimpleLiveRoomActivity) {
                ((SimpleLiveRoomActivity) hostActivity).dismissBottomFragment();
            }

            scheduleEndPage();

            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshScreenMode();
                        ProgramInfo pi = LiveRoomManager.getInstance().getProgramInfo();
                        InitialAttachInfo initialAttachInfo = LiveRoomManager.getInstance().getInitialAttachInfo();
                        // Plays when the program does not check entry rights, or when the
                        // initial-attach data exists and permits entry; with rights checked and no
                        // attach data yet, nothing is played.
                        if (pi != null && (!pi.checkEntryRights() || (initialAttachInfo != null && initialAttachInfo.isPermitEntry()))) {
                            play(pi.getQpId());
                        }

                        updateMultiStreamBtns();
                    }
                }, 10000L);
            }
            updateLiveStatus(1);
        } else if (id == R.id.NID_ON_STOP_LIVE) {
            Logger.i("stop live msg", "didReceivedNotification NID_ON_STOP_LIVE");
            int status = -1;
            if (videoView != null) {
                videoView.setAutoReplay(false);
                if (LiveRoomManager.getInstance().getProgramInfo() != null) {
                    status = LiveRoomManager.getInstance().getProgramInfo().getPlayStatus();
                    Logger.i("stop live msg", "handle msg status:" + status);
                    if (status == 8 || status == 2 || status == 5) {
                        Logger.i("stop live msg", "handle msg MaskOverBean");
                        videoView.getDefaultController().showMask(new EndMask());
                    }
                    if (status == 0) {
                        Logger.i("stop live msg", "handle msg MaskNotBeginBean");
                        videoView.getDefaultController().showMask(new NotBeginMask());
                    } else if (status == 4) {
                        // Copies the running config and turns off live mode in both the foreground
                        // and back-play flags, keeping every other flag, so look-back playback
                        // keeps its other settings.
                        PlayerConfig originPc = videoView.getPlayerConfig();
                        if (originPc != null) {
                            PlayerConfig.Builder pcBuilder = new PlayerConfig.Builder();
                            pcBuilder.from(originPc);
                            PlayerFlags pf = new PlayerFlags(originPc.getPlayFlags());
                            PlayerFlags pBPFlags = new PlayerFlags(originPc.getBackPlayFlags());
                            pf.setLiveMode(false);
                            pBPFlags.setLiveMode(false);
                            pcBuilder.setPlayFlags(pf.build());
                            pcBuilder.setBackPlayFlags(pBPFlags.build());
                            videoView.setPlayerConfig(pcBuilder.build());
                        }

                        Logger.i("stop live msg", "handle msg MaskLookBackBean");
                        DefaultControllerView defaultControllerView = videoView.getDefaultController();
                        if (defaultControllerView != null) {
                            defaultControllerView.showMask(new LookBackMask());
                            // In look-back mode the sync icon on both seek bars and the refresh
                            // buttons in the portrait and landscape containers are hidden.
                            ProgressSeekBar portraitProgressSeekBar = (PortraitProgressSeekBar) defaultControllerView
                                    .findViewById(R.id.seek_bar_portrait);
                            ProgressSeekBar landProgressSeekBar = (LandProgressSeekBar) defaultControllerView
                                    .findViewById(R.id.seek_bar_land);
                            if (landProgressSeekBar != null) {
                                landProgressSeekBar.setImgSyncVisibility(View.GONE);
                            }
                            if (portraitProgressSeekBar != null) {
                                portraitProgressSeekBar.setImgSyncVisibility(View.GONE);
                            }

                            ViewGroup portraitContainer = defaultControllerView.getScreenContainer(ScreenMode.PORTRAIT);
                            ViewGroup landscapeContainer = defaultControllerView.getScreenContainer(ScreenMode.LANDSCAPE);
                            if (portraitContainer != null) {
                                View refreshBtn = portraitContainer.findViewById(R.id.container_refresh);
                                if (refreshBtn != null) {
                                    refreshBtn.setVisibility(View.GONE);
                                }
                            }
                            if (landscapeContainer != null) {
                                View refreshBtn = landscapeContainer.findViewById(R.id.container_refresh);
                                if (refreshBtn != null) {
                                    refreshBtn.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }

            updateLiveStatus(status);
            scheduleEndPage();

        } else if (id == R.id.NID_ON_FILLER_LIVE) {
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshScreenMode();
                        if (LiveRoomManager.getInstance().getProgramInfo() != null) {
                            play(LiveRoomManager.getInstance().getProgramInfo().getQpId());

                            showRecordTip();
                        }
                    }
                }, 10000L);
            }
            updateLiveStatus(3);
        } else if (id == R.id.NID_ON_POPULARITY_UPDATE) {
            if (args != null) {
                // The popularity arrives boxed as a Long and is unboxed here; negative values are
                // later ignored by updatePopularity.
                updatePopularity(((Long) args.get("notification_center_args_key_popularity")).longValue());
            }
        } else if (id == R.id.NID_DANMAKU_SETTING) {
            if (args != null && danmakuController != null) {
                danmakuController.onDanmakuSettingChange(
                        (DanmakuConfig.TYPE_SETTING) args.get("notification_center_args_key_danmaku_setting"));
            }
        } else if (id == R.id.NID_RESPONSE_BALANCE_NOT_ENOUGH) {
            if (roomDataProvider != null) {
                roomDataProvider.showDialog(CommonDialogType.RECHARGE, null);
            }
        } else if (id == R.id.NID_RESPONSE_SUBSCRIBE_ACTION) {
            ActionBean bean = (ActionBean) args.get("notification_center_args_single_parameter");
            if (roomDataProvider != null) {
                roomDataProvider.showDialog(CommonDialogType.SUBSCIBE, bean);
            }
        } else if (id == R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS || id == R.id.NID_RESPONSE_FOLLOW_ACTION_ERROR) {
            if (args != null && hostActivity != null) {
                ActionBean bean = (ActionBean) args.get("notification_center_args_single_parameter");
                roomDataProvider.showDialog(CommonDialogType.FOLLOW, bean);
            }
        } else if (id == R.id.NID_SET_PLAY_CONTROLLER_VISIBILITY) {
            // Controller visibility requests from notifications are applied only in landscape;
            // other modes ignore them.
            if (args != null && videoView != null && LiveRoomManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE) {
                boolean visible = (Boolean) args.get("notification_center_args_single_parameter");
                videoView.getDefaultController().setControlVisible(visible);
            }
        } else if (id == R.id.NID_ANCHOR_WARNING_MASK) {
            if (videoView != null && videoView.getDefaultController() != null) {
                videoView.getDefaultController().showMask(new WarningMask());
            }
        } else if (id == R.id.NID_MULTISTREAM_BUBBLE) {
            if (videoView != null && videoView.getDefaultController() != null) {
                if (LiveRoomManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE) {
                    // The bubble goes to landscape layer 2 in landscape and to portrait layer 1 in
                    // every other mode, with the integer argument passed to the bubble.
                    BubbleLayout multiStreamBubbleBtn =
                            new BubbleLayout(hostActivity, 2, (Integer) args.get(
                                    "notification_center_args_single_parameter"));
                    addControlButton(2, IPlayerBtn.Gravity.CUSTOM, multiStreamBubbleBtn);
                } else {
                    BubbleLayout multiStreamBubbleBtn =
                            new BubbleLayout(hostActivity, 1, (Integer) args.get(
                                    "notification_center_args_single_parameter"));
                    addControlButton(1, IPlayerBtn.Gravity.CUSTOM, multiStreamBubbleBtn);
                }
            }
        } else if (id == R.id.NID_INPUT_WINDOW_SHOW) {
            if (args != null && videoView != null) {
                // The offset is the keyboard height minus the gap between the video view bottom
                // and a visible input bar. Example: keyboard 800 px, video bottom 1800 px, input
                // bar bottom 1700 px gives 800 - 100 = 700 px. Dismissing the input window resets
                // the offset to 0.
                int inputMarginBottom = (Integer) args.get("notification_center_args_key_input_window_keyboard_height");

                if (inputBarBtn != null && inputBarBtn.getView() != null && inputBarBtn.getView().getVisibility() == View.VISIBLE) {
                    inputMarginBottom -= videoView.getBottom() - inputBarBtn.getView().getBottom();
                }

                videoView.setInputOffset(inputMarginBottom);
            }
        } else if (id == R.id.NID_INPUT_WINDOW_DISMISS) {
            if (videoView != null) {
                videoView.setInputOffset(0);
            }
        } else if (id == R.id.NID_ON_REFRESH_ROOM_INFO) {
            // Room info refresh: updates the secure flag, then removes the title or info button
            // and adds a fresh one with priority 11, chosen by second-screen type and the
            // switcher's info-layer flag. In SimpleLiveRoomActivity it also refreshes the
            // not-started mask's name and countdown and reschedules the end page.
            updateScreenRecordFlag();
            int priority = 11;

            if (infoBtn != null) {
                removeControl(infoBtn);
                infoBtn = null;
            }
            if (titleBtn != null) {
                removeControl(titleBtn);
                titleBtn = null;
            }
            Switcher switcher = LiveRoomManager.getInstance().getLiveRoomInfo().getSwitcher();
            ProgramInfo info = LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo();

            if (LiveRoomManager.getInstance().getLiveRoomInfo().getPlayInfo().isSecondScreenType()) {  // 竖全屏
                if (switcher.isInfoLayer()) {
                    FansInfoView fansInfoView = new FansInfoView(hostActivity, LiveRoomManager
                            .getInstance().getAnchorInfo(), priority, ScreenMode.PORTRAIT_FULL);
                    infoBtn = fansInfoView;
                    addControlButton(3, IPlayerBtn.Gravity.CUSTOM, fansInfoView);
                } else {
                    String programName = info != null ? info.getProgramName() : "";
                    ProgramTitleBtn programTitleBtn =
                            new ProgramTitleBtn(hostActivity, programName, priority);
                    titleBtn = programTitleBtn;
                    addControlButton(3, IPlayerBtn.Gravity.CUSTOM, programTitleBtn);
                }
            } else {
                if (switcher.isInfoLayer()) {
                    AnchorFansView anchorFansView = new AnchorFansView(hostActivity, LiveRoomManager
                            .getInstance().getAnchorInfo(), priority, ScreenMode.LANDSCAPE);
                    infoBtn = anchorFansView;
                    addControlButton(2, IPlayerBtn.Gravity.TOP, anchorFansView);
                } else {
                    String programName = info != null ? info.getProgramName() : "";
                    titleBtn = new TitleBtn(hostActivity, programName, 2, priority);
                    addControlButton(2, IPlayerBtn.Gravity.TOP, titleBtn);
                }
            }
            if (hostActivity instanceof SimpleLiveRoomActivity) {
                NotStartMaskFragment dlgFragment = NotStartMaskFragment.find(hostActivity.getSupportFragmentManager());
                if (dlgFragment != null) {
                    dlgFragment.refreshProgramName();
                    dlgFragment.startCountdown();
                }

                scheduleEndPage();
            }
        } else if (id == R.id.NID_RESPONSE_INITIAL_ATTACH) {
            // Attach data is acted on only when the program checks entry rights; programs without
            // that check were already handled by checkRoomStatus. Tabs become ready only for
            // requests not made from resume, so a resume reload does not reset the empty view.
            InitialAttachInfo initialAttach = LiveRoomManager.getInstance().getInitialAttachInfo();
            ProgramInfo pInfo = LiveRoomManager.getInstance().getProgramInfo();
            if (pInfo != null && pInfo.checkEntryRights() && initialAttach != null) {
                handleInitialAttach(LiveRoomManager.getInstance().getLiveRoomInfo(), initialAttach);
                if (!initialAttach.isReqFromResume()) {
                    onTabsReady();
                }
            }

            // Free gift handling skips resume reloads. A completed gift only updates an existing
            // view; an incomplete one creates the view and its buttons the first time, then
            // updates it.
            if (LiveRoomManager.getInstance().isGiftModuleEnabled() && initialAttach != null && initialAttach.getFreeGift() != null
                    && !initialAttach.isReqFromResume()) {
                if (initialAttach.getFreeGift().isCompleted()) {
                    if (freeGiftDialog != null) {
                        freeGiftDialog.update(initialAttach.getFreeGift());
                    }
                } else {
                    if (freeGiftDialog == null) {
                        freeGiftDialog = new FreeGiftView(hostActivity);
                        addPrimaryControls();
                    }
                    freeGiftDialog.update(initialAttach.getFreeGift());
                }
            }
        } else if (id == R.id.NID_RESPONSE_BALANCE_CONFIRM) {
            if (roomDataProvider != null) {
                roomDataProvider.showDialog(CommonDialogType.BALANCECONFIRM, args.get("notification_center_args_single_parameter"));
            }
        } else if (id == R.id.NID_CHANGE_MULTI_VISION) {
            // Notification-driven vision changes always pass release as false; the panel's
            // returned value is dropped here.
            changeVision(((Integer) args.get("notification_center_args_single_parameter")).intValue(), false);
        } else if (id == R.id.NID_UNLOCK_MULTI_VISION) {
            // Closes any H5 popup tagged "_POPUP_H5_" before unlocking, so the unlocked vision is
            // not hidden behind it.
            int visionId = (Integer) args.get("notification_center_args_single_parameter");

            WebPopupFragment popupFragment = (WebPopupFragment) hostActivity
                    .getSupportFragmentManager().findFragmentByTag("_POPUP_H5_");
            if (popupFragment != null) {
                popupFragment.dismiss();
            }
            unlockVision(visionId);
        }
    }

    /**
     * Remembers the pause so resume reloads attach data; playback pauses unless the back-play
     * feature switch is on.
     */
    @Override
    public void onActivityPause() {
        wasPaused = true;
        if (!JumpDataHolder.getFeatureSwitcher().isFucSwitcher_BackPlay()) {
            videoView.pause();
        }
    }

    /**
     * On resume: queues the launch report, resumes the interaction panel, reloads attach data with
     * the resume flag after a pause (handleInitialAttach then does not play again), and restarts
     * the player if it stopped.
     */
    @Override
    public void onActivityResume() {
        reportLaunchIfNeeded();
        if (interactPanel != null) {
            interactPanel.onResume();
        }
        if (wasPaused) {
            wasPaused = false;
            LiveRoomRequests.loadInitialAttach(LiveRoomManager.getInstance().getLiveRoomInfo().getAdvicedAttaches(), true);
        }
        if (videoView.getCurrentState().isStopped()) {
            videoView.restart();
        }
    }

    /**
     * Volume keys are handled here and consumed. Back with no repeat finishes the activity when in
     * portrait-full, or when the video view did not consume it (for example, to leave landscape).
     * Other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                DeviceUtils.handleVolumeKey(hostActivity, event);
                return true;
            }
        } else if (event.getRepeatCount() == 0
                && (LiveRoomManager.getInstance().getScreenMode().isPortraitFull() || !videoView.handleBackPressed())) {
            hostActivity.finish();
            return true;
        }
        return false;
    }

    @Override
    public void setMute(boolean mute) {
        if (videoView != null) {
            videoView.setMute(mute);
        }
    }

    /**
     * Defaults to false when the intent has no extras or lacks the "syncTheme" key.
     */
    private void readSyncThemeExtra(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            syncThemeEnabled = bundle.getBoolean("syncTheme", false);
        }
    }

    /**
     * Order matters: the window is configured and mainHandler created before observers are
     * registered, because notification handlers post to mainHandler. Listeners are bound before
     * the loader exists, and the video view is tied to the activity lifecycle last.
     */
    @Override
    public void init() {
        configureWindow((Activity) hostActivity);
        mainHandler = new Handler(hostActivity.getMainLooper());
        registerNotifications();

        bindListeners(hostActivity, videoView);

        liveSession = new RoomInfoLoader(hostActivity, this);

        addLifecycleObserver(hostActivity);
        EffectShowManager.getInstance().clear();
    }

    @Override
    public boolean isBuffering() {
        return bufferingNow;
    }

    @Override
    public FreeGiftController getFreeGiftController() {
        return freeGiftDialog;
    }

    @Override
    public boolean hasMediaHelper() {
        return mediaHelper != null;
    }

    @Override
    public boolean isAdPlaying() {
        return adPlaying;
    }

    /**
     * Clears effects and hides the gift cards and channel popup, resets the landscape container's
     * top, bottom and right margins to 0, shows the multi-vision manager and hides the tabs.
     */
    @Override
    public void hideOverlays() {
        EffectShowManager.getInstance().clear();
        if (giftCardLayout != null) {
            giftCardLayout.hide();
        }

        if (multiChannelPopup != null) {
            multiChannelPopup.onHide();
        }

        if (videoView != null && videoView.getDefaultController() instanceof DefaultControllerView) {
            ViewGroup exitContainer = videoView.getDefaultController().getScreenContainer(ScreenMode.LANDSCAPE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) exitContainer.getLayoutParams();
            lp.bottomMargin = 0;
            lp.topMargin = 0;
            lp.rightMargin = 0;
            exitContainer.setLayoutParams(lp);
        }

        if (multiVisionManager != null) {
            multiVisionManager.show();
        }

        if (tabHost != null) {
            tabHost.hideTabs();
        }
    }

    @Override
    public boolean isDanmakuExpressShowing() {
        return danmakuBtn != null && danmakuBtn.isExpressShowing();
    }

    /**
     * Removes the player listeners added in bindListeners, destroys the buffering and carousel
     * controllers, detaches the chat listener and notification observers, drops all queued
     * mainHandler work, and finally releases the room. init() and release() are meant to run once
     * each, in that order.
     */
    @Override
    public void release() {
        if (videoView != null) {
            videoView.removeLayerListener(screenListener);
            videoView.removeBitRateListener(playbackListener);
            videoView.removeAdListener(multiVisionListener);
            videoView.setPortFullPagerChangeListener(null);
            videoView.removePlayerComponent(controlVisibilityListener);
            videoView.setAutoReplay(false);
        }
        if (playerPresenter != null) {
            playerPresenter.release();
            playerPresenter = null;
        }
        if (bottomController != null) {
            bottomController.destroy();
            bottomController = null;
        }
        ChatManager.getInstance().removeListener(1107, msgListener);
        unregisterNotifications();
        mainHandler.removeCallbacksAndMessages(null);
        releaseRoom();
    }

    @Override
    public TabRoomCallback getTabHost() {
        return tabHost;
    }

    /**
     * Created lazily on first use, so gift layers added in setup share one layout across modes.
     */
    @Override
    public GiftCardLayout getGiftCardLayout() {
        if (giftCardLayout == null) {
            giftCardLayout = new GiftCardLayout(hostActivity);
        }
        return giftCardLayout;
    }

    /**
     * The play type picks the layout: second-screen rooms get the portrait-full set, all others
     * the half-screen set.
     */
    protected void setupControls() {
        if (LiveRoomManager.getInstance().getLiveRoomInfo().getPlayInfo().isSecondScreenType()) {
            setupPortraitFullControls();
        } else {
            setupHalfScreenControls();
        }
    }

    /**
     * Builds the portrait and landscape controls in a fixed order: titles, status, refresh
     * buttons, studio mask, danmaku, presenter popup, fan guides, gift controls, multi-stream and
     * channel buttons, watermark, praise and vote layer. The order of these calls is the order the
     * controller receives its buttons and layers.
     */
    protected void setupHalfScreenControls() { // 半屏
        ProgramInfo programInfo = LiveRoomManager.getInstance().getProgramInfo();
        Switcher switcher = LiveRoomManager.getInstance().getLiveRoomInfo().getSwitcher();
        addTitleControls(false);

        if (switcher.isLiveStatus() || switcher.isPopularity()) { // 直播状态和热度值
            LiveInfoView portStatusBtn = new LiveInfoView(hostActivity, 1,
                    switcher.isLiveStatus(), switcher.isPopularity());
            LiveInfoView landStatusBtn = new LiveInfoView(hostActivity, 2,
                    switcher.isLiveStatus(), switcher.isPopularity());
            // A status button joins statusBtns only if the controller accepted it, so updates
            // never go to buttons that were not placed.
            if (addControlButton(1, IPlayerBtn.Gravity.CUSTOM, portStatusBtn)) {
                statusBtns.add(portStatusBtn);
            }
            if (addControlButton(2, IPlayerBtn.Gravity.CUSTOM, landStatusBtn)) {
                statusBtns.add(landStatusBtn);
            }
            if (programInfo != null) {
                updateLiveStatus(programInfo.getPlayStatus());
                updatePopularity(programInfo.getPopularity());
            }
        }

        // Refresh buttons are added for every known status except 4, where the look-back mode
        // hides them.
        if (programInfo != null && 4 != programInfo.getPlayStatus()) {
            addControlButton(2, IPlayerBtn.Gravity.TOP,
                    new RefreshBtn(hostActivity.getApplicationContext(), 2, 20)); // 横屏刷新button
            addControlButton(1, IPlayerBtn.Gravity.TOP,
                    new RefreshBtn(hostActivity.getApplicationContext(), 1, 20)); // 竖屏刷新button
        }

        addMaskInfo(false);

        // The danmaku layer requires the danmaku contract class to be present at runtime, the
        // danmaku feature switch and popups enabled. The controller is created once and reused
        // across rebuilds; only the button is recreated. Its mask callback always returns null.
        if (PackageUtils.hasClass("com.velreren.danmaku.contract.contants.IDanmakuMask")
                && JumpDataHolder.getFeatureSwitcher().isFucSwitcher_danmaku() && LiveRoomManager.getInstance().isShowPopups()) {
            if (danmakuController == null) {
                danmakuController = new DanmakuController(hostActivity.getApplicationContext(), new IDanmakuMask() {
                    @Keep
                    public Bitmap getLatestMask() {
                        return null;
                    }
                });
            }
            addExtLayer(danmakuController);

            danmakuBtn = new DanmakuBtn(hostActivity);
            addControlButton(2, IPlayerBtn.Gravity.BOTTOM, danmakuBtn);
        }

        if (LiveRoomManager.getInstance().isPresenter()) {
            // Presenter rooms get a host message popup that listens to fan guide events and is
            // placed in the interaction panel's side container with the host avatar when
            // available.
            HostMsgPopup popup = hostPopup = new HostMsgPopup();
            if (fansManager != null) {
                fansManager.registerListener(popup);
            }
            addExtLayer(hostPopup);
            if (interactPanel != null) {
                if (interactPanel.getHostAvatar() != null) {
                    hostPopup.setAvatar(interactPanel.getHostAvatar());
                }
                hostPopup.setContainer(interactPanel.getSideContainer());
            }

        }

        // The portrait chat tab has its own fan guide views; registering them here lets one fan
        // event reach both the player layer and the chat tab.
        ChatFragment chatFragment = findChatFragment();

        // 粉丝关注引导
        if (LiveRoomManager.getInstance().isFansSystemEnabled()) {
            FansFollowGuide followGuide = new FansFollowGuide();
            if (fansManager != null) {
                fansManager.registerListener(followGuide);
                if (chatFragment != null && chatFragment.getFansFollowGuidePortrait() != null) {
                    fansManager.registerListener(chatFragment.getFansFollowGuidePortrait());
                }
            }
            addExtLayer(followGuide);
        }

        // 粉丝等级变更引导
        if (LiveRoomManager.getInstance().isFansSystemEnabled()) {
            FansLevelUpGuide levelGuide = new FansLevelUpGuide();
            if (fansManager != null) {
                fansManager.registerListener(levelGuide);
                if (chatFragment != null && chatFragment.getFansLevelUpPortrait() != null) {
                    fansManager.registerListener(chatFragment.getFansLevelUpPortrait());
                }
            }
            addExtLayer(levelGuide);
        }

        // 礼物相关
        if (LiveRoomManager.getInstance().isGiftModuleEnabled()) {
            // The landscape gift card layer becomes a card parent of the shared GiftCardLayout,
            // and a gift panel frame registered with GiftPanelManager under index 1 is wrapped in
            // a custom button.
            GiftCardLayer giftLayer = new GiftCardLayer(hostActivity, ScreenMode.LANDSCAPE);
            addExtLayer(giftLayer);
            getGiftCardLayout().addParent(new GiftCardParent(giftLayer.getCardContainer(), GiftCardParent.Type.LANDSCAPE));
            addControlButton(2, IPlayerBtn.Gravity.BOTTOM, new GiftBtn(52, ScreenMode.LANDSCAPE));
            FrameLayout giftPanel = new FrameLayout(hostActivity);
            GiftPanelManager.getInstance().attach(1, giftPanel);
            addControlButton(2, IPlayerBtn.Gravity.CUSTOM, new CustomViewBtn(15, ScreenMode.LANDSCAPE, giftPanel));
            addControlButton(2, IPlayerBtn.Gravity.TOP, new GiftEffectBtn(25, ScreenMode.LANDSCAPE));
            addControlButton(1, IPlayerBtn.Gravity.TOP, new GiftEffectBtn(25, ScreenMode.PORTRAIT));
        }

        updateMultiStreamBtns();

        PlayInfo playInfo = LiveRoomManager.getInstance().getPlayInfo();
        if (playInfo != null) {
            // Channel switching is offered only when showMulti is 1 or 2; the watermark needs its
            // flag and a non-empty image URL.
            if (playInfo.getShowMulti() == 1 || playInfo.getShowMulti() == 2) {
                addControlButton(2, IPlayerBtn.Gravity.BOTTOM, new SwitchChannelBtn(hostActivity, 28));
            }
            // 水印
            if (playInfo.isWmFlag() && !TextUtils.isEmpty(playInfo.getWmImageUrl())) {
                addExtLayer(new WatermarkBtn(playInfo.isWmFlag(), playInfo.getWmShowCode(), playInfo.getWmImageUrl()));
            }
        }

        if (LiveRoomManager.getInstance().isFullScreenPraiseOn()) {
            addPraiseControls(false);
        }

        // A new vote layer replaces the field on each rebuild and shares the interaction panel's
        // side container when the panel exists.
        addExtLayer(voteView = new InteractVoteView());
        if (interactPanel != null) {
            voteView.setContainer(interactPanel.getSideContainer());
        }
    }

    // 竖全屏
    protected void setupPortraitFullControls() {
        // Portrait-full counterpart of the half-screen setup, with every control in layer 3.
        // Unlike the half-screen case, the status button joins statusBtns whether or not it was
        // added.
        Switcher switcher = LiveRoomManager.getInstance().getLiveRoomInfo().getSwitcher();
        ProgramInfo programInfo = LiveRoomManager.getInstance().getProgramInfo();

        addTitleControls(true);

        if (switcher.isLiveStatus() || switcher.isPopularity()) {
            LiveInfoView portraitFullStatusBtn = new LiveInfoView(hostActivity,
                    3, switcher.isLiveStatus(),
                    switcher.isPopularity());
            addControlButton(3,
                    IPlayerBtn.Gravity.CUSTOM, portraitFullStatusBtn);
            statusBtns.add(portraitFullStatusBtn);
            if (programInfo != null) {
                updateLiveStatus(programInfo.getPlayStatus());
                updatePopularity(programInfo.getPopularity());
            }
        }

        addMaskInfo(true);

        // The subscribe button appears only for play statuses 1, 0, 4 and 5.
        int playStatus = LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getPlayStatus();
        if (playStatus == 1 || playStatus == 0 || playStatus == 4 || playStatus == 5) {
            addControlButton(3, IPlayerBtn.Gravity.CUSTOM, new SubscribeBtn(11));
        }
        if (LiveRoomManager.getInstance().isGiftModuleEnabled()) {
            addControlButton(3, IPlayerBtn.Gravity.BOTTOM, new GiftBtn(20, ScreenMode.PORTRAIT_FULL));

            GiftCardLayer giftLayer = new GiftCardLayer(hostActivity, ScreenMode.PORTRAIT_FULL);
            addExtLayer(giftLayer);
            getGiftCardLayout().addParent(new GiftCardParent(giftLayer.getCardContainer(), GiftCardParent.Type.PORTRAIT_FULL));
        }

        addPortraitFullExtras();

        // When the chatting tab is enabled the bottom bar gets the chat input plus a chat list
        // button, which the input-window handler uses to compute the keyboard offset; otherwise a
        // spacer keeps the bottom layout.
        if (isChatTabEnabled()) {
            addControlButton(3, IPlayerBtn.Gravity.BOTTOM, new ChatInputBtn(1));
            inputBarBtn = new ChatListBtn(12);
            addControlButton(3, IPlayerBtn.Gravity.CUSTOM, inputBarBtn);
        } else {
            SpaceBtn spaceBtn = new SpaceBtn(hostActivity, 3, IPlayerBtn.Gravity.CENTER, 1);
            addControlButton(3, IPlayerBtn.Gravity.BOTTOM, spaceBtn);
        }

        // The portrait-full gift panel is registered with GiftPanelManager under index 2, separate
        // from the landscape panel.
        if (LiveRoomManager.getInstance().isGiftModuleEnabled()) {
            FrameLayout giftPanel = new FrameLayout(hostActivity);
            GiftPanelManager.getInstance().attach(2, giftPanel);
            addControlButton(3, IPlayerBtn.Gravity.CUSTOM, new CustomViewBtn(15, ScreenMode.PORTRAIT_FULL, giftPanel));
        }

        if (programInfo != null && programInfo.isShoppingRoom()) {
            addShoppingControls(true);
        }

        if (LiveRoomManager.getInstance().isPraiseOn()) {
            addPraiseControls(true);
        }

        // 粉丝关注引导
        if (LiveRoomManager.getInstance().isFansSystemEnabled()) {
            FansFollowGuide followGuide = new FansFollowGuide();
            if (fansManager != null) {
                fansManager.registerListener(followGuide);
            }
            addExtLayer(followGuide);
        }

        // 粉丝等级变更引导
        if (LiveRoomManager.getInstance().isFansSystemEnabled()) {
            FansLevelUpGuide levelGuide = new FansLevelUpGuide();
            if (fansManager != null) {
                fansManager.registerListener(levelGuide);
            }
            addExtLayer(levelGuide);
        }
    }

    /**
     * Portrait-full share and rank buttons, kept in a protected method so a subclass can replace
     * this group without copying the whole setup.
     */
    protected void addPortraitFullExtras() {
        addControlButton(3, IPlayerBtn.Gravity.BOTTOM, new ShareBtn(2));
        addControlButton(3, IPlayerBtn.Gravity.BOTTOM, new RankBtn(3));
        addControlButton(3, IPlayerBtn.Gravity.CUSTOM, new RankBtn(60));
    }

    public HostMsgPopup getHostPopup() {
        return hostPopup;
    }

    public InteractVoteView getVoteView() {
        return voteView;
    }

    public FansGuideHandler getFansManager() {
        return fansManager;
    }

    /**
     * The first chatting tab in the list decides the result; with chat disabled, no tabs or no
     * chatting tab the answer is false.
     */
    protected boolean isChatTabEnabled() {
        if (LiveRoomManager.getInstance().isChatEnabled()) {
            List<TabControl> controls = LiveRoomManager.getInstance().getTabControls();
            if (controls != null && controls.size() > 0) {
                for (TabControl control : controls) {
                    if (control.isChattingTab()) {
                        return control.isEnable();
                    }
                }
            }
        }
        return false;
    }

    /**
     * True before init() and until the loader has finished loading the current room.
     */
    public boolean isRoomLoadPending() {
        return liveSession == null || !liveSession.loaded;
    }

    /**
     * With the movie already started the rebuild runs on the next loop; otherwise it waits 1200
     * ms, and onMovieStart may flush earlier once room info is loaded.
     */
    protected void scheduleRefresh() {
        mainHandler.postDelayed(refreshRunnable, movieStarted ? 0L : 1200L);
    }

    /**
     * Every id registered here must also be removed in unregisterNotifications; release relies on
     * that pairing to stop callbacks into a released manager.
     */
    protected void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_START_LIVE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_FILLER_LIVE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_STOP_LIVE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_POPULARITY_UPDATE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_DANMAKU_SETTING);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_BALANCE_NOT_ENOUGH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_SET_PLAY_CONTROLLER_VISIBILITY);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ANCHOR_WARNING_MASK);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_MULTISTREAM_BUBBLE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_ERROR);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_INPUT_WINDOW_SHOW);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_INPUT_WINDOW_DISMISS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);

        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH_ERROR);

        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_BALANCE_CONFIRM);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_PRE_DOWNLOAD_RES);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_CHANGE_MULTI_VISION);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_UNLOCK_MULTI_VISION);
    }

    /**
     * Layout buttons exist only for two or more layouts. Example: three layouts create both
     * buttons, a later update with three different layouts only refreshes them, and a drop to one
     * layout removes and releases both.
     */
    protected void updateMultiStreamBtns() {
        if (LiveRoomManager.getInstance().getLiveRoomInfo() == null || LiveRoomManager.getInstance().getLiveRoomInfo().getPlayInfo() == null) {
            return;
        }
        List<MultiLayout> layouts = LiveRoomManager.getInstance().getLiveRoomInfo().getPlayInfo().getLayouts();
        if (layouts == null || layouts.size() < 2) {
            if (portraitLayoutBtn != null) {
                removeControl(portraitLayoutBtn);
                portraitLayoutBtn.release();
                portraitLayoutBtn = null;
            }
            if (landscapeLayoutBtn != null) {
                removeControl(landscapeLayoutBtn);
                landscapeLayoutBtn.release();
                landscapeLayoutBtn = null;
            }
            return;
        }

        if (portraitLayoutBtn == null) {
            portraitLayoutBtn =
                    new MultiStreamBtn(24, ScreenMode.PORTRAIT, layouts, this);
            addControlButton(1, IPlayerBtn.Gravity.TOP, portraitLayoutBtn);
        } else {
            portraitLayoutBtn.setMultiLayouts(layouts);
        }

        if (landscapeLayoutBtn == null) {
            landscapeLayoutBtn =
                    new MultiStreamBtn(24, ScreenMode.LANDSCAPE, layouts, this);
            addControlButton(2, IPlayerBtn.Gravity.TOP, landscapeLayoutBtn);
        } else {
            landscapeLayoutBtn.setMultiLayouts(layouts);
        }
    }

    protected void unregisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_START_LIVE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_FILLER_LIVE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_STOP_LIVE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_POPULARITY_UPDATE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_DANMAKU_SETTING);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_BALANCE_NOT_ENOUGH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_SET_PLAY_CONTROLLER_VISIBILITY);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ANCHOR_WARNING_MASK);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_MULTISTREAM_BUBBLE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_ERROR);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_INPUT_WINDOW_SHOW);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_INPUT_WINDOW_DISMISS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);

        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH_ERROR);

        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_BALANCE_CONFIRM);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_PRE_DOWNLOAD_RES);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_CHANGE_MULTI_VISION);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_UNLOCK_MULTI_VISION);
    }

    /**
     * Only the portrait-full variant adds controls: an item-arrival popup layer, a cart button
     * wired to that popup, and an indent view.
     */
    protected void addShoppingControls(boolean isPortraitFull) {
        if (isPortraitFull) {
            ItemArrivePopup itemArrivePopup = new ItemArrivePopup();
            addExtLayer(itemArrivePopup);

            ShoppingCartButton cartButton = new ShoppingCartButton(10);
            cartButton.setArrivePopup(itemArrivePopup);
            addControlButton(3, IPlayerBtn.Gravity.BOTTOM, cartButton);

            addControlButton(3, IPlayerBtn.Gravity.CUSTOM, new IndentView(hostActivity));
        }
    }

    /**
     * Pauses only a playing player, and only when background play is switched off.
     */
    @Override
    public void pauseIfNoBackPlay() {
        PlayerState state = videoView.getCurrentState();
        if (!JumpDataHolder.getFeatureSwitcher().isFucSwitcher_BackPlay() && state.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * In portrait-full the praise button and heart layer reference each other before being added;
     * other modes only get the landscape praise layer.
     */
    protected void addPraiseControls(boolean isPortraitFull) {
        if (isPortraitFull) {
            PraisePlayerBtn praiseBtn = new PraisePlayerBtn(20);
            PortraitPraiseLayer praiseView = new PortraitPraiseLayer();
            praiseView.setPlayerBtn(praiseBtn);
            praiseBtn.setHeartLayout(praiseView);

            addControlButton(3, IPlayerBtn.Gravity.BOTTOM, praiseBtn);
            addExtLayer(praiseView);
        } else {
            addExtLayer(new LandscapePraiseLayer());
        }
    }

    /**
     * The sign view and effect container are stored at once, while the anim view is handed to
     * uiHandler after 500 ms; onVisionChanged later repositions the container with the current
     * vision margins.
     */
    public void setGiftEffectViews(AnimView giftAnimView, GiftSignView giftSignView, ViewGroup container) {
        if (giftAnimView == null) {
            return;
        }
        Message msg = uiHandler.obtainMessage();
        msg.what = 1;
        msg.obj = giftAnimView;
        this.giftSignView = giftSignView;
        effectContainer = container;
        uiHandler.sendMessageDelayed(msg, 500L);
    }

    /**
     * Unless the switcher shields it, adds a layer showing the localized mask prefix followed by
     * the room id; a null switcher adds nothing.
     */
    protected void addMaskInfo(boolean isPortraitFull) {
        Switcher switcher = LiveRoomManager.getInstance().getSwitcher();

        if (switcher != null && !switcher.isShieldStudioId()) {
            String studioId = hostActivity.getResources().getString(R.string.zt_mask_info) + roomId;
            addExtLayer(new LayoutComponent(studioId));
        }
    }

    protected void updateLiveStatus(int playingStatus) {
        for (LiveInfoView statusBtn : statusBtns) {
            statusBtn.setLiveStatus(playingStatus);
        }
    }

    public void setEmptyViewStub(ViewStub vs) {
        if (vs == null) {
            return;
        }
        Message msg = uiHandler.obtainMessage();
        msg.what = 3;
        msg.obj = vs;
        uiHandler.sendMessageDelayed(msg, 100L);
    }

    protected void removeExtLayer(ExtLayer extLayer) {
        if (videoView != null && videoView.getDefaultController() != null) {
            videoView.getDefaultController().removeExtLayer(extLayer);
        }
    }

    /**
     * Negative popularity is treated as unknown and leaves the buttons unchanged.
     */
    protected void updatePopularity(long popularity) {
        if (popularity < 0L) {
            return;
        }
        for (LiveInfoView statusBtn : statusBtns) {
            statusBtn.setPopularity(popularity);
        }
    }

    /**
     * The window keeps the screen on, does not resize for the keyboard (the input offset is
     * applied manually), draws no background and uses a translucent pixel format.
     */
    private void configureWindow(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window win = activity.getWindow();
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        win.setBackgroundDrawable(null);
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        win.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(hostActivity, message);
    }

    /**
     * Statuses 2, 5, 7 and 8 show the end mask and stop auto-replay. When the program does not
     * check entry rights, no attach response will pass the check in the notification handler, so
     * the attach logic runs now with null attach data and the tabs are marked ready.
     */
    protected void checkRoomStatus(LiveRoomInfo info) {
        ProgramInfo programInfo = info.getProgramInfo();
        if (programInfo.getPlayStatus() == 2 || programInfo.getPlayStatus() == 5 || programInfo.getPlayStatus() == 7
                || programInfo.getPlayStatus() == 8) {
            videoView.getDefaultController().showMask(new EndMask());
            videoView.setAutoReplay(false);
        }
        if (!programInfo.checkEntryRights()) {
            handleInitialAttach(info, null);
            onTabsReady();
        }
    }

    /**
     * Each listener is created and registered only once, guarded by its null check, so repeated
     * calls do not register duplicates; release removes the same instances from the video view.
     */
    private void bindListeners(final FragmentActivity context, final LiveVideoView videoView) {
        if (screenListener == null) {
            screenListener = new LayerParams() {
                @Override
                public void onLandscapeReverse(boolean reverse) {
                    NotificationCenter.getInstance().dispatchNotification(R.id.NID_ON_LANDSCAPE_REVERSE);
                }

                // The channel popup is re-shown only on an actual mode change; the new mode is
                // then stored, the gift cards switch to the matching parent type and the seek-bar
                // tip is refreshed.
                @Override
                public void onScreenChanged(ScreenMode newMode, int oldTypeIndex, int currentType) {
                    if (LiveRoomManager.getInstance().getScreenMode() != newMode) {
                        ChannelPanelCallback callback = multiChannelPopup;
                        if (callback != null) {
                            callback.onShow();
                        }
                    }
                    LiveRoomManager.getInstance().setScreenMode(newMode);
                    if (giftCardLayout != null) {
                        if (newMode.isPortrait()) {
                            giftCardLayout.setType(GiftCardParent.Type.PORTRAIT);
                        } else if (newMode.isLandscape()) {
                            giftCardLayout.setType(GiftCardParent.Type.LANDSCAPE);
                        } else if (newMode.isPortraitFull()) {
                            giftCardLayout.setType(GiftCardParent.Type.PORTRAIT_FULL);
                        }
                    }
                    updateSeekBarTip();
                    StatsReporter.reportScreenMode(newMode, false);
                }
            };

            if (videoView != null) {
                videoView.addLayerListener(screenListener);
            }
        }

        if (playbackListener == null) {
            playbackListener = new BitRateListener.BitRateListenerAdapter() {
                @Override
                public void onBufferingUpdate(boolean isStart) {
                    bufferingNow = isStart;
                }

                @Override
                public void onPlaying() {
                    super.onPlaying();
                    requestAudioFocus();
                }

                @Override
                public void onProgressChanged(long progress) {
                    // The update time is in seconds and the progress in milliseconds. Example:
                    // update time 3600 fires at progress 3,600,000 ms. The time is reset to 0 so
                    // this fires once, the status becomes 4 if the room is ready or 5 otherwise,
                    // and NID_ON_STOP_LIVE is posted.
                    if (LiveRoomManager.getInstance().getUpdateTime() > 0L && progress / 1000L >= LiveRoomManager.getInstance().getUpdateTime()) {
                        LiveRoomManager.getInstance().setUpdateTime(0L);
                        if (LiveRoomManager.getInstance().getProgramInfo() != null) {
                            if (LiveRoomManager.getInstance().isReady()) {
                                LiveRoomManager.getInstance().getProgramInfo().setPlayStatus(4);
                            } else {
                                LiveRoomManager.getInstance().getProgramInfo().setPlayStatus(5);
                            }
                        }
                        NotificationCenter.getInstance().postNotification(R.id.NID_ON_STOP_LIVE);
                    }
                }
            };

            if (videoView != null) {
                videoView.addBitRateListener(playbackListener);
            }
        }
        if (multiVisionListener == null) {
            multiVisionListener = new AdListenerRegistry.AdStateListener() {
                private int marginRight = 0;
                private int marginVertical = 0;

                // Each new vision info replaces the multi-vision layer, records its offsets, locks
                // full screen and shows any unseen guides; null info clears the offsets and
                // unlocks full screen. The singleton is updated in both cases.
                @Override
                public void onMultiVisionInfoChanged(MultiVisionInfo multiVisionInfo) {
                    MultiVisionManager manager = multiVisionManager;
                    if (manager != null) {
                        manager.setMultiVisionInfo(multiVisionInfo);
                    }

                    if (multiVisionInfo != null) {
                        if (multiVisionPanel != null) {
                            removeExtLayer(multiVisionPanel);
                        }
                        multiVisionPanel = new MultiVisionLayer(videoView);
                        addExtLayer(multiVisionPanel);

                        marginRight = multiVisionInfo.visionLayout.getBottomOffset();
                        // The two values are used in onVisionChanged as right padding and as top
                        // and bottom padding for mixed visions.
                        marginVertical = multiVisionInfo.visionLayout.getSideMargin();

                        LiveRoomManager.getInstance().setFullScreenLocked(true);

                        showMultiVisionGuides(multiVisionInfo);
                    } else {
                        marginRight = 0;
                        marginVertical = 0;
                        LiveRoomManager.getInstance().setFullScreenLocked(false);
                    }

                    LiveRoomManager.getInstance().setMultiVisionInfo(multiVisionInfo);
                }

                @Override
                public void onAdStateChange(int state) {
                    // Only state 1 counts as an ad; state 0 clears the vote manager's ad flag and
                    // other states change adPlaying but not the vote manager. The interaction
                    // panel is hidden while an ad plays.
                    adPlaying = state == 1;

                    if (state == 1) {
                        InteractVoteManager.getInstance().setAdPlaying(true);
                    } else if (state == 0) {
                        InteractVoteManager.getInstance().setAdPlaying(false);
                    }

                    if (interactPanel != null) {
                        interactPanel.setVisible(!adPlaying);
                    }
                }

                @Override
                public void onMovieStart() {
                    // Cancels the delayed rebuild and flushes immediately when room info exists;
                    // otherwise the rebuild waits for onRoomInfo's scheduleRefresh, which now uses
                    // a 0 ms delay.
                    movieStarted = true;

                    mainHandler.removeCallbacks(refreshRunnable);
                    if (roomInfoLoaded) {
                        flushPendingRefresh();
                    }

                    requestAudioFocus();
                    showRecordTip();

                    if (fansManager != null) {
                        fansManager.refreshGuide();
                    }
                    if (interactPanel != null) {
                        interactPanel.setVisible(true);
                    }
                }

                @Override
                public void onVisionChanged(VisionChangeStatus status, MultiViewItem originVision, MultiViewItem currentVision) {
                    super.onVisionChanged(status, originVision, currentVision);
                    // A null origin marks the first vision of a stream, so the bottom button is
                    // chosen once: the camera dialog button when multi vision is off, the multi-vision
                    // button otherwise.
                    if (originVision == null) {
                        if (multiVisionPanel != null && multiVisionPanel.isMultiVisionOff()) {
                            addMultiVisionDialogBtn();
                        } else {
                            addMultiVisionBtn();
                        }
                    }

                    // After a successful change to a known vision, the interaction panel, gift
                    // animation and effect container are laid out for mixed or single view using
                    // the stored offsets.
                    if (interactPanel != null && status == VisionChangeStatus.SUCCESS && currentVision != null) {
                        interactPanel.setMargins(currentVision.isMix(), marginVertical, marginVertical, marginRight);
                    }

                    if (giftAnimView != null && status == VisionChangeStatus.SUCCESS && currentVision != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) giftAnimView.getLayoutParams();
                        if (currentVision.isMix()) {
                            giftAnimView.setPadding(0, marginVertical, marginRight, marginVertical);
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        } else {
                            giftAnimView.setPadding(0, 0, 0, 0);
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        }
                        giftAnimView.requestLayout();
                    }

                    if (effectContainer != null && status == VisionChangeStatus.SUCCESS && currentVision != null) {
                        if (hostActivity != null) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) effectContainer.getLayoutParams();
                            // The single-view bottom margin is half the screen height minus 162dp.
                            // Example: a 2000 px screen at density 3 gives 1000 - 486 = 514 px;
                            // mixed visions use a fixed 70dp margin instead.
                            int defaultBottomMargin = DeviceUtils.getScreenHeight(hostActivity) / 2
                                    - DensityUtils.dp2px(162.0F);
                            if (currentVision.isMix()) {
                                effectContainer.setPadding(0, marginVertical, marginRight, marginVertical);
                                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                                lp.setMargins(0, 0, 0, DensityUtils.dp2px(70.0F));
                            } else {
                                effectContainer.setPadding(0, 0, 0, 0);
                                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                                lp.setMargins(0, 0, 0, defaultBottomMargin);
                            }
                            effectContainer.requestLayout();
                        }
                    }

                    if (currentVision != null) {
                        // Other modules learn the change status and new vision id through
                        // NID_MULTI_VISION_CHANGE.
                        Map<String, Object> args = new ArrayMap<>();
                        args.put("notification_center_args_key_status", status);
                        args.put("notification_center_args_key_cur_id", currentVision.getVisionId());
                        NotificationCenter.getInstance().dispatchNotification(R.id.NID_MULTI_VISION_CHANGE, args);
                    }
                }
            };

            if (videoView != null) {
                videoView.addAdListener(multiVisionListener);
            }
        }

        if (pagerChangeListener == null) {
            PagerChangeListener listener = new PagerChangeListener(new PagerChangeListener.PageSelectedCallback() {
                @Override
                public void onPageSelected(int pos) {
                    // Page 1 of the portrait-full pager suppresses gift effects and, in
                    // portrait-full, shows the interaction panel; page 0 is reported as a
                    // clear-screen action.
                    EffectShowManager.getInstance().setSuppressed(pos == 1);
                    if (pos == 0) {
                        StatsReporter.reportRseat("player", "clear_screen");
                    }

                    if (interactPanel != null && LiveRoomManager.getInstance().getScreenMode() == ScreenMode.PORTRAIT_FULL) {
                        interactPanel.setVisible(pos == 1);
                    }

                    NotificationCenter.getInstance().dispatchNotification(R.id.NID_PORTFULL_PAGER_SELECTED, Integer.valueOf(pos));
                }
            });
            pagerChangeListener = listener;

            if (videoView != null) {
                videoView.setPortFullPagerChangeListener(listener);
            }
        }

        if (controlVisibilityListener == null) {
            controlVisibilityListener = new PlayerComponent() {
                @Override
                public void onControlVisibilityChanged(boolean isVisible) {
                    // Showing the controller is reported as a block view; the interaction plugin
                    // is enabled only while controls are visible, and other modules get the state
                    // through a notification.
                    if (isVisible) {
                        StatsReporter.reportBlock("player");
                    }
                    if (interactPanel != null) {
                        interactPanel.setPluginEnabled(isVisible);
                    }

                    NotificationCenter.getInstance().dispatchNotification(R.id.NID_ON_CONTROLLER_VISIBILITY_CHANGED, Boolean.valueOf(isVisible));
                }
            };

            if (videoView != null) {
                videoView.addPlayerComponent(controlVisibilityListener);
            }
        }

        // Mask layers are added to the default controller here, and the buffering tip and carousel
        // controllers are created once for the video view.
        if (videoView != null) {
            addExtLayerHolder(videoView.getDefaultController());
        }

        if (playerPresenter == null) {
            playerPresenter = new BufferingTipController(context, videoView);
        }

        if (bottomController == null) {
            bottomController = new CarouselAuthController(context, videoView);
        }
    }

    /**
     * Switches the vision in the manager right away and posts playback of the current qpId with
     * that vision id, so the player restarts on it.
     */
    protected void unlockVision(final int visionId) {
        if (multiVisionManager != null) {
            multiVisionManager.switchVision(visionId);
        }

        if (videoView != null && videoView.getLivePlayer() != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    playVision(LiveRoomManager.getInstance().getQpId(), visionId);
                }
            });
        }
    }

    @Override
    public void switchRoom(long liveId, String roomId, String streamId, String businessCode, long qpId) {
        // Empty room or stream ids leave the current room untouched.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(streamId)) {
            return;
        }
        if (mainHandler != null) {
            // Dropping all queued mainHandler work cancels delayed plays, end pages and rebuilds
            // scheduled for the previous room.
            mainHandler.removeCallbacksAndMessages(null);
        }

        pendingQpId = qpId;
        roomInfoLoaded = false;
        movieStarted = false;
        recordShown = false;

        this.liveId = liveId;
        this.roomId = roomId;
        this.streamId = streamId;

        InteractVoteManager.getInstance().reset();
        LiveRoomManager.getInstance().resetState();

        LiveRoomManager.getInstance().setRoomId(liveId);
        LiveRoomManager.getInstance().setRoomCode(this.roomId);
        LiveRoomManager.getInstance().setSessionId(this.streamId);

        RoomConfigManager.getInstance().prepare(hostActivity, this.streamId);
        LayerManager.getInstance().reset();

        if (videoView != null) {
            // A portrait-full room is demoted to portrait because the new room's play type is not
            // known yet; onRoomInfo moves second-screen rooms back.
            if (videoView.getScreenMode() == ScreenMode.PORTRAIT_FULL) {
                videoView.setScreenMode(ScreenMode.PORTRAIT);
                LiveRoomManager.getInstance().setScreenMode(ScreenMode.PORTRAIT);
            } else if (videoView.getScreenMode() != ScreenMode.UNKNOWN) {
                LiveRoomManager.getInstance().setScreenMode(videoView.getScreenMode());
            }
        }

        if (freeGiftDialog != null) {
            freeGiftDialog.release();
            freeGiftDialog = null;
        }

        ChatManager.getInstance().clear();
        resetPlayer();

        if (videoView != null) {
            videoView.setAutoReplay(false);
        }

        // A qpId passed by the caller starts playback before room info arrives;
        // handleInitialAttach later skips or delays a replay based on this value.
        if (pendingQpId > 0L) {
            play(pendingQpId);
        }

        if (chatView != null) {
            chatView.clear();
            chatView.reset();
        }
        if (tabHost != null) {
            tabHost.onRoomRefreshed();
        }

        GiftPanelManager.getInstance().clear();

        if (interactPanel != null) {
            interactPanel.reset();
        }
        // Tabs are marked not ready before loading so the empty view waits for the new room's tab
        // data.
        tabsReady.set(false);
        if (liveSession != null) {
            liveSession.loadRoomInfo(this.roomId, businessCode);
        }
    }

    @Override
    public void showTip(final String reason) {
        // A fixed duration value of 3 is passed to the tip item, with the plain tip presenter.
        videoView.getDefaultController().showTip(new StringTipItem() {
            @Override
            public TipPresenter createPresenter() {
                return new CustomTipPresenter(hostActivity, false);
            }

            @Override
            public String getText() {
                return reason;
            }

            @Override
            public long getDuration() {
                return 3L;
            }
        });
    }

    @Override
    public LinearLayout createContainer(BaseTabFragment tabFragment) {
        // Returns the first non-null container from the registered factories, or null when none
        // produces one.
        if (layoutProviders == null) {
            return null;
        }

        LinearLayout layout = null;
        for (ContainerFactory factory : layoutProviders) {
            layout = factory.createContainer(tabFragment);
            if (layout != null) {
                break;
            }
        }

        return layout;
    }

    protected void addLifecycleObserver(FragmentActivity activity) {
        activity.getLifecycle().addObserver(videoView);
    }

    protected void addExtLayerHolder(ControllerView controllerView) {
        if (controllerView == null) {
            return;
        }
        // Loading, warning and error masks are added; the error mask gets the retry and feedback
        // hooks defined above.
        controllerView.addMaskLayer(new LoadingMaskView(hostActivity));
        controllerView.addMaskLayer(new WarningMaskLayer(hostActivity));
        ErrorMaskLayer errorMaskLayer = new ErrorMaskLayer(hostActivity);
        errorMaskLayer.setRetryListener(resumeListener);
        errorMaskLayer.setFeedbackListener(feedbackListener);
        controllerView.addMaskLayer(errorMaskLayer);
    }

    protected void addTitleControls(boolean isPortraitFull) {
        // Uses priority 11, the same as the room-info refresh handler. The half-screen portrait
        // layer always gets a title, while the landscape layer gets the anchor info view or a
        // title depending on the switcher.
        Switcher switcher = LiveRoomManager.getInstance().getLiveRoomInfo().getSwitcher();
        ProgramInfo info = LiveRoomManager.getInstance().getProgramInfo();
        String programName = info == null ? "" : info.getProgramName();
        if (isPortraitFull) {
            if (switcher.isInfoLayer()) {
                FansInfoView fansInfoView = new FansInfoView(hostActivity, LiveRoomManager.getInstance().getAnchorInfo(), 11, ScreenMode.PORTRAIT_FULL);
                infoBtn = fansInfoView;
                addControlButton(3, IPlayerBtn.Gravity.CUSTOM, fansInfoView);
            } else {
                ProgramTitleBtn programTitleBtn = new ProgramTitleBtn(hostActivity, programName, 11);
                titleBtn = programTitleBtn;
                addControlButton(3, IPlayerBtn.Gravity.CUSTOM, programTitleBtn);
            }
        } else {
            addControlButton(1, IPlayerBtn.Gravity.TOP,
                    new TitleBtn(hostActivity, programName, 1, 11));
            if (switcher.isInfoLayer()) {
                AnchorFansView anchorFansView = new AnchorFansView(hostActivity, LiveRoomManager.getInstance().getAnchorInfo(), 11, ScreenMode.LANDSCAPE);
                infoBtn = anchorFansView;
                addControlButton(2, IPlayerBtn.Gravity.TOP, anchorFansView);
            } else {
                titleBtn = new TitleBtn(hostActivity, programName, 2, 11);
                addControlButton(2, IPlayerBtn.Gravity.TOP, titleBtn);
            }
        }
    }

    // layer: 1 portrait, 2 landscape, 3 portrait full
    protected boolean addControlButton(int layer, IPlayerBtn.Gravity gravity, IPlayerBtn playerBtn) {
        // Returns whether the button was handed to the controller; callers such as the half-screen
        // status setup use this to track only placed buttons.
        if (videoView != null && videoView.getDefaultController() != null) {
            videoView.getDefaultController().addPlayerBtn(layer, gravity, playerBtn);
            return true;
        }
        return false;
    }

    protected void removeControl(IPlayerBtn control) {
        // Ignores null buttons and a missing controller, so callers can pass fields that may not
        // be set.
        if (videoView != null && videoView.getDefaultController() != null && control != null) {
            videoView.getDefaultController().removePlayerBtn(control);
        }
    }

    protected boolean addExtLayer(ExtLayer layer) {
        // Returns false and drops the layer when the video view has no default controller.
        if (videoView != null && videoView.getDefaultController() != null) {
            videoView.getDefaultController().addExtLayer(layer);
            return true;
        }
        return false;
    }

    @Override
    public void updateScreenState(boolean changed, int screenMode, int videoMode) {
        // A changed screen state hides danmaku; an unchanged one shows it unless full screen is
        // locked by multi-vision. Gift cards are visible only when unchanged and gift effects are
        // enabled. The report always uses LANDSCAPE.
        if (videoView != null) {
            videoView.updateScreenState(changed, screenMode, videoMode);
        }
        if (danmakuController != null) {
            if (changed) {
                danmakuController.hide();
            } else if (!LiveRoomManager.getInstance().isFullScreenLocked()) {
                danmakuController.show();
            }
        }

        if (giftCardLayout != null) {
            if (!changed && LiveRoomManager.getInstance().isGiftEffectEnabled()) {
                giftCardLayout.setVisibility(View.VISIBLE);
            } else {
                giftCardLayout.setVisibility(View.GONE);
            }
        }
        StatsReporter.reportScreenMode(ScreenMode.LANDSCAPE, true);
    }

    @Override
    public void onRoomInfo(final LiveRoomInfo res, boolean fromRefresh) {
        // The flag is set and the provider and singleton are updated even for null info, which
        // onError relies on to clear room data before the error mask is shown.
        roomInfoLoaded = true;

        if (roomDataProvider != null) {
            roomDataProvider.onRoomLoaded(res, fromRefresh);
            LiveRoomManager.getInstance().setChatView(roomDataProvider.getChatView());
        }

        LiveRoomManager.getInstance().updateRoomInfo(liveId, res);

        if (res == null) {
            return;
        }

        checkRoomStatus(res);

        // Second-screen rooms move to portrait-full after 500 ms (via portrait when landscape) and
        // then show the end mask and adjust the window for statuses 2, 5, 7 and 8.
        if (res.getPlayInfo().isSecondScreenType() && !videoView.getScreenMode().isPortraitFull()) {
            if (videoView.getScreenMode().isLandscape()) {
                videoView.setScreenMode(ScreenMode.PORTRAIT);
            }

            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoView.setScreenMode(ScreenMode.PORTRAIT_FULL);
                    if (res.getProgramInfo().getPlayStatus() == 2
                            || res.getProgramInfo().getPlayStatus() == 5
                            || res.getProgramInfo().getPlayStatus() == 7
                            || res.getProgramInfo().getPlayStatus() == 8) {
                        videoView.getDefaultController().showMask(new EndMask());
                        DolbyUtils.updateWindow(((Activity) roomDataProvider).getWindow(), false, true);
                    }
                }
            }, 500L);
        }

        updateScreenRecordFlag();

        RoomConfigManager.getInstance().loadConfig(hostActivity, streamId, LiveRoomManager.getInstance().getLiveRoomInfo().getCwVersion());

        // When the gift module is on, the gift panel manager is initialised and the provider shows
        // the panel under the tabs before components are built.
        if (LiveRoomManager.getInstance().isGiftModuleEnabled()) {
            GiftPanelManager.getInstance().init(hostActivity);
            roomDataProvider.showUnderTabGiftPanel();
        }

        setupRoomComponents(res);
        scheduleRefresh();

        EffectShowManager.getInstance().setForceHidden(!LiveRoomManager.getInstance().isGiftEffectEnabled());

        // Chat, tab data, web widgets and the attach and config requests start 2 seconds later,
        // after components and the pending control rebuild have been queued.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LiveRoomManager.getInstance().isChatEnabled()) {
                    if (chatView == null) {
                        chatView = new ChatController(hostActivity);
                    }
                    chatView.setPositions(getChatPositions());
                    chatView.setChatId(res.getChatInfo().getChatId());
                    chatView.start();
                }

                NotificationCenter.getInstance().dispatchNotification(R.id.NID_TAB_INIT_VIEW_AND_DATA);

                if (interactPanel != null) {
                    interactPanel.refreshWidgets();
                    if (res.getSwitcher().isWebViewEnabled()) {
                        interactPanel.loadWidgets(roomId);
                    }
                }

                LiveRoomRequests.loadInitialAttach(LiveRoomManager.getInstance().getLiveRoomInfo().getAdvicedAttaches(), false);

                LiveRoomRequests.loadRoomConfig(LiveRoomManager.getInstance().getSessionId(),
                        LiveRoomManager.getInstance().getLiveRoomInfo(), hostActivity);
            }
        }, 2000L);

        // The coupon listener is added for shopping rooms and removed otherwise, so switching to a
        // non-shopping room stops coupon dialogs.
        ProgramInfo programInfo = LiveRoomManager.getInstance().getProgramInfo();
        if (programInfo != null && programInfo.isShoppingRoom()) {
            ChatManager.getInstance().addListener(1107, msgListener);
        } else {
            ChatManager.getInstance().removeListener(1107, msgListener);
        }

        bottomController.onProgramInfo(programInfo);
        // Theme polling starts only when the intent asked for it; releaseRoom turns the flag off.
        if (syncThemeEnabled) {
            startThemeSync();
        }
    }

    protected void setupRoomComponents(LiveRoomInfo info) {
        // The fan guide handler exists only for hosts, presenters or rooms with the fan system;
        // otherwise any existing one is released, which also stops its guides.
        if (LiveRoomManager.getInstance().isHostOrPresenter() || info.getSwitcher().isFansSystemEnable()) {
            if (fansManager == null) {
                fansManager = new FansGuideHandler(hostActivity);
            }
            fansManager.init(info);
        } else {
            if (fansManager != null) {
                fansManager.release();
                fansManager = null;
            }
        }
        if (interactPanel == null) {
            if (roomDataProvider != null) {
                interactPanel = roomDataProvider.getBannerView(info);
                interactPanel.setVisible(movieStarted && !adPlaying);
            }
        }
        PlayInfo playInfo = info.getPlayInfo();
        if (playInfo != null) {
            // Tabs and the side panel are created once for non-second-screen rooms; the tabs show
            // loading while a side panel exists.
            if (!playInfo.isSecondScreenType()) {
                if (roomDataProvider != null) {
                    if (tabHost == null) {
                        tabHost = roomDataProvider.createRoomView(info);
                    }
                    if (mediaHelper == null) {
                        mediaHelper = roomDataProvider.getSidePanel(info);
                    }
                    if (mediaHelper != null) {
                        tabHost.setLoading(true);
                    } else {
                        tabHost.setLoading(false);
                    }
                }
            }
            // Multi-show rooms make the mask layer clickable: a click disables further clicks,
            // hides the mask, toggles the channel panel and reports the action. Closing the panel
            // re-enables clicks and shows a pending mask again. Other rooms destroy any existing
            // channel panel.
            if (playInfo.isMultiShow() && roomDataProvider != null) {
                if (multiChannelPopup == null) {
                    multiChannelPopup = roomDataProvider.getGiftLayer(info);
                }
                final MaskLayerManager maskLayerManager = videoView.getDefaultController().getMaskLayerManager();
                maskLayerManager.setClickEnabled(true);
                maskLayerManager.setOnMaskClickListener(new MaskLayerManager.OnMaskClickListener() {
                    @Override
                    public void onMaskClick() {
                        maskLayerManager.setClickEnabled(false);
                        maskLayerManager.hide();
                        NotificationCenter.getInstance().dispatchNotification(R.id.NID_MULTI_CHANNEL_TOGGLE);
                        StatsReporter.BlockClickBuilder builder = new StatsReporter.BlockClickBuilder("player");
                        builder.setBlock("full_screen");
                        builder.putParam("rseat", "multi_camera");
                        StatsReporter.reportAction(builder.build());
                    }
                });
                multiChannelPopup.setDismissListener(new PanelDismissListener() {
                    @Override
                    public void onDismiss() {
                        maskLayerManager.setClickEnabled(true);
                        if (maskLayerManager.hasPendingMask()) {
                            maskLayerManager.show();
                        }
                    }
                });
            } else {
                if (multiChannelPopup != null) {
                    multiChannelPopup.onDestroy();
                    multiChannelPopup = null;
                }
            }
        }
        // The bottom controller layer is created once and bound to the default controller.
        if (bottomLayer == null) {
            bottomLayer = new ControllerLayer(hostActivity, videoView.getDefaultController());
        }
    }

    /**
     * Decides what the room shows after attach data arrives or entry rights are not checked. With
     * show-style info the order is: passed end time shows the end page; denied entry shows the
     * no-permission page; a future pre-page time shows the portrait fragment; otherwise it plays
     * (unless from resume) and schedules the end page.
     */
    private void handleInitialAttach(final LiveRoomInfo info, InitialAttachInfo initialAttach) {
        if (info != null) {
            if (hostActivity != null && hostActivity instanceof SimpleLiveRoomActivity) {
                SimpleLiveRoomActivity activity = ((SimpleLiveRoomActivity) hostActivity);
                if (initialAttach != null && !initialAttach.isReqFromResume()) {
                    activity.dismissTransientDialogs();
                }
                ShowStyleInfo showStyleInfo = info.getShowStyleInfo();
                String url = "";
                if (showStyleInfo != null) { // 优先展示视频播放结束页
                    if (showStyleInfo.playEndPageTime > 0L
                            && ApiServiceFactory.getServerTime() * 1000L > showStyleInfo.playEndPageTime) {
                        activity.showWebFragment(showStyleInfo.playEndPage);
                    } else if (initialAttach != null && !initialAttach.isPermitEntry()) { // 没有权限时跳转无权限页面
                        AuthorityInfo authorityInfo = info.getAuthorityInfo();
                        if (authorityInfo != null) {
                            url = authorityInfo.playUnPassPage;
                        }
                        // The no-permission page is opened only if no web mask fragment is
                        // attached, so repeated attach responses do not stack pages.
                        if (hostActivity.getSupportFragmentManager()
                                .findFragmentByTag("WEB_MASK_FRAGMENT") == null) {
                            activity.showWebFragment(url);
                        }
                    } else if (showStyleInfo.playPrePageTime > 0L
                            && ApiServiceFactory.getServerTime() * 1000L < showStyleInfo.playPrePageTime) {
                        activity.showPortraitFragment();
                    } else {
                        if (initialAttach == null || !initialAttach.isReqFromResume()) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    play(info.getProgramInfo().getQpId());
                                }
                            });
                        }
                        scheduleEndPage();
                    }
                } else if (initialAttach != null) {
                    if (!initialAttach.isPermitEntry()) { // 没有权限时跳转无权限页面
                        AuthorityInfo authorityInfo = info.getAuthorityInfo();
                        if (authorityInfo != null) {
                            url = authorityInfo.playUnPassPage;
                        }
                        if (hostActivity.getSupportFragmentManager()
                                .findFragmentByTag("WEB_MASK_FRAGMENT") == null) {
                            activity.showWebFragment(url);
                        }
                    } else if (!initialAttach.isReqFromResume()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                play(info.getProgramInfo().getQpId());
                            }
                        });
                    }
                } else {
                    // Reached from checkRoomStatus with no attach data. It plays only if the
                    // room's qpId differs from the one switchRoom already played: with pendingQpId
                    // -1 the play is immediate, with pendingQpId 5 and qpId 7 it waits 3000 ms,
                    // and with equal ids nothing happens.
                    long qpId = info.getProgramInfo().getQpId();
                    long pending = pendingQpId;
                    if (qpId != pending) {
                        int delay = pending > 0L ? 3000 : 0;
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                play(info.getProgramInfo().getQpId());
                            }
                        }, delay);
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses to adjust the play data and config; a null config builder yields a null
     * config.
     */
    protected Pair<LivePlayData, PlayerConfig> buildPlayPair(LivePlayData.Builder builder, PlayerConfig.Builder pcBuilder) {
        return new Pair<>(builder.build(), pcBuilder != null ? pcBuilder.build() : null);
    }

    @Override
    public void play(long liveId) {
        // Vision -1 makes buildPlayExtra use the player's current vision.
        playVision(liveId, -1);
    }

    public void playVision(long liveId, int visionId) {
        // Non-positive ids are ignored. Without play info the defaults are a 2000 buffer size, ad
        // flag 0, no replay and not vertical; with it, the ad flag is 0 when ads are shown and 17
        // otherwise.
        if (videoView != null && liveId > 0L) {
            PlayInfo playInfo = LiveRoomManager.getInstance().getPlayInfo();
            int adFlag;
            boolean canReplay;
            boolean isVertical;
            long bufferSize;
            if (playInfo != null) {
                adFlag = playInfo.isShowAd() ? 0 : 17;
                bufferSize = playInfo.getBufferSize();
                canReplay = playInfo.isCanReplay();
                isVertical = playInfo.isSecondScreenType();
            } else {
                bufferSize = 2000L;
                adFlag = 0;
                canReplay = false;
                isVertical = false;
            }

            // The stored code rate preference defaults to 8 when none is saved.
            int currentCodeRate = PreferenceUtils.getInt(hostActivity, "com.velreren.zt.live.DEFAULT_CODE_RATE_VALUE", 8);

            LivePlayData.Builder roomInfoBuilder = new LivePlayData.Builder();
            roomInfoBuilder.setLiveId(String.valueOf(liveId));
            roomInfoBuilder.setCodeRate(currentCodeRate);
            roomInfoBuilder.setPlayType(0);
            roomInfoBuilder.setAdFlag(adFlag);

            String backStr = buildPlayExtra(visionId);
            if (!TextUtils.isEmpty(backStr)) {
                roomInfoBuilder.setExtra(backStr);
            }
            int playStatus = -1;
            if (LiveRoomManager.getInstance().getProgramInfo() != null) {
                playStatus = LiveRoomManager.getInstance().getProgramInfo().getPlayStatus();
            }
            PlayerFlags pf = new PlayerFlags(); // 全屏播放器播放参数flags
            pf.presetFullPlay();
            PlayerFlags pBPFlags = new PlayerFlags(); // 后台播放参数flags
            pBPFlags.presetBackPlay();
            PlayerFlags pPopupFlags = new PlayerFlags(); // 浮层播放参数flags
            pPopupFlags.presetPopup();
            PlayerConfig.Builder pcBuilder = new PlayerConfig.Builder();
            pcBuilder.setUseBackPlay(JumpDataHolder.getFeatureSwitcher().isFucSwitcher_BackPlay());
            // Time shift needs replay permission and a status other than 3; live mode is off only
            // for status 4. Foreground and back-play flags get the same rules, while popup flags
            // disable the bars, gestures, danmaku, settings and live mode and allow closing.
            pf.setTimeShift(canReplay && playStatus != 3);
            pf.setLiveMode(playStatus != 4);
            pcBuilder.setPlayFlags(pf.build());
            pBPFlags.setTimeShift(canReplay && playStatus != 3);
            pBPFlags.setLiveMode(playStatus != 4);
            pcBuilder.setBackPlayFlags(pBPFlags.build());
            pPopupFlags.setTopBarEnabled(false);
            pPopupFlags.setGestureEnabled(false);
            pPopupFlags.setDanmakuEnabled(false);
            pPopupFlags.setSettingsEnabled(false);
            pPopupFlags.setBottomBarEnabled(false);
            pPopupFlags.setLiveMode(false);
            pPopupFlags.setCloseEnabled(true);
            pcBuilder.setPopupFlags(pPopupFlags.build());
            pcBuilder.setBufferSize(bufferSize);
            // Auto-replay is turned off before starting a new play if the current one is still
            // playing.
            if (videoView.getCurrentState() != null && videoView.getCurrentState().isPlaying()) {
                videoView.setAutoReplay(false);
            }

            if (isVertical) {
                roomInfoBuilder.setScreenType(1);
            }
            Pair<LivePlayData, PlayerConfig> parameter = buildPlayPair(roomInfoBuilder, pcBuilder);

            // Marks the launch timer, then starts playback and requests audio focus, so focus is
            // held whenever a new play begins.
            LaunchTimer.markWindowFocus(System.currentTimeMillis());
            videoView.startPlay(parameter.first, parameter.second);
            requestAudioFocus();
        }
    }

    /**
     * Always includes stretch_chase_rt 1. A visionId of 0 or more is sent as is: 2 gives
     * {"stretch_chase_rt":1,"LiveViewPoint":{"visionId":2}}. A negative id copies the player's
     * current vision and its mix flag, or adds no view point. JSON errors are printed and the
     * partial object is returned.
     */
    protected String buildPlayExtra(int visionId) {
        JSONObject object = new JSONObject();
        try {
            object.put("stretch_chase_rt", 1);

            if (visionId >= 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("visionId", visionId);
                object.put("LiveViewPoint", jsonObject);
            } else {
                MultiViewItem item = videoView.getLivePlayer().getCurVision();
                if (item != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("visionId", item.getVisionId());
                    jsonObject.put("isMix", item.isMix() ? 1 : 0);
                    object.put("LiveViewPoint", jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    public void setRoomEventListener(RoomEventListener listener) {
        roomListener = listener;
    }

    public void initMultiVisionManager(FrameLayout layout) {
        if (multiVisionManager == null) {
            // Created only on first call, so later calls with another layout keep the first
            // manager.
            multiVisionManager = new MultiVisionManager(hostActivity, layout);
        }
    }

    public String changeVision(int visionId, boolean release) {
        // Returns the panel's result, or null when no multi-vision layer exists yet.
        if (multiVisionPanel != null) {
            return multiVisionPanel.changeVision(visionId, release);
        }

        return null;
    }

    private void showMultiVisionGuides(MultiVisionInfo multiVisionInfo) {
        // Guides appear only for multi-vision info and only while the matching preference flag is
        // still false; the portrait guide sits in the panel's portrait container and the landscape
        // guide binds to the landscape container.
        if (videoView != null && multiVisionPanel != null) {
            // 竖屏引导
            boolean portGuideShown = PreferenceUtils.getBoolean(hostActivity, "KEY_PORT_GUIDE_SHOWN", false);
            if (multiVisionInfo != null && multiVisionInfo.isMultiVision() && !portGuideShown) {
                portGuideView = new PortGuideView();
                portGuideView.setContainer(multiVisionPanel.getPortraitContainer());
                videoView.getDefaultController().addExtLayer(portGuideView);
            }

            // 横屏引导
            boolean landGuideShown = PreferenceUtils.getBoolean(hostActivity, "KEY_LAND_GUIDE_SHOWN", false);
            if (multiVisionInfo != null && multiVisionInfo.isMultiVision() && !landGuideShown) {
                landGuideView = new LandGuideView();
                landGuideView.bindView((View) multiVisionPanel.getLandscapeContainer());
                landGuideView.setContainer(multiVisionPanel.getMultiVisionContainer());
                videoView.getDefaultController().addExtLayer(landGuideView);
            }
        }
    }

    /**
     * Loader state resets need no action here.
     */
    @Override
    public void onStateReset() {
    }

    @Override
    public boolean onVersionUpdate(VersionInfo renewInfo) {
        // Returning false leaves version updates to the caller.
        return false;
    }

    @Override
    public void onError(String reason) {
        // Passing null info lets the provider and singleton drop room data first, then the error
        // mask shows the reason with its retry hook.
        onRoomInfo(null, false);
        videoView.getDefaultController().showMask(new ErrorMask(reason, true));
    }

    public int[] getChatPositions() {
        // Hook for subclasses: the value is passed to the chat controller when chat starts, and
        // this returns null.
        return null;
    }
}
