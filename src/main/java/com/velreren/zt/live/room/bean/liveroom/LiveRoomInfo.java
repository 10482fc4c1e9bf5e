/*
 * LiveRoomInfo is the top-level room info reply and links the room's parts: tabs, play info, chat,
 * theme, config, share, props, intro banner, config versions and vote. Almost all fields are
 * private and set only when the reply is parsed. roomConfig and shareInfo also have setters, so
 * the room can replace them after loading, and attributesInfo is a public field with no getter.
 * Parts the reply leaves out read as null, except that programInfo starts filled; liveType is an
 * int that is passed on unchanged.
 */
package com.velreren.zt.live.room.bean.liveroom;

import com.velreren.zt.live.room.liveroom.interactvote.info.InteractVoteInfo;

import java.util.List;

public class LiveRoomInfo {
    private List<TabControl> tabControl;
    private ShowStyleInfo showStyleInfo;
    private PlayInfo playInfo;
    private Switcher switcher;
    /** Never null: the room and the app read the program's play status before a room has loaded. */
    private ProgramInfo programInfo = new ProgramInfo();
    /**
     * Stored as the raw string from the reply; this class does not parse it.
     */
    private String advicedAttaches;
    private String cwVersion;
    private ChatInfo chatInfo;
    private AuthorityInfo authorityInfo;
    private AnchorInfo anchorInfo;
    private AppTheme appTheme;
    private RoomConfig roomConfig;
    private boolean hostPortEnable;
    private ShareInfo shareInfo;
    /**
     * Public, unlike the other fields, and read directly because it has no getter.
     */
    public AttributesInfo attributesInfo;
    private PropInfo propInfo;
    private IntroTab introTab;
    private ConfigVersion configVersion;
    private SubscribeInfo subscribeInfo;
    private VersionInfo versionInfo;
    private InteractVoteInfo interactVote;
    private int liveType;

    public List<TabControl> getTabControl() {
        return tabControl;
    }

    public ShowStyleInfo getShowStyleInfo() {
        return showStyleInfo;
    }

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public Switcher getSwitcher() {
        return switcher;
    }

    public ProgramInfo getProgramInfo() {
        return programInfo;
    }

    public String getAdvicedAttaches() {
        return advicedAttaches;
    }

    public String getCwVersion() {
        return cwVersion;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public AuthorityInfo getAuthorityInfo() {
        return authorityInfo;
    }

    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    public AppTheme getAppTheme() {
        return appTheme;
    }

    public RoomConfig getRoomConfig() {
        return roomConfig;
    }

    public boolean isHostPortEnable() {
        return hostPortEnable;
    }

    /**
     * The room can replace the config after the first load without fetching the whole room info
     * again.
     */
    public void setRoomConfig(RoomConfig roomConfig) {
        this.roomConfig = roomConfig;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public PropInfo getPropInfo() {
        return propInfo;
    }

    public IntroTab getIntroTab() {
        return introTab;
    }

    public ConfigVersion getConfigVersion() {
        return configVersion;
    }

    public SubscribeInfo getSubscribeInfo() {
        return subscribeInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public InteractVoteInfo getInteractVote() {
        return interactVote;
    }

    public int getLiveType() {
        return liveType;
    }

    /** The intro tab's banner, per device. */
    public static class IntroTab {
        /**
         * Only a phone banner is read; other keys under introTab are ignored when parsing.
         */
        private BannerInfo phone;

        public BannerInfo getPhone() {
            return phone;
        }
    }

    /** Versions of the room config parts; a part is fetched again when its version changes. */
    public static class ConfigVersion {
        /**
         * Kept as strings, so a version change means the new string differs from the old one.
         */
        public String praiseVer;
        public String achieveVer;
        public String preDownLoad;
    }
}
