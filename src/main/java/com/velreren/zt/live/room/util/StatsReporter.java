/*
 * Assembles stats events for the live room and passes them to StatsManager. Each report method
 * returns early while no sink is set and starts from buildCommonParams (device, user and network
 * fields plus a per-program evidence value). It then sets the event type "t", adds room and
 * program fields from LiveRoomManager and, for playback events, player fields, then dispatches.
 * Page and interaction events go through dispatchTagged, playback events through dispatchKeyed,
 * and duration through dispatchRaw. BlockClickBuilder and ExposureBuilder assemble the caller-side
 * maps for interaction events.
 */
package com.velreren.zt.live.room.util;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.baselib.net.NetworkUtil;
import com.velreren.zt.live.base.LiveSdk;
import com.velreren.zt.live.base.biz.BizJumpData;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.stats.StatsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatsReporter {
    /**
     * Base fields are built once by getBaseParams and reused for the life of the process; nothing
     * in this class clears them.
     */
    private static Map<String, String> commonParams;
    private static String iniType = "";

    /**
     * Gives package-level access to the order item id parsed from the current jump data; the
     * builders use it in setOrderItemId.
     */
    static String getOrderItemId() {
        return extractOrderItemId();
    }

    @NonNull
    private static Map<String, String> buildCommonParams() {
        // Copies the cached base map so per-event fields never leak into it or into later events.
        Map<String, String> params = new HashMap<>(getBaseParams());
        // A random double in [0, 1000) written as text, such as 537.2041 with more digits,
        // different for each event.
        params.put("rn", String.valueOf(Math.random() * 1000));

        params.put("ntwk", NetworkUtil.getNetworkStatus(ApiServiceFactory.getInstance().getContext()).toString());
        params.put("hu", getChannelIds());
        params.put("ce", getClientEvidence());
        params.put("bstp", "");
        params.put("s2", "");
        params.put("s3", "");
        params.put("s4", "");
        params.put("inistype", iniType);
        return params;
    }

    public static void reportAction(Map<String, String> params) {
        if (!StatsManager.getInstance().isReady()) return;
        if (params == null) return;

        // Caller params are merged last, so any key they contain, such as rpage or r, replaces the
        // common or room value of the same name.
        Map<String, String> map = buildCommonParams();
        map.put("t", "21");
        fillLiveParams(map);
        map.putAll(params);
        StatsManager.getInstance().dispatchTagged(map);
    }

    public static void reportExposure(Map<String, String> params) {
        if (!StatsManager.getInstance().isReady()) return;
        if (params == null) return;

        Map<String, String> map = buildCommonParams();
        map.put("t", "20");

        fillLiveParams(map);
        map.putAll(params);
        StatsManager.getInstance().dispatchTagged(map);
    }

    /**
     * Maps the current screen mode to a page name: landscape gives full_screen, portrait full
     * screen gives vertical_screen, and any other mode gives half_screen.
     */
    public static String getScreenModeName() {
        ScreenMode screenMode = LiveRoomManager.getInstance().getScreenMode();
        String rpage;
        if (screenMode.isLandscape()) {
            rpage = "full_screen";
        } else {
            rpage = screenMode.isPortraitFull() ? "vertical_screen" : "half_screen";
        }
        return rpage;
    }

    /**
     * Filled on the first call only, so the user id, session id and versions are those present at
     * that moment; an empty user id is sent as "0".
     */
    private static Map<String, String> getBaseParams() {
        if (commonParams == null) {
            commonParams = new HashMap<>();
            commonParams.put("biz", LoginHelper.getBizId());
            commonParams.put("pbiz", LiveRoomManager.getInstance().getSessionId());
            commonParams.put("v", LoginHelper.getVersion());
            commonParams.put("sdkv", "3.9.0");
            commonParams.put("appv", LoginHelper.getAppVersion());

            commonParams.put("u", LoginHelper.getDeviceId());
            commonParams.put("pu", TextUtils.isEmpty(LoginHelper.getUserId()) ? "0" : LoginHelper.getUserId());

            commonParams.put("os", "android");
            commonParams.put("osv", android.os.Build.VERSION.RELEASE);
        }
        return commonParams;
    }

    /**
     * Joins the auth types with commas, so [1, 4, 7] gives "1,4,7"; a null or empty list gives
     * "-1".
     */
    private static String getChannelIds() {
        List<Integer> channelIds = LiveSdk.getInstance().getAuthProvider().getAuthTypes();
        if (channelIds == null || channelIds.isEmpty()) {
            return "-1";
        }

        StringBuilder sb = new StringBuilder(String.valueOf(channelIds.get(0)));
        for (int i = 1; i < channelIds.size(); i++) {
            sb.append(",").append(channelIds.get(i));
        }

        return sb.toString();
    }

    /**
     * Adds room, anchor and program fields. Program and anchor fields become empty strings while
     * that info is not loaded, and live_type and first_cate are always empty.
     */
    private static void fillLiveParams(Map paramsMap) {
        ProgramInfo programInfo = LiveRoomManager.getInstance().getProgramInfo();
        String sqpid = String.valueOf(LiveRoomManager.getInstance().getQpId());
        paramsMap.put("sqpid", sqpid);
        paramsMap.put("second_cate", programInfo != null ? programInfo.getSubCategoryId() : "");
        paramsMap.put("live_state", programInfo != null ? String.valueOf(programInfo.getPlayStatus()) : "");
        AnchorInfo anchorInfo = LiveRoomManager.getInstance().getAnchorInfo();
        paramsMap.put("streamerid", anchorInfo != null ? anchorInfo.getAnchorId() : "");
        paramsMap.put("roomid", LiveRoomManager.getInstance().getRoomCode());
        paramsMap.put("live_type", "");
        paramsMap.put("first_cate", "");
    }

    /**
     * Holds the program id for which clientEvidence was last computed; it is -1 before the first
     * computation.
     */
    private static long lastSqpid = -1;
    private static String clientEvidence;

    /**
     * Returns an empty string whenever program info is null. Otherwise it recomputes the hash of
     * user id, program id and current time only when the program id changes, so every event for
     * one program shares one value.
     */
    private static String getClientEvidence() {
        if (LiveRoomManager.getInstance().getProgramInfo() == null) {
            return "";
        }
        long sqpid = LiveRoomManager.getInstance().getQpId();
        if (sqpid == lastSqpid) {
            return clientEvidence;
        }

        lastSqpid = sqpid;
        String source = LoginHelper.getUserId() + lastSqpid + System.currentTimeMillis();
        clientEvidence = HashUtils.hash(source);

        return clientEvidence;
    }

    /**
     * Reads orderitemid from the jump data's query string, taking the text after "orderitemid=" up
     * to the next "&" or the end; "a=1&orderitemid=42&b=2" gives "42". Returns null when there is
     * no jump data, no query or no such key.
     */
    private static String extractOrderItemId() {
        BizJumpData jumpData = JumpDataHolder.getInstance().getJumpData();
        if (jumpData == null || jumpData.getBizParams() == null) {
            return null;
        }

        String weex = jumpData.getBizParams().getQuery();
        if (TextUtils.isEmpty(weex)) {
            return null;
        }
        int start = weex.indexOf("orderitemid=");
        if (start != -1) {
            start += "orderitemid=".length();
            int end = weex.indexOf("&", start);
            String orderItemId = weex.substring(start, end == -1 ? weex.length() : end);
            return orderItemId.toString();
        }
        return null;
    }

    /**
     * Writes the player fields for playback events; isdm is "0" while full screen is locked and
     * "1" otherwise, and duby is isDubby written as "1" or "0".
     */
    private static void fillPlayParams(Map paramsMap, String ve, long ht, boolean isDubby, String ra) {
        String sqpid = String.valueOf(LiveRoomManager.getInstance().getQpId());

        paramsMap.put("c1", "");
        paramsMap.put("r", sqpid);
        paramsMap.put("ve", ve);
        paramsMap.put("ht", String.valueOf(0));
        paramsMap.put("pt", String.valueOf(ht));
        paramsMap.put("hu", getChannelIds());
        paramsMap.put("isdm", LiveRoomManager.getInstance().isFullScreenLocked() ? "0" : "1");
        paramsMap.put("duby", isDubby ? "1" : "0");
        paramsMap.put("ra", ra);
        paramsMap.put("ps2", "");
        paramsMap.put("ps3", "");
        paramsMap.put("ps4", "");
        paramsMap.put("stype", String.valueOf(1));
        paramsMap.put("type", "");
    }

    public static void reportPageView(Map<String, String> params) {
        if (!StatsManager.getInstance().isReady()) return;
        if (params == null) return;

        Map<String, String> map = buildCommonParams();
        // Page views use event type 36 and the same merge order as reportAction, with caller keys
        // winning.
        map.put("t", "36");

        fillLiveParams(map);
        map.putAll(params);

        StatsManager.getInstance().dispatchTagged(map);
    }

    /**
     * Sends only the common fields plus the duration in tm, without room fields, through
     * dispatchRaw.
     */
    public static void reportDuration(long duration) {
        if (!StatsManager.getInstance().isReady()) return;

        Map<String, String> map = buildCommonParams();
        map.put("t", "3");
        map.put("tm", String.valueOf(duration));
        StatsManager.getInstance().dispatchRaw(map);
    }

    /**
     * Playback events add the player fields before the room fields and go through dispatchKeyed.
     */
    public static void reportPlay(String ve, long ht, boolean isDubby, String ra) {
        if (!StatsManager.getInstance().isReady()) return;

        Map<String, String> map = buildCommonParams();
        map.put("t", "8");
        fillPlayParams(map, ve, ht, isDubby, ra);
        fillLiveParams(map);
        StatsManager.getInstance().dispatchKeyed(map);
    }

    /**
     * Caller params are copied last, so they replace any common, player or room field of the same
     * name; a null map is allowed.
     */
    public static void reportClick(String ve, long ht, boolean isDubby, String ra, long tm, String wint, Map<String, String> params) {
        if (!StatsManager.getInstance().isReady()) return;

        Map<String, String> map = buildCommonParams();
        map.put("t", "2");
        fillPlayParams(map, ve, ht, isDubby, ra);
        fillLiveParams(map);

        map.put("wint", wint);
        map.put("tm", String.valueOf(tm));
        if (params != null) {
            for (String s : params.keySet()) {
                map.put(s, params.get(s));
            }
        }

        StatsManager.getInstance().dispatchKeyed(map);
    }

    public static void reportPlaybackTime(String ve, long ht, boolean isDubby, String ra, long tm, long count) {
        if (!StatsManager.getInstance().isReady()) return;

        Map<String, String> map = buildCommonParams();
        map.put("t", "15");
        fillPlayParams(map, ve, ht, isDubby, ra);
        fillLiveParams(map);

        map.put("tm", String.valueOf(tm));

        StatsManager.getInstance().dispatchKeyed(map);
    }

    /**
     * The page name follows the mode. Landscape is split by isFiltered into
     * full_screen_interaction or full_screen, and any other mode sends its enum name.
     */
    public static void reportScreenMode(ScreenMode mode, boolean isFiltered) {
        if (!StatsManager.getInstance().isReady()) return;

        Map<String, String> map = buildCommonParams();
        map.put("t", "22");
        switch (mode) {
            case PORTRAIT:
                map.put("rpage", "half_screen");
                break;
            case PORTRAIT_FULL:
                map.put("rpage", "vertical_screen");
                break;
            case LANDSCAPE:
                map.put("rpage", isFiltered ? "full_screen_interaction" : "full_screen");
                break;
            default:
                map.put("rpage", mode.name());
        }

        fillLiveParams(map);
        StatsManager.getInstance().dispatchTagged(map);
    }

    /**
     * A null block is dropped; otherwise a click map holding only block and the default rpage goes
     * to reportAction.
     */
    public static void reportBlock(String block) {
        if (!StatsManager.getInstance().isReady()) return;
        if (block == null) return;
        BlockClickBuilder builder = new BlockClickBuilder(block);
        reportAction(builder.build());
    }

    /**
     * Builds an exposure with block and rseat, with rpage defaulting to the screen mode, and sends
     * it through reportExposure; a null block is dropped.
     */
    public static void reportRseat(String block, String rseat) {
        if (!StatsManager.getInstance().isReady()) return;
        if (block == null) return;
        ExposureBuilder builder = new ExposureBuilder(block);
        builder.setRseat(rseat);
        reportExposure(builder.build());
    }

    /**
     * Fluent builder for the caller map passed to reportAction; each setter stores one key and
     * returns the builder.
     */
    public static class BlockClickBuilder {
        private final Map<String, String> params = new HashMap<>();

        public BlockClickBuilder() {
        }

        public BlockClickBuilder setBlock(String block) {
            params.put("block", block);
            return this;
        }

        public BlockClickBuilder setItemList(String itemlist) {
            params.put("itemlist", itemlist);
            return this;
        }

        public BlockClickBuilder setLiveRole(String live_role) {
            params.put("live_role", live_role);
            return this;
        }

        public BlockClickBuilder setPid(String pid) {
            params.put("pid", pid);
            return this;
        }

        public BlockClickBuilder setRoomId(String roomId) {
            params.put("r", roomId);
            return this;
        }

        public BlockClickBuilder setRpage(String rpage) {
            params.put("rpage", rpage);
            return this;
        }

        public BlockClickBuilder setScreenType(String screenType) {
            params.put("screen_type", screenType);
            return this;
        }

        public BlockClickBuilder setCommodityId(String commodityId) {
            params.put("commodity_id", commodityId);
            return this;
        }

        /** The room's common fields (room, program, role) beside the event's own. */
        public BlockClickBuilder addCommonParams() {
            // Stores room fields as of this call. reportAction refills them and then merges this
            // map over them, so these snapshot values are the ones sent.
            fillLiveParams(params);
            return this;
        }

        public BlockClickBuilder putParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public BlockClickBuilder setOrderItemId() {
            // Stores null when the jump data carries no order item id.
            params.put("orderitemid", getOrderItemId());
            return this;
        }

        public BlockClickBuilder(String block) {
            this();
            setBlock(block);
        }

        /**
         * Fills rpage from the current screen mode only when no rpage was set. The builder's own
         * map is returned, not a copy, so later setter calls on the same builder change it too.
         */
        public Map<String, String> build() {
            if (!params.containsKey("rpage")) {
                setRpage(getScreenModeName());
            }
            return params;
        }
    }

    /**
     * Follows the same pattern as BlockClickBuilder for the map passed to reportExposure, with
     * extra position, rank, count and rseat keys; count is stored as cnt.
     */
    public static class ExposureBuilder {
        private final Map<String, String> params = new HashMap<>();

        public ExposureBuilder() {
        }

        public ExposureBuilder setBlock(String block) {
            params.put("block", block);
            return this;
        }

        public ExposureBuilder setCount(String count) {
            params.put("cnt", count);
            return this;
        }

        public ExposureBuilder setLiveRole(String live_role) {
            params.put("live_role", live_role);
            return this;
        }

        public ExposureBuilder setPid(String pid) {
            params.put("pid", pid);
            return this;
        }

        public ExposureBuilder setPosition(String position) {
            params.put("position", position);
            return this;
        }

        public ExposureBuilder setRoomId(String roomId) {
            params.put("r", roomId);
            return this;
        }

        public ExposureBuilder setRank(String rank) {
            params.put("rank", rank);
            return this;
        }

        public ExposureBuilder setRpage(String rpage) {
            params.put("rpage", rpage);
            return this;
        }

        public ExposureBuilder setRseat(String rseat) {
            params.put("rseat", rseat);
            return this;
        }

        public ExposureBuilder setScreenType(String screenType) {
            params.put("screen_type", screenType);
            return this;
        }

        public ExposureBuilder setCommodityId(String commodityId) {
            params.put("commodity_id", commodityId);
            return this;
        }

        /** The room's common fields (room, program, role) beside the event's own. */
        public ExposureBuilder addCommonParams() {
            // As in BlockClickBuilder, reportExposure merges these room values over the fresh
            // ones, so the snapshot wins.
            fillLiveParams(params);
            return this;
        }

        public ExposureBuilder putParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public ExposureBuilder setOrderItemId() {
            params.put("orderitemid", getOrderItemId());
            return this;
        }

        public ExposureBuilder(String block) {
            this();
            setBlock(block);
        }

        /**
         * Defaults rpage the same way and returns the live map, not a copy.
         */
        public Map<String, String> build() {
            if (!params.containsKey("rpage")) {
                setRpage(getScreenModeName());
            }
            return params;
        }
    }
}
