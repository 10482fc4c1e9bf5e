/*
 * Process-wide singleton that holds the current live room's state: the loaded LiveRoomInfo,
 * initial attach data, screen mode, danmaku colors, gift star info and assorted flags. Most
 * getters read through liveRoomInfo and fall back to null, false, 0 or a fresh empty object when
 * nothing is loaded. updateRoomInfo accepts data only for the id given to setRoomId. It then
 * rebuilds the danmaku color list and broadcasts NID_LIVE_ROOM_DATA_CHANGED through
 * NotificationCenter. resetState and clearAll wipe per-room state when leaving a room.
 */
package com.velreren.zt.live.room.liveroom;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomConfigManager;
import com.velreren.zt.live.room.bean.CopyWriting;
import com.velreren.zt.live.room.bean.PreDownloadData;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.AttributesInfo;
import com.velreren.zt.live.room.bean.liveroom.BannerInfo;
import com.velreren.zt.live.room.bean.liveroom.ChatInfo;
import com.velreren.zt.live.room.bean.liveroom.DanmakuColorInfo;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.PlayInfo;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.PropInfo;
import com.velreren.zt.live.room.bean.liveroom.RoomConfig;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftStarInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FansInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.InitialAttachInfo;
import com.velreren.zt.live.room.chat.MsgJsonStr;
import com.velreren.zt.live.room.util.ListUtils;
import com.velreren.zt.live.room.util.NumberFormatUtils;
import com.velreren.zt.live.room.chat.ui.ChatUiManager;
import com.velreren.zt.live.room.liveroom.host.HostMsgManager;
import com.velreren.zt.live.room.liveroom.gift.gifteffect.EffectShowManager;
import com.velreren.zt.live.room.liveroom.tab.host.reply.McCommentStateManager;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRoomManager {

    /**
     * Defaults to the moment the singleton is built; only setCreateTime changes it, and resetState
     * leaves it alone.
     */
    private long createTime = System.currentTimeMillis();

    /**
     * Starts as PORTRAIT, but resetState sets UNKNOWN, so after a reset it stays UNKNOWN until
     * setScreenMode is called.
     */
    private ScreenMode screenMode = ScreenMode.PORTRAIT;

    private LiveRoomInfo liveRoomInfo = null;
    private InitialAttachInfo initialAttachInfo = null;

    private boolean giftEffectEnabled = true;

    private MultiVisionInfo multiVisionInfo = null;

    /**
     * Per-room switches keyed by room code; a room with no entry counts as enabled.
     */
    private Map<String, Boolean> roomFlags = new HashMap<>();


    private PreDownloadData preDownloadData;

    /**
     * A missing entry, including a lookup with a null roomCode (HashMap allows null keys), yields
     * true.
     */
    private boolean isEnabledForRoom() {
        Boolean enabled = roomFlags.get(roomCode);
        return enabled == null ? true : enabled.booleanValue();
    }

    private LiveRoomManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely when getInstance first
     * touches the holder class.
     */
    public static LiveRoomManager getInstance() {
        return LiveRoomManagerHolder.instance;
    }

    private static final class LiveRoomManagerHolder {
        private static final LiveRoomManager instance = new LiveRoomManager();
    }

    /**
     * The refresh flag is true only when the new data belongs to the same program (same qpId) as
     * the previous data.
     */
    private void notifyRoomDataChanged(boolean refresh) {
        NotificationCenter.getInstance().dispatchNotification(
                R.id.NID_LIVE_ROOM_DATA_CHANGED,
                NotificationCenter.buildArgs("notification_center_args_key_refresh", refresh));
    }

    /**
     * 设置默认弹幕颜色
     */
    private void selectDefaultDanmakuColor() {
        // Prefers the first entry that is both enabled and default, otherwise the first list entry
        // whatever its flags. Example: [A disabled+default, B enabled, C enabled+default] selects
        // C; [A disabled, B enabled] selects A.
        if (danmakuColors == null) return;
        for (DanmakuColorInfo info : danmakuColors) {
            if (info == null) continue;
            if (info.isEnabled() && info.isDefault()) {
                selectDanmakuColor(info);
                return;
            }
        }
        if (danmakuColors.size() > 0) {
            selectDanmakuColor(danmakuColors.get(0));
        }
    }

    private AppTheme appTheme = null;
    private AppTheme defaultTheme = new AppTheme();

    /**
     * Precedence: an explicit setAppTheme value, then the loaded room's theme (which may itself be
     * null), then a shared default AppTheme.
     */
    public AppTheme getAppTheme() {
        if (appTheme != null) {
            return appTheme;
        }
        if (liveRoomInfo != null) {
            return liveRoomInfo.getAppTheme();
        }
        return defaultTheme;
    }

    private ChatUiManager chatView;

    /**
     * Falls back to the ChatUiManager singleton when no view was set, including after resetState.
     */
    public ChatUiManager getChatView() {
        return chatView == null ? ChatUiManager.getInstance() : chatView;
    }

    /**
     * resetState nulls this and the getters recreate it, so observers attached to the old LiveData
     * see no later selections.
     */
    private MutableLiveData<DanmakuColorInfo> selectedDanmakuColor = new MutableLiveData<>();

    /**
     * Null until a color is posted; because postValue applies on the main thread later, a value
     * posted just before this call may not be visible yet.
     */
    public DanmakuColorInfo getSelectedDanmakuColor() {
        if (selectedDanmakuColor == null) {
            selectedDanmakuColor = new MutableLiveData<>();
        }
        return selectedDanmakuColor.getValue();
    }

    public MutableLiveData<DanmakuColorInfo> getSelectedDanmakuColorData() {
        if (selectedDanmakuColor == null) {
            selectedDanmakuColor = new MutableLiveData<>();
        }
        return selectedDanmakuColor;
    }

    private boolean fullScreenLocked;
    /**
     * Filled by refreshDanmakuColors; getDanmakuColors hands out this same list, so callers see it
     * change on each refresh.
     */
    private List<DanmakuColorInfo> danmakuColors = new ArrayList<>();

    private long updateTime = 0;
    private boolean ready = false;

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public List<DanmakuColorInfo> getDanmakuColors() {
        return danmakuColors;
    }

    private GiftStarInfo giftStarInfo;

    public GiftStarInfo getGiftStarInfo() {
        return giftStarInfo;
    }

    private String roomCode;

    private long roomId;

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    private String sessionId;

    /**
     * Unlike resetState, also blanks roomCode; roomId and sessionId are kept, so isCurrentRoom
     * still matches the previous id.
     */
    public void clearAll() {
        resetState();
        roomCode = "";

    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public LiveRoomManager setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;

    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;

    }

    public String getRoomCode() {
        return roomCode;
    }

    /**
     * Never null: with no room loaded each call returns a new empty LiveRoomInfo, so changes made
     * to that result are not kept.
     */
    public LiveRoomInfo getLiveRoomInfo() {
        return liveRoomInfo == null ? new LiveRoomInfo() : liveRoomInfo;
    }

    public InitialAttachInfo getInitialAttachInfo() {
        return initialAttachInfo == null ? new InitialAttachInfo() : initialAttachInfo;
    }

    public boolean isFullScreenLocked() {
        return fullScreenLocked;
    }

    public void setFullScreenLocked(boolean fullScreenLocked) {
        this.fullScreenLocked = fullScreenLocked;
    }

    public ScreenMode getScreenMode() {
        return screenMode;
    }

    public MultiVisionInfo getMultiVisionInfo() {
        return multiVisionInfo == null ? new MultiVisionInfo() : multiVisionInfo;
    }

    /**
     * 获取当前房间开关
     */
    public Switcher getSwitcher() {
        if (liveRoomInfo != null) {
            return liveRoomInfo.getSwitcher();
        }
        return null;
    }

    /**
     * 获取配置
     */
    public RoomConfig getRoomConfig() {
        if (liveRoomInfo != null) {
            return liveRoomInfo.getRoomConfig();
        }
        return null;
    }

    @Nullable
    public List<TabControl> getTabControls() {
        if (liveRoomInfo != null) {
            return liveRoomInfo.getTabControl();
        }
        return null;
    }

    /** Whether the room shows a chat tab. */
    public boolean hasChatTab() {
        // True if any tab reports itself as the chatting tab; false when no room is loaded or no
        // tabs are listed.
        List<TabControl> tabs = getTabControls();
        if (tabs != null) {
            for (TabControl tab : tabs) {
                if (tab.isChattingTab()) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getSlotCount() {
        return slotCount;
    }

    public Map<Integer, String> getUserLogoMap() {
        // Rebuilt on each call; if two logos share an id, the later icon wins.
        Map<Integer, String> map = new HashMap<>();

        List<AttributesInfo.UserLogo> list = getUserLogos();
        if (!ListUtils.isEmpty(list)) {
            for (AttributesInfo.UserLogo userLogo : list) {
                map.put(userLogo.id, userLogo.icon);
            }
        }
        return map;
    }

    public String getChatNotice() {
        CopyWriting copyWriting = RoomConfigManager.getInstance().getCopyWriting(LiveRoomManager.getInstance().getSessionId());
        // Uses the rest-time template when playStatus is 0 and the live template otherwise, then
        // fills in the user name, anchor nickname and program name.
        return CopyWriting.replacePlaceholders(LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getPlayStatus() == 0 ? copyWriting.getRestChatNotice() : copyWriting.getLiveChatNotice(),
                LoginHelper.getUserName(),
                LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().getNickName(),
                LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getProgramName());
    }

    public boolean hasInitialAttach() {
        return initialAttachInfo != null;
    }

    /**
     * Only positive values are stored (see setSlotCount), and resetState does not clear it.
     */
    private int slotCount = 0;

    private boolean avatarRoom = true;

    public boolean isAvatarRoom() {
        // False when no program info is loaded or the avatarRoom flag is off; otherwise the
        // program decides.
        return (getProgramInfo() != null && avatarRoom) ? getProgramInfo().isAvatarProgram() : false;

    }

    public boolean isChatEnabled() {
        ChatInfo chatInfo = getChatInfo();
        return chatInfo != null && chatInfo.isEnable();
    }

    public boolean isPraiseVisible() {
        // Needs both the room switcher's praise flag and the per-room flag from roomFlags.
        return isPraiseOn() && isEnabledForRoom();
    }

    public boolean isFansSystemEnabled() {
        return (liveRoomInfo != null && liveRoomInfo.getSwitcher() != null) ? liveRoomInfo.getSwitcher().isFansSystemEnable() : false;
    }

    public boolean isFullScreenPraiseVisible() {
        return isFullScreenPraiseOn() && isEnabledForRoom();
    }

    public boolean isFullScreenPraiseOn() {
        return (liveRoomInfo != null && liveRoomInfo.getSwitcher() != null) ? liveRoomInfo.getSwitcher().isFullScreenPraiseOn() : false;
    }

    public boolean isGiftEffectEnabled() {
        return giftEffectEnabled;
    }

    public boolean isGiftModuleEnabled() {
        // Requires the room's prop info to enable gifts and the global gift-module switch in
        // JumpDataHolder to be on.
        return (getPropInfo() != null && getPropInfo().isGiftEnabled() && JumpDataHolder.getInstance().isFucSwitcher_GiftModule());
    }

    public boolean isPresenter() {
        ChatInfo chatInfo = getChatInfo();
        return chatInfo != null && chatInfo.getPresenter() == 1;
    }

    public boolean isHostOrPresenter() {
        return isPresenter() || isHostPortEnabled();
    }

    public boolean isHostPortEnabled() {
        // getLiveRoomInfo substitutes an empty LiveRoomInfo, so with no room loaded the answer
        // comes from that empty object.
        LiveRoomInfo liveRoomInfo = getLiveRoomInfo();
        if (liveRoomInfo != null) {
            return liveRoomInfo.isHostPortEnable();
        }
        return false;
    }

    public boolean isPraiseOn() {
        return (liveRoomInfo != null && liveRoomInfo.getSwitcher() != null) ? liveRoomInfo.getSwitcher().isPraiseOn() : false;
    }

    public boolean isShareButtonVisible() {
        return getInstance().getSwitcher() != null && getInstance().getSwitcher().isShare() && JumpDataHolder.getInstance().isFucSwitcher_ShareBtn();
    }

    public boolean isShowPopups() {
        ChatInfo chatInfo = getChatInfo();
        return (chatInfo != null && chatInfo.isShowPopups());
    }

    public void updateRoomInfo(long roomId, LiveRoomInfo liveRoomInfo) {
        // Drops responses for a room other than the one set by setRoomId, so a late reply from a
        // previous room cannot overwrite current state.
        if (!isCurrentRoom(roomId)) {
            return;
        }
        boolean refresh = false;
        // Example: old and new qpId both 42 gives refresh true; a new program id, or either side
        // missing program info, gives false.
        if (this.liveRoomInfo != null && this.liveRoomInfo.getProgramInfo() != null && liveRoomInfo != null
                && liveRoomInfo.getProgramInfo() != null) {
            if (this.liveRoomInfo.getProgramInfo().getQpId() == liveRoomInfo.getProgramInfo().getQpId()) {
                refresh = true;
            }
        }
        // A null argument is stored as is, after which getters fall back to their empty defaults.
        this.liveRoomInfo = liveRoomInfo;
        HostMsgManager.getInstance().setRoomInfo(liveRoomInfo);
        // The color list is rebuilt and a default picked before the broadcast, so listeners
        // reading colors on notification see the new set.
        refreshDanmakuColors();
        selectDefaultDanmakuColor();
        notifyRoomDataChanged(refresh);
    }

    /** The cached gift list changed in place (a gift ran out): listeners reload it. */
    public void notifyGiftInfoChanged() {
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_RESPONSE_GIFT_LIST);
    }

    public boolean hasGiftStars() {
        return (giftStarInfo != null && giftStarInfo.getStarInfos() != null);
    }

    /**
     * 是否是当前的roomid
     *
     * @param roomId
     * @return
     */
    public boolean isCurrentRoom(long roomId) {
        // roomId stays 0 until setRoomId is called.
        return roomId == this.roomId;
    }

    /**
     * 处理购买弹幕颜色权限
     * 设置可选择的颜色列表
     */
    public void refreshDanmakuColors() {
        if (danmakuColors == null) {
            danmakuColors = new ArrayList<>();
        } else {
            danmakuColors.clear();
        }
        ChatInfo chatInfo = getChatInfo();
        if (chatInfo != null) {
            int dmFullShow = chatInfo.getDmFullShow();
            List<DanmakuColorInfo> all = chatInfo.getDanmakuColor();
            // dmFullShow 1 offers every color and 0 only the purchased ones; any other value
            // leaves the list empty.
            if (1 == dmFullShow) {
                if (all != null) {
                    danmakuColors.addAll(all);
                }
            } else if (0 == dmFullShow) {
                InitialAttachInfo initialAttach = getInitialAttachInfo();
                if (initialAttach != null) {
                    List<Long> colors = initialAttach.getDmColors();
                    if (colors != null && colors.size() > 0 && all != null) {
                        for (DanmakuColorInfo ic : all) {
                            // Example: colors with dmId "1", "2", "3" and purchased dmColors [2,
                            // 3] keep only colors 2 and 3; the parsed id is boxed to Long, so
                            // contains compares by value.
                            if (colors.contains(NumberFormatUtils.parseLongSafe(ic.getDmId()))) {
                                danmakuColors.add(ic);
                            }
                        }
                    }
                }
            }
            // Runs only when chat info exists; with no chat info the list stays empty and the
            // selection is untouched.
            selectDefaultDanmakuColor();
        }
    }

    public void setAppTheme(AppTheme appTheme) {
        this.appTheme = appTheme;
    }

    public void setRoomConfig(RoomConfig config) {
        // Does nothing when no room is loaded, so the config is not kept for a later room.
        if (liveRoomInfo != null) {
            liveRoomInfo.setRoomConfig(config);
        }
    }

    public AnchorInfo getAnchorInfo() {
        if (liveRoomInfo != null) {
            return liveRoomInfo.getAnchorInfo();
        }
        return null;
    }

    /**
     * 获取房间分享信息
     *
     * @param listener
     */
    public void requestShareInfo(ShareListener listener) {
        // A null listener is ignored; cached share info answers at once, otherwise
        // LiveRoomRequests.loadShareInfo fetches it and reports to the listener.
        if (listener == null) {
            return;
        }
        if (getInstance().getLiveRoomInfo().getShareInfo() != null) {
            listener.onShare(getInstance().getLiveRoomInfo().getShareInfo());
        } else {
            LiveRoomRequests.loadShareInfo(listener);
        }
    }

    private String giftStarTag;

    public String getGiftStarTag() {
        return giftStarTag;
    }

    public LiveRoomManager setGiftStarInfo(GiftStarInfo giftStarInfo) {
        this.giftStarInfo = giftStarInfo;
        // Tags the star data with the room code at the time it is set, so getGiftStarTag shows
        // which room the data came from.
        this.giftStarTag = roomCode;
        return this;
    }

    public LiveRoomManager setGiftEffectEnabled(boolean b) {
        this.giftEffectEnabled = b;
        // Also forces gift effects hidden when disabled and broadcasts the new value to settings
        // listeners.
        EffectShowManager.getInstance().setForceHidden(!b);
        NotificationCenter.getInstance().dispatchNotification(
                R.id.NID_GIFT_EFFECT_AND_CARD_SETTING, Boolean.valueOf(b));
        return this;
    }

    public void setSlotCount(int count) {
        // Zero or negative counts are ignored and the previous count stays.
        if (count <= 0) {
            return;
        }
        this.slotCount = count;

    }

    public long getCreateTime() {
        return createTime;
    }

    public void clearGiftStar() {
        giftStarInfo = null;
        giftStarTag = null;
    }

    public List<AttributesInfo.UserLogo> getUserLogos() {
        AttributesInfo attributesInfo = getLiveRoomInfo().attributesInfo;
        // An empty list when the room has no attributes.
        return attributesInfo == null ? new ArrayList<>() : attributesInfo.userLogo;
    }

    public GiftInfo findGiftById(String giftId) {
        GiftStarInfo giftStarInfo = getGiftStarInfo();
        // Linear search by giftId; a null id, no star info or no gift list all give null.
        if (giftId == null || giftStarInfo == null) {
            return null;
        }
        List<GiftInfo> giftInfos = giftStarInfo.getGiftInfos();
        if (giftInfos != null && giftInfos.size() > 0) {
            for (GiftInfo giftInfo : giftInfos) {
                if (giftId.equals(giftInfo.getGiftId())) {
                    return giftInfo;
                }
            }
        }
        return null;
    }

    public void resetState() {
        liveRoomInfo = null;
        initialAttachInfo = null;
        // After a reset the screen mode is UNKNOWN rather than the initial PORTRAIT.
        screenMode = ScreenMode.UNKNOWN;
        fullScreenLocked = false;
        chatView = null;
        appTheme = null;
        selectedDanmakuColor = null;
        multiVisionInfo = null;
        updateTime = 0;
        ready = false;
        // roomCode, roomId, sessionId, slotCount, giftEffectEnabled and preDownloadData survive a
        // reset; the comment-state and host-message managers are reset along with this state.
        danmakuColors.clear();
        clearGiftStar();
        McCommentStateManager.getInstance().reset();
        HostMsgManager.getInstance().reset();
    }

    public void setScreenMode(ScreenMode screenMode) {
        this.screenMode = screenMode;
        // Broadcasts on every call, even when the mode did not change.
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_ON_ORIENTATION_CHANGED);
    }

    public long getQpId() {
        // 0 when no room or program info is loaded.
        return liveRoomInfo != null && liveRoomInfo.getProgramInfo() != null ? liveRoomInfo.getProgramInfo().getQpId() : 0l;
    }

    public String getSessionId() {
        return sessionId;
    }


    public PlayInfo getPlayInfo() {
        return liveRoomInfo != null ? liveRoomInfo.getPlayInfo() : null;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setInitialAttachInfo(InitialAttachInfo initialAttachInfo) {
        this.initialAttachInfo = initialAttachInfo;
        // Colors are recomputed because with dmFullShow 0 the allowed set comes from the attach
        // data's dmColors.
        refreshDanmakuColors();
    }

    public long getPraiseTotal() {
        return liveRoomInfo != null && liveRoomInfo.getProgramInfo() != null ? liveRoomInfo.getProgramInfo().getPraiseTotal() : 0l;
    }

    public void setFansInfo(FansInfo fansInfo) {
        if (initialAttachInfo == null) {
            // Creates the attach info when absent so the fans info is kept, unlike setDressInfo,
            // which ignores data until attach info exists.
            initialAttachInfo = new InitialAttachInfo();
        }
        initialAttachInfo.setFansInfo(fansInfo);
    }

    public void setDressInfo(MsgJsonStr dressInfos) {
        if (initialAttachInfo != null && dressInfos != null) {
            initialAttachInfo.setDressInfo(dressInfos);
        }
    }

    public FansInfo getFansInfo() {
        return initialAttachInfo != null ? initialAttachInfo.getFansInfo() : null;
    }

    public void setGiftCardView(boolean selected) {

    }

    public PropInfo getPropInfo() {
        return liveRoomInfo != null ? liveRoomInfo.getPropInfo() : null;
    }

    public void setMultiVisionInfo(MultiVisionInfo multiVisionInfo) {
        this.multiVisionInfo = multiVisionInfo;
    }

    public interface ShareListener {
        void onShare(ShareInfo shareInfo);
    }

    public void setChatView(ChatUiManager chatView) {
        this.chatView = chatView;
    }

    public void selectDanmakuColor(DanmakuColorInfo danmakuColorInfo) {
        if (selectedDanmakuColor == null) {
            selectedDanmakuColor = new MutableLiveData<>();
        }
        // postValue may be called from any thread; if several posts happen before the main thread
        // runs, only the last value is delivered.
        selectedDanmakuColor.postValue(danmakuColorInfo);
    }

    public String getUserLogoIcon(int userLogoId) {
        List<AttributesInfo.UserLogo> list = getUserLogos();
        if (!ListUtils.isEmpty(list)) {
            for (AttributesInfo.UserLogo userLogo : list) {
                if (userLogoId == userLogo.id) {
                    return userLogo.icon;
                }
            }
        }
        // An empty string when no logo has this id or no logos are loaded.
        return "";
    }

    public void setPreDownloadData(PreDownloadData preDownloadData) {
        this.preDownloadData = preDownloadData;
        // Tells listeners that pre-download data is available.
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_PRE_DOWNLOAD_RES);
    }

    public static int mapDisplayType(int visibility) {
        // Visibility 1 or 2 maps to 2; anything else, for example 0 or 3, maps to 0.
        if (visibility == 1 || visibility == 2) {
            return 2;
        } else {
            return 0;
        }
    }

    public ProgramInfo getProgramInfo() {
        return liveRoomInfo != null ? liveRoomInfo.getProgramInfo() : null;
    }

    public BannerInfo getIntroBanner() {
        // The phone banner from the intro tab, or null when the room or its intro tab is missing.
        return (liveRoomInfo != null && liveRoomInfo.getIntroTab() != null) ? liveRoomInfo.getIntroTab().getPhone() : null;
    }

    public long getLiveTrackId() {
        return getProgramInfo() != null ? getProgramInfo().getLiveTrackId() : 0;
    }

    public ChatInfo getChatInfo() {
        return liveRoomInfo != null ? liveRoomInfo.getChatInfo() : null;
    }
}
