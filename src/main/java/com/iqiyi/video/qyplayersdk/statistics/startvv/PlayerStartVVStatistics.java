/*
 * Collects start-of-playback statistics as key/value pairs and reports them as one pingback.
 * updateStartStatistics stores single values. mergeStartStatistics copies another map's entries
 * over this one, replacing values under the same key, and then calls sendStartVV. sendStartVV
 * posts a background job that adds each pending entry to a PingbackModel, removes it, sets label
 * bgply and type 11, and sends. onInfoChanged ignores every event.
 */
package com.iqiyi.video.qyplayersdk.statistics.startvv;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.playtime.InfoListener;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayerEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.pingback.contract.PingbackModel;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class PlayerStartVVStatistics implements InfoListener {
    /**
     * A ConcurrentHashMap lets the background job iterate and remove entries while other threads
     * put new ones. It rejects null keys and values, so updateStartStatistics with a null value
     * throws.
     */
    private ConcurrentHashMap<String, Long> pendingStartVV
                                            = new ConcurrentHashMap<String, Long>();

    @Override
    public void onInfoChanged(PlayerEvent event) {}

    private void sendStartVV() {
        if (pendingStartVV != null) {
            PlayerLog.debug("PLAY_SDK_VV", "DebugInfoStatisticsImpl", "PlayerStartVVController --  sendPlayerStartVV");
            JobManagerUtils.postRunnable(new Runnable() {

                @Override
                public void run() {
                    PingbackModel pb = PingbackModel.obtain();
                    for (Map.Entry<String, Long> entry : pendingStartVV.entrySet()) {
                        pb.addParam(entry.getKey(), String.valueOf(entry.getValue()));
                        // The two-argument remove only deletes the entry if its value is
                        // unchanged, so a value updated after it was read stays pending for the
                        // next send.
                        pendingStartVV.remove(entry.getKey(), entry.getValue());
                        PlayerLog.debug("PLAY_SDK_VV", "PlayerStartVVController", entry.getKey(), " ", entry.getValue());
                    }
                    pb.setLabel("bgply");
                    pb.setType("11");
                    // Sent even when no entries were pending, in which case the pingback carries
                    // only its label and type.
                    pb.send();
                }
            }, "PlayerStartVVLogPingback");
        }
    }

    /**
     *  更新起播统计参数
     */
    public void updateStartStatistics(String key, Long value) {
        PlayerLog.debug("PLAY_SDK_VV", "updateStartStatistics", "key = ", key, " value = ", value);
        if (pendingStartVV != null) {
            pendingStartVV.put(key, value);
        }
    }

    /**
     *  合并起播统计参数并上报
     */
    public void mergeStartStatistics(ConcurrentHashMap<String, Long> pendingStartVV) {
        // The parameter shadows the field, so this. is what directs the writes to the instance
        // map.
        for (Map.Entry<String, Long> entry : pendingStartVV.entrySet()) {
            this.pendingStartVV.put(entry.getKey(), entry.getValue());
        }
        sendStartVV();
    }
}
