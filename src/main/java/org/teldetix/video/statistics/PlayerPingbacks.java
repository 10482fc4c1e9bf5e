/*
 * Static helpers that build parameter maps for player statistics and send them. Preload events go
 * straight to QoS pingbacks and the play event to a player pingback. The other events pass through
 * PingbackController's current adapter, so a no-op adapter silences only those. Each call builds a
 * fresh map, so the adapter's in-place edits never carry over between calls.
 */
package org.teldetix.video.statistics;

import java.util.HashMap;

import org.teldetix.video.constants.PlayTypeConstants;
import org.velreren.android.pingback.cloud.PingbackFactory;

public class PlayerPingbacks {

    /**
     * The biztype key is fixed at 110. The biztype argument goes to key1, uid to key2, a fixed
     * event name to key3 and bizId to key4. The four preload senders differ only in key3.
     */
    public static void sendPreloadAdd(int biztype, int uid, String bizId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("biztype", "110");
        params.put("key1", String.valueOf(biztype));
        params.put("key2", String.valueOf(uid));
        params.put("key3", "qyplayer_preload_manager_add");
        params.put("key4", bizId);
        PingbackFactory.createQosPingback("plycomm", params, 0L).send();
    }

    public static void sendPreloadPlay(int biztype, int uid, String bizId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("biztype", "110");
        params.put("key1", String.valueOf(biztype));
        params.put("key2", String.valueOf(uid));
        params.put("key3", "qyplayer_preload_manager_play");
        params.put("key4", bizId);
        PingbackFactory.createQosPingback("plycomm", params, 0L).send();
    }

    public static void sendPreloadHit(int biztype, int uid, String bizId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("biztype", "110");
        params.put("key1", String.valueOf(biztype));
        params.put("key2", String.valueOf(uid));
        params.put("key3", "qyplayer_preload_manager_hit");
        params.put("key4", bizId);
        PingbackFactory.createQosPingback("plycomm", params, 0L).send();
    }

    public static void sendPreloadPushFailed(int biztype, int uid, String bizId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("biztype", "110");
        params.put("key1", String.valueOf(biztype));
        params.put("key2", String.valueOf(uid));
        params.put("key3", "qyplayer_preload_manager_push_failed");
        params.put("key4", bizId);
        PingbackFactory.createQosPingback("plycomm", params, 0L).send();
    }


    /**
     * 发送杜比打点
     */
    public static void sendDolbyOn() {
        // Sent as LONGYUAN with t 20; the default adapter sends it straight as an instant
        // pingback, with no act pingback.
        HashMap<String, String> param = new HashMap<>();
        param.put("t", "20");
        param.put("rpage", PlayTypeConstants.fullPly);
        param.put("block", "dolby_block");
        param.put("rseat", "Dolby_on_auto");
        PingbackController.getPingbackImpl().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, param);
    }

    public static void sendPlayEvent12(String tvid) {
        HashMap<String, String> param = new HashMap<>();
        param.put("t", "12");
        param.put("fa", "17");
        // The tvid argument is sent under the aid key, and type 12 is given both as t and to
        // createPlayerPingback.
        param.put("aid", tvid);
        PingbackFactory.createPlayerPingback("12", param).send();
    }

    public static void sendAltPingback21(String block, String aid, String cid, String qpid, String tvid, boolean isFullScreen) {
        // Type 21 carries an empty rseat; only type 20 takes an rseat from the caller.
        sendAltPingback("21", block, "", aid, cid, qpid, tvid, isFullScreen);
    }

    public static void sendAltPingback20(String block, String rseat, String aid, String cid, String qpid, String tvid, boolean isFullScreen) {
        sendAltPingback("20", block, rseat, aid, cid, qpid, tvid, isFullScreen);
    }

    /**
     * Builds the map for LONGYUAN_ALT. The map has no hashCode key, so the default adapter passes
     * it directly to sendInstant. That sends an act pingback typed by t, then the instant pingback
     * with the same entries. rpage is full_ply or half_ply depending on isFullScreen.
     */
    private static void sendAltPingback(String t, String block, String rseat, String aid, String cid, String qpid, String tvid, boolean isFullScreen) {
        HashMap<String, String> pingbackProperty = new HashMap<>();
        pingbackProperty.put("t", t);
        pingbackProperty.put("block", block);
        pingbackProperty.put("rseat", rseat);
        pingbackProperty.put("rpage", isFullScreen ? "full_ply" : "half_ply");
        pingbackProperty.put("aid", aid);
        pingbackProperty.put("cid", cid);
        pingbackProperty.put("qpid", qpid);
        pingbackProperty.put("tvid", tvid);
        PingbackController.getPingbackImpl().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, pingbackProperty);
    }
}
