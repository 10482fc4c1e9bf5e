/*
 * Builds one traffic report for each stretch of playback on a mobile network and posts it as a raw
 * pingback. A DeliveryModel is opened when playback begins (action 200) or when the network turns
 * mobile, and it takes its preAd value from client info events of type 58. It is sent and cleared
 * when playback ends (action 2300) while the last known status is not WIFI, or when the network
 * moves from mobile to WIFI. networkStatus holds the previous status, so the WIFI branch can tell
 * that a mobile stretch is ending.
 */
package com.iqiyi.video.qyplayersdk.playtime;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.statistics.core.event.ClientInfoEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayEndEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayerEvent;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.BaseUtils;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.util.NetworkUtils;
import org.velreren.android.pingback.cloud.PingbackFactory;
import org.velreren.context.QyContext;

/**
 * Records playback on mobile networks and sends the traffic consumption pingback.
 */
class TrafficStatisticsController implements InfoListener {

    private final StatisticsController playEvents;
    private final PlayerContext playerDataSource;
    private final PlayDurationRecorder durationRecorder;

    /**
     * Null until the first onNetworkStatusChanged; onEndPlayVideo counts null as not WIFI.
     */
    private NetworkStatus networkStatus;
    /**
     * Null when no report is open; each send path clears it afterwards.
     */
    private DeliveryModel pendingDelivery;

    TrafficStatisticsController(@NonNull PlayerContext playerDataSource,
                                @NonNull PlayDurationRecorder durationRecorder,
                                @NonNull StatisticsController playEvents) {
        this.playerDataSource = playerDataSource;
        this.durationRecorder = durationRecorder;
        this.playEvents = playEvents;
    }

    private void fillAndSendPingback(DeliveryModel delivery, PlayerInfo info,
                                     long duration, boolean isCid2, long vrTime) {
        if (delivery == null) {
            return;
        }
        // ht stays empty when the player info or its video info is missing.
        String ht = "";
        if (info != null && info.getVideoInfo() != null) {
            ht = info.getVideoInfo().getHt();
        }
        delivery.albumId = PlayerInfoUtils.getAlbumId(info);
        delivery.cid = String.valueOf(PlayerInfoUtils.getCid(info));
        delivery.duration = String.valueOf(duration);
        delivery.ht = ht;
        delivery.networkType = NetworkUtils.getNetWorkType(QyContext.getAppContext());
        delivery.isVideo2 = isCid2 ? "1" : "0";
        delivery.tvId = PlayerInfoUtils.getTvId(info);
        // sc1 and sqpid repeat cid and tvId.
        delivery.sc1 = delivery.cid;
        delivery.sqpid = delivery.tvId;
        delivery.time = String.valueOf(vrTime);
        PlayerLog.debug("PlayerTrafficStatisticsController", " sendPingback deliveryModel = ", delivery);

        // Parameters come straight from the filled model; ispre is "0" unless a type-58 client
        // info event changed it.
        Map<String, String> params = new HashMap<>();
        params.put("ct", "data_play");
        params.put("aid", delivery.albumId);
        params.put("c1", delivery.cid);
        params.put("duration", delivery.duration);
        params.put("ht", delivery.ht);
        params.put("isdcdu", delivery.networkType);
        params.put("ispre", delivery.preAd);
        params.put("isvideo2", delivery.isVideo2);
        params.put("r", delivery.tvId);
        params.put("sc1", delivery.sc1);
        params.put("sqpid", delivery.sqpid);
        params.put("tm", delivery.time);
        params.put("t", "11");
        // Sent right away by POST instead of being queued into a batch.
        PingbackFactory.createRawPingback("http://msg.stats.example/evt", params, false)
                .usePostMethod().disableBatch().send();
    }

    private boolean isMobileNetwork(NetworkStatus networkStatus) {
        if (networkStatus == null) {
            return false;
        }
        return (networkStatus == NetworkStatus.MOBILE_2G)
               || (networkStatus == NetworkStatus.MOBILE_3G)
               || (networkStatus == NetworkStatus.MOBILE_4G)
               || (networkStatus == NetworkStatus.MOBILE_5G);
    }

    void onEndPlayVideo(PlayEndEvent info) {
        PlayerLog.debug("PlayerTrafficStatisticsController", " onEndPlayVideo mCurrentNetworkStatus = ", networkStatus);
        // A null status counts as consuming traffic, for example when no network callback has
        // arrived before playback ends.
        boolean isConsumeTraffic = networkStatus != NetworkStatus.WIFI;
        if (pendingDelivery != null && isConsumeTraffic && info != null) {
            PlayerInfo playerInfo = info.getPlayerInfo();
            if (playerInfo != null) {
                PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
                if (videoInfo != null) {
                    // The video duration string is in seconds and becomes ms, so "90" gives 90000.
                    long duration = BaseUtils.toLong(videoInfo.getDuration(), 0L) * 1000;
                    fillAndSendPingback(pendingDelivery, playerInfo, duration, info.isVideo2(), info.getPlayTime());
                }
            }
        }
        // Cleared on every path, so a second end with no new begin sends nothing.
        pendingDelivery = null;
    }

    void onBeginPlayVideo() {
        PlayerLog.debug("PlayerTrafficStatisticsController", " onBeginPlayVideo ");
        // Replaces any open model, which discards a preAd value already recorded.
        pendingDelivery = new DeliveryModel();
    }

    @Override
    public void onInfoChanged(PlayerEvent event) {
        switch (event.getAction()) {
            case 200: // begin play video
                onBeginPlayVideo();
                break;
            case 2300: // end play video
                // The cast relies on action 2300 always carrying a PlayEndEvent.
                onEndPlayVideo((PlayEndEvent) event);
                break;
            case 2200: // statistics client info
                // CHECKSTYLE:OFF
                ClientInfoEvent infoEvent = (ClientInfoEvent) event;
                // CHECKSTYLE:ON
                // info type 58 carries the "ispre" value
                if (infoEvent.getType() == 58 && pendingDelivery != null) {
                    pendingDelivery.preAd = infoEvent.getValue();
                    PlayerLog.debug("PlayerTrafficStatisticsController", " update ispre = ", pendingDelivery.preAd);
                }
                break;
            default:
                break;
        }
    }

    public void onNetworkStatusChanged(NetworkStatus current) {
        PlayerLog.debug("PlayerTrafficStatisticsController", " onNetWorkStatusChange networkStatus = ", current);
        // Every mobile status opens a fresh model, including a change from one mobile type to
        // another, which drops the previous one unsent.
        if (isMobileNetwork(current)) {
            // begin
            pendingDelivery = new DeliveryModel();
        } else if (current == NetworkStatus.WIFI) {
            // end mobile network
            if (pendingDelivery != null && isMobileNetwork(networkStatus)) {
                // Sent only if the previous status was mobile; 4G then WIFI sends, while WIFI then
                // WIFI does not.
                boolean isCid2 = BaseUtils.isEqual(playEvents.getText(22), "1");
                long duration = playerDataSource.getDuration();
                // tm takes the recorder's video duration in ms, including any span still running.
                fillAndSendPingback(pendingDelivery, playerDataSource.getPlayerInfo(), duration, isCid2,
                        durationRecorder.getVideoDuration());
            }
            // Statuses that are neither mobile nor WIFI leave the open model and skip this branch.
            pendingDelivery = null;
        }
        // Must come after the checks above, which read the previous status.
        networkStatus = current;
    }

    /**
     * Fields without an initializer stay null until fillAndSendPingback sets them; preAd can be
     * set earlier by client info.
     */
    private static final class DeliveryModel {
        String albumId;
        String cid;
        String duration;
        String ht;
        String networkType;
        String preAd = "0";
        String isVideo2 = "0";
        String tvId = "";
        String sc1 = "";
        String sqpid = "";
        String time = "0";

        @Override
        public String toString() {
            return "DeliveryModel{" +
                    "aid='" + albumId + '\'' +
                    ", c1='" + cid + '\'' +
                    ", duration='" + duration + '\'' +
                    ", ht='" + ht + '\'' +
                    ", isdcdu='" + networkType + '\'' +
                    ", ispre='" + preAd + '\'' +
                    ", isvideo2='" + isVideo2 + '\'' +
                    ", r='" + tvId + '\'' +
                    ", sc1='" + sc1 + '\'' +
                    ", sqpid='" + sqpid + '\'' +
                    ", tm='" + time + '\'' +
                    '}';
        }
    }
}
