/*
 * One shared instance forwards the room's jump, share, ticket and rank-list requests to the host
 * callback, and drops each request while no callback is set. jump() also parses the jump JSON and
 * keeps the result until the next jump or logout. Static fields, shared by every caller, hold the
 * feature switches, a report-sent flag and a web view provider class.
 */
package com.velreren.zt.live.room;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.velreren.live.qylwebview.QyWebViewProvider;
import com.velreren.zt.live.base.biz.BizJumpData;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.bean.liveroom.RankList;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

/**
 * Hands the room's jumps, shares and personal-page requests to the host's LiveRoomCallback, and
 * keeps the feature switches the host turned on.
 */
public class JumpDataHolder {

    private static final JumpDataHolder INSTANCE = new JumpDataHolder();
    private static final FeatureSwitcher FEATURE_SWITCHER = new FeatureSwitcher();
    private static boolean reportSent;
    private static Class<? extends QyWebViewProvider> webViewProviderClass;

    /**
     * Set only from within this package; it stays null until then, and every forwarding method
     * checks it.
     */
    private LiveRoomCallback callback;
    /**
     * The parsed form of the most recent jump JSON, or null after a parse failure or logout.
     */
    private BizJumpData lastJumpData;

    public static JumpDataHolder getInstance() {
        return INSTANCE;
    }

    void setCallback(LiveRoomCallback callback) {
        this.callback = callback;
    }

    public static FeatureSwitcher getFeatureSwitcher() {
        return FEATURE_SWITCHER;
    }

    public static Class<? extends QyWebViewProvider> getWebViewProviderClass() {
        return webViewProviderClass;
    }

    public static boolean isReportSent() {
        return reportSent;
    }

    public static void setReportSent(boolean sent) {
        reportSent = sent;
    }

    /** Forgets the last jump when the user logs out. */
    public static void logout() {
        INSTANCE.lastJumpData = null;
    }

    public BizJumpData getJumpData() {
        // Asks the host for the data the room was entered with; this is separate from
        // lastJumpData, which tracks jumps made inside the room.
        return callback == null ? null : callback.getJumpData();
    }

    public BizJumpData getLastJumpData() {
        return lastJumpData;
    }

    public void jump(Context context, String bizJson) {
        // Null or empty JSON is dropped before anything changes, so the last jump and the host are
        // both left untouched.
        if (TextUtils.isEmpty(bizJson)) {
            return;
        }
        try {
            // A Gson parse error, which is a RuntimeException, clears the last jump, but the host
            // still receives the raw string below.
            lastJumpData = new Gson().fromJson(bizJson, BizJumpData.class);
        } catch (RuntimeException e) {
            lastJumpData = null;
        }
        if (callback != null) {
            callback.onInfo(context, bizJson);
        }
    }

    public void handleJump(Context context, String bizJson) {
        jump(context, bizJson);
    }

    public void handleBiz(Context context, Object biz) {
        // A String is treated as JSON already; any other object is serialized with Gson first and
        // then parsed again inside jump().
        jump(context, biz instanceof String ? (String) biz : new Gson().toJson(biz));
    }

    public void share(ScreenMode screenMode, FragmentActivity activity, ShareInfo shareInfo) {
        if (callback != null && shareInfo != null) {
            callback.share(screenMode, activity, shareInfo);
        }
    }

    public void showSharePanel(Context context, boolean fromUser) {
        // Only FragmentActivity contexts can share; any other context is ignored.
        if (context instanceof FragmentActivity) {
            // Takes the share info of the room LiveRoomManager currently holds; share() drops the
            // request if that info is null.
            share(LiveRoomManager.getInstance().getScreenMode(), (FragmentActivity) context,
                    LiveRoomManager.getInstance().getLiveRoomInfo().getShareInfo());
        }
    }

    public void showTicket(Context context, boolean show) {
        if (callback != null) {
            callback.onFlag(context, show);
        }
    }

    public void showTicketPopup(Context context, boolean show) {
        showTicket(context, show);
    }

    public void jumpToPersonalPage(Context context, RankList item) {
        if (callback != null) {
            callback.showRankList(context, item);
        }
    }

    /**
     * Instance methods read the one static switcher, so they give the same values as
     * getFeatureSwitcher().
     */
    public boolean isFucSwitcher_GiftModule() {
        return FEATURE_SWITCHER.isFucSwitcher_GiftModule();
    }

    public boolean isFucSwitcher_ShareBtn() {
        return FEATURE_SWITCHER.isFucSwitcher_ShareBtn();
    }

    /** Which optional room features the host enables; all are on unless the host turns them off. */
    public static class FeatureSwitcher {
        private boolean backPlay = true;
        private boolean danmaku = true;
        private boolean giftModule = true;
        private boolean shareBtn = true;

        public boolean isFucSwitcher_BackPlay() {
            return backPlay;
        }

        public boolean isFucSwitcher_danmaku() {
            return danmaku;
        }

        public boolean isFucSwitcher_GiftModule() {
            return giftModule;
        }

        public boolean isFucSwitcher_ShareBtn() {
            return shareBtn;
        }
    }
}
