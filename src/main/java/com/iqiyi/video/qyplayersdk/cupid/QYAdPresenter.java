/*
 * Drives one player's ads from the ad engine's slot JSON. onPlay opens an engine page, and its vv
 * id keys the delegates registered for it. onSlotReady sorts each slot into the pre-roll queue,
 * the pause ad, the overlay queue or the content view. The roll state (adPlaying, adPaused, the
 * current ad and its seconds left) is shared by the main-thread countdown, the roll ad view's UI
 * events and the skip and close reports. Ad views are inflated lazily into the ad parent, so
 * setAdParent must come before slots arrive. release undoes the page and the observer the
 * constructor added.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.commonverlay.CommonOverlayAdViewManager;
import com.iqiyi.video.adview.content.ContentAdManager;
import com.iqiyi.video.adview.pause.PauseAdViewManger;
import com.iqiyi.video.adview.roll.PhoneRollAdView;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.AdPresenterProvider;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PipAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;

import org.velreren.android.corejar.common.model.ADCallback;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad side of one player. For each play it opens an ad page at the ad engine and takes the
 * slots the engine hands over (slot JSON: {"slotType": 0 pre-roll, 2 pause, 3 overlay or 4 content, "ads": [ad, ...]}).
 * A content ad shows its H5 creative in the content ad view over the video. A pause ad waits for
 * the film to be paused: it shows over the paused film and goes when the film plays on. Overlay
 * ads show over the playing film (after a pre-roll, if one holds it) until they end or are closed. A pre-roll
 * holds the film back: its ads show one after another in the roll ad view over the video, each
 * counted down second by second from its duration (the system core plays no ad stream, so the
 * countdown stands for it) and reported complete at its end; a skip ends the ad at once. When the
 * last ad ends the film starts.
 */
public class QYAdPresenter implements IQYAd, PlayerAdPresenter, AdEventListener,
        CupidAdEventReporter.AdEventObserver {
    /** What the player does while a roll ad holds the film. */
    public interface RollAdHost {
        /** The last roll ad ended: the film may start. */
        void onRollAdEnd();

        /** A roll ad started: the loading view gives way to it. */
        void onRollAdStart();
    }

    /**
     * Slot type values carried in the slot JSON; onSlotReady ignores any other value.
     */
    private static final int SLOT_TYPE_PRE_ROLL = 0;
    private static final int SLOT_TYPE_PAUSE = 2;
    private static final int SLOT_TYPE_OVERLAY = 3;
    private static final int SLOT_TYPE_CONTENT = 4;
    private static final String TAG = "{QYAdPresenter}";

    private final Context context;
    private final RollAdHost host;
    /**
     * Main-looper handler, so the countdown and the deferred skip and close handling both run on
     * the main thread, where the views are touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pre-roll ads not yet shown, in slot order; showNextAd takes them from the head.
     */
    private final ArrayDeque<CupidAD<PreAD>> pendingAds = new ArrayDeque<>();
    private PlayerApi playerApi;
    private ViewGroup adParent;
    private View rollContainer;
    private PhoneRollAdView rollAdView;
    private ContentAdManager contentAdManager;
    private PauseAdViewManger pauseAdManager;
    private CupidAD<PauseAdCreative> pauseAd;
    private CommonOverlayAdViewManager overlayAdManager;
    /**
     * Overlays held back while a roll ad plays; they are shown when the roll ends and the film
     * starts.
     */
    private final ArrayDeque<CupidAD<CupidCreative>> pendingOverlays = new ArrayDeque<>();
    private final AdPresenterProvider presenterProvider = new AdPresenterProvider();
    private CupidAD<PreAD> currentAd;
    private int vvId;
    private CupidPlayData cupidPlayData;
    /**
     * Whole seconds left of the current roll ad; tick counts it down, and it is returned both as
     * the remaining time and as the countdown.
     */
    private int remainingSeconds;
    private boolean adPlaying;
    private boolean adPaused;
    /**
     * True only when onActivityPause paused a running ad, so onActivityResume plays on only what
     * the background paused, not an ad the user paused.
     */
    private boolean pausedByActivity;
    private boolean adMuted;
    /**
     * Set to 101 when a roll starts and to 102 when it ends; the roll ad view can also set it
     * through setAdState.
     */
    private int adState;

    /**
     * Runs once a second while a roll ad shows. Each run takes one second off unless the ad is
     * paused, and at 0 it finishes the ad as complete instead of posting itself again. Example: a
     * 3000 ms ad starts at 3 and completes on the third run, about 3 s after it showed.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A run still queued after the roll ended stops here and does not repost itself.
            if (!adPlaying) {
                return;
            }
            if (!adPaused) {
                remainingSeconds--;
                if (remainingSeconds <= 0) {
                    remainingSeconds = 0;
                    onAdFinished(AdEvent.AD_EVENT_COMPLETE);
                    return;
                }
                // The view is refreshed only while seconds remain; at 0 the ad ends instead.
                rollAdView.updateAdProgress();
            }
            // A paused ad keeps the loop alive without counting, so resuming needs no new post.
            handler.postDelayed(this, 1000L);
        }
    };

    public QYAdPresenter(Context context, RollAdHost host) {
        this.context = context;
        this.host = host;
        // Stays registered for the presenter's whole life; release removes it.
        CupidAdEventReporter.addObserver(this);
    }

    /**
     * Passed to each ad view and manager when it is created, so it must be set before the first
     * slot arrives.
     */
    public void setPlayerApi(PlayerApi playerApi) {
        this.playerApi = playerApi;
    }

    /** Where the ad views go: the player's own view group, over the video surface. */
    public void setAdParent(ViewGroup parent) {
        if (adParent == parent) {
            return;
        }
        // If the roll container was already inflated, it moves from the old parent to the new one
        // with a full-size layout.
        if (rollContainer != null) {
            if (adParent != null) {
                adParent.removeView(rollContainer);
            }
            if (parent != null) {
                parent.addView(rollContainer, matchParent());
            }
        }
        adParent = parent;
    }

    @Override
    public void onPlay(String videoId) {
        // Ends any roll of the previous play without telling the host, so the film is not started
        // for it; queued pre-rolls are dropped too.
        endRoll(false);
        pauseAd = null;
        if (pauseAdManager != null) {
            pauseAdManager.hideAdView();
        }
        // The previous play's overlays and pause ad must not show over the new one.
        pendingOverlays.clear();
        if (overlayAdManager != null) {
            overlayAdManager.release();
        }
        // The engine's new page id replaces the old one, which updateCurrentVvId closes.
        updateCurrentVvId(Cupid.initCupidPage(videoId));
    }

    @Override
    public void updateCurrentVvId(int newVvId) {
        // 0 means no page is open; the same id again stays open and is only registered again.
        if (vvId != 0 && vvId != newVvId) {
            Cupid.uninitCupidPage(vvId);
        }
        vvId = newVvId;
        // Both delegates are keyed by the vv id, so slots and callbacks reach this presenter only
        // for its current page.
        Cupid.registerJsonDelegate(vvId, new CupidJsonDelegate(this));
        Cupid.registerAdCallbackDelegate(vvId, this::onAdCallBack);
    }

    /** What the ad engine says its ads ask for: a roll ad's guide (its ad id as the data). */
    public void onAdCallBack(int type, String message) {
        // Acts only while a roll ad shows; the message is read as an int ad id for the view.
        if (type == ADCallback.AdCallbackShowPreAdGuide.getValue() && rollAdView != null && adPlaying) {
            rollAdView.onAdCallbackShowPreAdGuide(Integer.parseInt(message));
        }
    }

    @Override
    public int getCurrentVvId() {
        return vvId;
    }

    @Override
    public void setCupidPlayData(CupidPlayData playData) {
        this.cupidPlayData = playData;
    }

    @Override
    public void setAdMute(boolean mute, boolean fromUser) {
        // Whether the user asked does not matter here; only the flag read by isAdMuted and
        // getAdVolume changes.
        setAdMuted(mute);
    }

    @Override
    public void onSlotReady(String json) {
        // Without a parent no ad view can be added, so the whole slot is dropped, not kept for
        // later.
        if (adParent == null) {
            return;
        }
        int slotType;
        try {
            JsonObject slot = JsonParser.parseString(json).getAsJsonObject();
            // A slot without slotType becomes -1 and matches no branch.
            slotType = slot.has("slotType") ? slot.get("slotType").getAsInt() : -1;
            if (slotType == SLOT_TYPE_PRE_ROLL) {
                List<CupidAD<PreAD>> ads = new Gson().fromJson(slot.get("ads"), new TypeToken<List<CupidAD<PreAD>>>() {
                }.getType());
                onPreRollSlot(ads);
            } else if (slotType == SLOT_TYPE_PAUSE) {
                List<CupidAD<PauseAdCreative>> ads = new Gson().fromJson(slot.get("ads"), new TypeToken<List<CupidAD<PauseAdCreative>>>() {
                }.getType());
                // Only the first ad of a pause slot is kept; a later pause slot replaces it, and
                // an empty one clears it.
                pauseAd = ads == null || ads.isEmpty() ? null : ads.get(0);
            } else if (slotType == SLOT_TYPE_OVERLAY) {
                List<CupidAD<CupidCreative>> ads = new Gson().fromJson(slot.get("ads"), new TypeToken<List<CupidAD<CupidCreative>>>() {
                }.getType());
                onOverlaySlot(ads);
            } else if (slotType == SLOT_TYPE_CONTENT) {
                List<CupidAD<PipAdData>> ads = new Gson().fromJson(slot.get("ads"), new TypeToken<List<CupidAD<PipAdData>>>() {
                }.getType());
                onContentSlot(ads);
            }
        } catch (RuntimeException e) {
            // A slot that is not a JSON object, has a non-numeric slotType, or has ads that do not
            // fit the model throws a RuntimeException subclass; it is logged here and skipped.
            PlayerLog.error("PLAY_SDK_AD_CORE", TAG, " bad slot ", json, " ", e);
        }
    }

    private void onContentSlot(List<CupidAD<PipAdData>> ads) {
        // Only the first ad is used, and only when it has a creative.
        if (ads == null || ads.isEmpty() || ads.get(0).getCreativeObject() == null) {
            return;
        }
        // The content view is inflated once and reused for every later content slot.
        if (contentAdManager == null) {
            View contentRoot = LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_module_ad_content, adParent, false);
            adParent.addView(contentRoot, matchParent());
            contentAdManager = new ContentAdManager(context, (ViewGroup) contentRoot, playerApi, new AdScheduler(), false);
            contentAdManager.setPresenter(this);
        }
        contentAdManager.updateAdModel(false, ads.get(0));
    }

    private void onOverlaySlot(List<CupidAD<CupidCreative>> ads) {
        if (ads == null) {
            return;
        }
        for (CupidAD<CupidCreative> ad : ads) {
            // Ads without a creative are dropped.
            if (ad.getCreativeObject() != null) {
                pendingOverlays.add(ad);
            }
        }
        // While a roll ad holds the film the overlays wait; endRoll(true) shows them.
        if (!adPlaying) {
            showOverlays();
        }
    }

    /** The overlays waiting (for the film) show over it. */
    private void showOverlays() {
        if (pendingOverlays.isEmpty() || adParent == null) {
            return;
        }
        if (overlayAdManager == null) {
            View overlayRoot = LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay_container, adParent, false);
            adParent.addView(overlayRoot, matchParent());
            overlayAdManager = new CommonOverlayAdViewManager(context, (ViewGroup) overlayRoot, playerApi, new AdScheduler());
            overlayAdManager.setPresenter(this);
        }
        CupidAD<CupidCreative> ad;
        // Drains the queue, so each waiting overlay goes to the manager exactly once.
        while ((ad = pendingOverlays.poll()) != null) {
            overlayAdManager.updateAdModel(false, false, ad, 1);
        }
    }

    /** The film was paused: the play's pause ad shows over it. */
    public void onVideoPause() {
        // Nothing shows unless the current play's slot gave a pause ad with a creative.
        if (pauseAd == null || pauseAd.getCreativeObject() == null || adParent == null) {
            return;
        }
        if (pauseAdManager == null) {
            View pauseRoot = LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_module_ad_pause_root, adParent, false);
            adParent.addView(pauseRoot, matchParent());
            pauseAdManager = new PauseAdViewManger(context, (ViewGroup) pauseRoot, playerApi, new AdScheduler(), false);
            pauseAdManager.setPresenter(this);
        }
        // The same ad is handed over at every pause, so it shows again at each pause of the play.
        pauseAdManager.updateAdModel(pauseAd, 1);
    }

    /** The film plays on: the pause ad goes. */
    public void onVideoResume() {
        if (pauseAdManager != null) {
            pauseAdManager.showOrHidenAdView(false);
        }
    }

    /** Whether a pause ad shows over the film. */
    public boolean isPauseAdShowing() {
        return pauseAdManager != null && pauseAdManager.isShow();
    }

    private void onPreRollSlot(List<CupidAD<PreAD>> ads) {
        if (ads == null) {
            return;
        }
        for (CupidAD<PreAD> ad : ads) {
            // Ads without a creative are skipped; a slot that arrives while a roll plays only
            // lengthens the queue.
            if (ad.getCreativeObject() != null) {
                pendingAds.add(ad);
            }
        }
        // Example: a slot of two ads with creatives, arriving while no roll plays, starts the roll
        // at once with the first ad.
        if (!adPlaying && !pendingAds.isEmpty()) {
            startRoll();
        }
    }

    @Override
    public void onAdReady(int eventType) {
    }

    private void startRoll() {
        // The roll view and its container are inflated on the first roll and reused afterwards;
        // they are hidden between rolls.
        if (rollAdView == null) {
            rollContainer = LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_module_ad_pre, adParent, false);
            adParent.addView(rollContainer, matchParent());
            rollAdView = new PhoneRollAdView(context, adParent, rollContainer, playerApi, this, false, 0, 0);
            rollAdView.setAdContainerGroup(adParent);
        }
        adPlaying = true;
        adPaused = false;
        adState = 101;
        // The host is told before the first ad shows.
        host.onRollAdStart();
        showNextAd();
    }

    private void showNextAd() {
        currentAd = pendingAds.poll();
        // Empty queue: the roll ends and the film is started.
        if (currentAd == null) {
            endRoll(true);
            return;
        }
        // Rounds the ad's duration in ms up to whole seconds, at least 1. Example: 4500 ms gives
        // (4500 + 999) / 1000 = 5, and a duration of 0 or below gives 1.
        remainingSeconds = Math.max(1, (currentAd.getDuration() + 999) / 1000);
        rollContainer.setVisibility(View.VISIBLE);
        rollAdView.setAdData(currentAd, true);
        // Removed first so only one countdown runs, even if the previous ad's tick is still
        // queued.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000L);
    }

    /** The ad that shows ended (played out, skipped or closed): the next one shows, or the roll ends. */
    private void onAdFinished(AdEvent event) {
        handler.removeCallbacks(tick);
        // Only a played-out ad is reported complete to the engine; a skip or close comes from the
        // view's own report.
        if (event == AdEvent.AD_EVENT_COMPLETE && currentAd != null) {
            Cupid.onAdEvent(currentAd.getAdId(), event.value());
        }
        showNextAd();
    }

    private void endRoll(boolean startFilm) {
        // The queue and countdown are cleared even when no roll plays, so onPlay and release leave
        // no stale ad behind.
        handler.removeCallbacks(tick);
        pendingAds.clear();
        currentAd = null;
        remainingSeconds = 0;
        // The rest runs once per roll; a second call finds adPlaying false and stops here.
        if (!adPlaying) {
            return;
        }
        adPlaying = false;
        adState = 102;
        if (rollAdView != null) {
            rollAdView.hideAdViews();
            rollAdView.onPreAdEnd();
        }
        if (rollContainer != null) {
            rollContainer.setVisibility(View.GONE);
        }
        // Only a roll that played out starts the film and the held overlays; onPlay and release
        // end the roll with false.
        if (startFilm) {
            host.onRollAdEnd();
            showOverlays();
        }
    }

    /**
     * A skip or close of the showing ad, reported by its view, ends it once the view has done
     * with the click (as the engine and core answer the report, after it).
     */
    @Override
    public void onAdEvent(final int adId, final AdEvent event) {
        // Other events are left to their views.
        if (event != AdEvent.AD_EVENT_SKIP && event != AdEvent.AD_EVENT_CLOSE) {
            return;
        }
        // Posted so the view finishes its own click handling first; by then the check drops a
        // report for an ad that is no longer current or a roll that has already ended.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adPlaying && currentAd != null && currentAd.getAdId() == adId) {
                    onAdFinished(event);
                }
            }
        });
    }

    @Override
    public boolean isAdPlaying() {
        return adPlaying;
    }

    public boolean isAdPaused() {
        return adPaused;
    }

    @Override
    public int getAdRemainingTime() {
        return remainingSeconds;
    }

    /** The length (ms) of the roll ad that shows, 0 when none does. */
    public long getAdDuration() {
        // In ms, while getAdRemainingTime is in seconds.
        return currentAd == null ? 0 : currentAd.getDuration();
    }

    /** The page went to the background: the roll ad pauses with it (its view shows it paused). */
    public void onActivityPause() {
        if (overlayAdManager != null) {
            overlayAdManager.onActivityPause();
        }
        if (pauseAdManager != null) {
            pauseAdManager.onActivityPause();
        }
        if (rollAdView != null && adPlaying) {
            // Marked only if the ad was running, so a pause the user made is still in place after
            // the page comes back.
            pausedByActivity = !adPaused;
            adPaused = true;
            rollAdView.onActivityPause();
        }
    }

    /** Back in the foreground: a roll ad the background paused plays on. */
    public void onActivityResume() {
        if (overlayAdManager != null) {
            overlayAdManager.onActivityResume();
        }
        if (pauseAdManager != null) {
            pauseAdManager.onActivityResume();
        }
        if (rollAdView != null && adPlaying) {
            // Plays on only what the background paused; a user pause stays.
            if (pausedByActivity) {
                adPaused = false;
            }
            pausedByActivity = false;
            rollAdView.onActivityResume();
        }
    }

    @Override
    public void release() {
        // false: releasing must not start the film.
        endRoll(false);
        if (contentAdManager != null) {
            contentAdManager.release();
        }
        if (pauseAdManager != null) {
            pauseAdManager.release();
        }
        if (overlayAdManager != null) {
            overlayAdManager.release();
        }
        // 0 marks that no page is open, so a later release does not close a page twice.
        if (vvId != 0) {
            Cupid.uninitCupidPage(vvId);
            vvId = 0;
        }
        if (rollAdView != null) {
            rollAdView.release();
        }
        // Undoes the registration made in the constructor.
        CupidAdEventReporter.removeObserver(this);
    }

    // ---- what the roll ad view asks of its presenter ----

    /**
     * 2 plays the ad on, 3 pauses it, 7 and 11 are clicks (11 only tells; 7 opens the landing
     * page), 1 and 8 ask for the half or full screen, which the app's player decides.
     */
    @Override
    public boolean adUIEvent(int eventType, PlayerCupidAdParams adParams) {
        // The adPaused set here is what tick reads: 3 stops the countdown and 2 lets it run again.
        switch (eventType) {
            case 2:
                adPaused = false;
                return true;
            case 3:
                adPaused = true;
                return true;
            case 7:
                return CupidClickEvent.onAdClicked(context, adParams, playerApi);
            case 11:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean adUIEventWithMapParams(int eventType, Map<String, Object> value) {
        return false;
    }

    @Override
    public boolean onAdClicked(PlayerCupidAdParams adParam) {
        return CupidClickEvent.onAdClicked(context, adParam, playerApi);
    }

    @Override
    public Activity getActivity() {
        // Walks the ContextWrapper chain to the first Activity; returns null when the context is
        // not inside one.
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    @Override
    public boolean isAdMuted() {
        return adMuted;
    }

    public void setAdMuted(boolean muted) {
        adMuted = muted;
    }

    @Override
    public float getAdVolume() {
        // Full volume or silent, with no level in between.
        return adMuted ? 0f : 1f;
    }

    @Override
    public int getAdState() {
        return adState;
    }

    @Override
    public void setAdState(int adState) {
        this.adState = adState;
    }

    @Override
    public int getAdCountDown() {
        return remainingSeconds;
    }

    @Override
    public float getAdProgress() {
        // With no ad, or a duration of 0 or below, the result is 0 and nothing is divided by zero.
        if (currentAd == null || currentAd.getDuration() <= 0) {
            return 0f;
        }
        // Share of the ad already counted down. Example: a 5000 ms ad with 3 s left gives 1 - 3000
        // / 5000 = 0.4; a 4500 ms ad starts with 5 s left, so it gives 1 - 5000 / 4500, about
        // -0.11.
        return 1f - remainingSeconds * 1000f / currentAd.getDuration();
    }

    @Override
    public int getAdSlotId() {
        // -1 when no roll ad shows.
        return currentAd == null ? -1 : currentAd.getSlotId();
    }

    @Override
    public CupidPlayData getCupidPlayData() {
        return cupidPlayData;
    }

    @Override
    public HashMap<String, String> getPageInfoFormPortraitVideoByAd() {
        return new HashMap<>();
    }

    @Override
    public int getPlayerWidth() {
        // The ad parent's laid-out size, 0 before layout or without a parent; the surface, video
        // and container sizes below all use it.
        return adParent == null ? 0 : adParent.getWidth();
    }

    @Override
    public int getPlayerHeight() {
        return adParent == null ? 0 : adParent.getHeight();
    }

    @Override
    public int getSurfaceWidth() {
        return getPlayerWidth();
    }

    @Override
    public int getSurfaceHeight() {
        return getPlayerHeight();
    }

    @Override
    public int getVideoTopOffset() {
        // The video is taken to fill the ad parent from its top-left corner, so both offsets are
        // 0.
        return 0;
    }

    @Override
    public boolean isAdStartReported() {
        return false;
    }

    @Override
    public void onIVGAdShow(String code) {
    }

    @Override
    public void onIVGAdProgressChanged(String code, long progress) {
    }

    @Override
    public void onIVGAdPlayEnd() {
    }

    @Override
    public void onIVGAdVideoChanged(String tvId) {
    }

    @Override
    public boolean isLandscapeForVertical() {
        return false;
    }

    @Override
    public int getAdShowPolicy() {
        return 0;
    }

    @Override
    public void onAdMayBeBlocked(int eventType) {
    }

    @Override
    public void setAdId(String adId) {
    }

    @Override
    public int getAdSizeFor(int adStyle) {
        return 0;
    }

    @Override
    public float getAdScale() {
        return 1f;
    }

    @Override
    public float getAdSizeRatio() {
        return 1f;
    }

    @Override
    public void onPauseAdAudioPlayStart() {
    }

    @Override
    public void onPauseAdAudioPlayEnd(boolean isPlaySuccess) {
    }

    @Override
    public void onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType adPingbackType, int type) {
    }

    @Override
    public int getAdStyle() {
        return 0;
    }

    @Override
    public int getAdIndex() {
        return 0;
    }

    @Override
    public int getAdResourceType(int index) {
        return 0;
    }

    @Override
    public int getAdHeight() {
        return getPlayerHeight();
    }

    @Override
    public void updateAdLayout(int viewWidth, int viewHeight, int videoWidth, int videoHeight, int videoRatio) {
    }

    @Override
    public AdPresenterProvider getPresenterProvider() {
        return presenterProvider;
    }

    @Override
    public int getAdMargin(int position) {
        return 0;
    }

    @Override
    public float getVideoLeft() {
        return 0;
    }

    @Override
    public float getVideoTop() {
        return getVideoTopOffset();
    }

    @Override
    public float getVideoWidth() {
        return getSurfaceWidth();
    }

    @Override
    public float getVideoHeight() {
        return getSurfaceHeight();
    }

    @Override
    public float getPortraitContainerWidth() {
        return getPlayerWidth();
    }

    @Override
    public float getPortraitContainerHeight() {
        return getPlayerHeight();
    }

    /**
     * Full-size layout for each ad view added to the ad parent; each call makes a new params
     * object, since every view holds its own.
     */
    private static RelativeLayout.LayoutParams matchParent() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
