/*
 * Keeps one play's VV values in the shared VVDataImpl, fed by the collector's events and the IVV
 * update calls, and turns them into player pingbacks. A start event clears the data and keeps the
 * event for its VV record. The first stop event after it sends the type 1 pingback and marks the
 * play as started; only then do progress events send type 2 beats and the end event a type 3
 * pingback. The end event resets the started flag whether or not it sent anything, and release
 * clears everything.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.playtime.InfoListener;
import com.iqiyi.video.qyplayersdk.statistics.core.event.ClientInfoEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayEndEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayStopEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayerEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.ProgressEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.QosEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.VideoStartEvent;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.cloud.PingbackFactory;

/**
 * The VV (video view) statistics of one player: keeps the play's values from the collector's
 * events and sends the player pingbacks of the play: the start VV when the film begins, a beat
 * with the time played since the previous one, and the end VV with the whole play time. A play
 * whose statistics config asks for no VV upload sends none.
 */
public class VVStatisticsImpl implements IVV, InfoListener {
    /** Pingback type ("t") of the start, beat and end VV. */
    static final String TYPE_START = "1";
    static final String TYPE_BEAT = "2";
    static final String TYPE_END = "3";

    private final VVDataImpl data;
    private final String tag;
    private VideoStartEvent start;
    /**
     * True from the sent type 1 pingback until the end event or release; it keeps beats and the
     * end pingback from going out before a start one.
     */
    private boolean started;

    public VVStatisticsImpl(VVDataImpl data, String tvId) {
        this.data = data;
        this.tag = "{Id:" + tvId + "} {VVStatisticsImpl}";
    }

    @Override
    public void onInfoChanged(PlayerEvent event) {
        if (event instanceof VideoStartEvent) {
            data.clear();
            start = (VideoStartEvent) event;
            started = false;
        } else if (event instanceof ClientInfoEvent) {
            ClientInfoEvent info = (ClientInfoEvent) event;
            // A batch of numbered values takes precedence; without one, a key makes it a VV2
            // value, and with neither, the event type is used as the number. A null value removes
            // the entry in every case.
            SparseArray<String> values = info.getValues();
            if (values != null) {
                for (int i = 0; i < values.size(); i++) {
                    data.put(values.keyAt(i), values.valueAt(i));
                }
            } else if (info.getKey() != null) {
                data.put(data.vv2, info.getKey(), info.getValue());
            } else {
                data.put(info.getType(), info.getValue());
            }
        } else if (event instanceof QosEvent) {
            data.put(data.qos, ((QosEvent) event).getKey(), ((QosEvent) event).getValue());
        } else if (event instanceof PlayStopEvent) {
            PlayStopEvent stop = (PlayStopEvent) event;
            // Only the first stop event after a start sends; later stops see started and send
            // nothing.
            if (!started && uploads(stop.getStatisticsConfig())) {
                started = true;
                send(TYPE_START, stop.getPlayerInfo(), -1);
            }
        } else if (event instanceof ProgressEvent) {
            ProgressEvent beat = (ProgressEvent) event;
            if (started && uploads(beat.getStatisticsConfig())) {
                send(TYPE_BEAT, beat.getPlayerInfo(), beat.getPlayTime());
            }
        } else if (event instanceof PlayEndEvent) {
            PlayEndEvent end = (PlayEndEvent) event;
            if (started && uploads(end.getStatisticsConfig())) {
                send(TYPE_END, end.getPlayerInfo(), end.getPlayTime());
            }
            // Cleared even when nothing was sent; a later stop event then sends a new type 1
            // pingback, with the same VV record because start is kept.
            started = false;
        }
    }

    private static boolean uploads(QYPlayerStatisticsConfig config) {
        // A missing config counts as allowing upload.
        return config == null || config.isNeedUploadVV();
    }

    /** playTime in ms, sent as "tm" in seconds; -1 sends none. */
    private void send(String type, PlayerInfo playerInfo, long playTime) {
        Map<String, String> params = new HashMap<>();
        // Numbered keys become their decimal text, for example 20 becomes "20". The maps are
        // merged in the order numbered, VV2, business, then the fixed ids, so a later source
        // overwrites a same-named key from an earlier one.
        for (Map.Entry<Integer, String> e : data.numbered.entrySet()) {
            params.put(String.valueOf(e.getKey()), e.getValue());
        }
        params.putAll(data.vv2);
        params.putAll(data.biz);
        params.put("qpid", PlayerInfoUtils.getTvId(playerInfo));
        params.put("aid", PlayerInfoUtils.getAlbumId(playerInfo));
        params.put("c1", String.valueOf(PlayerInfoUtils.getCid(playerInfo)));
        VVRecord record = start != null ? start.getVVRecord() : null;
        if (record != null) {
            params.put("s2", record.getS2());
            params.put("s3", record.getS3());
            params.put("s4", record.getS4());
        }
        if (playTime >= 0) {
            // Integer division drops the remainder, for example 65999 ms is sent as 65.
            params.put("tm", String.valueOf(playTime / 1000));
        }
        // Drops entries whose value came out null, such as an unset part of the VV record.
        params.values().removeIf(v -> v == null);
        PlayerLog.debug("PLAY_SDK_VV", tag, " send vv t=", type, " ", params);
        PingbackFactory.createPlayerPingback(type, params).send();
    }

    @Override
    public void updateVV2Data(String key, String value) {
        data.put(data.vv2, key, value);
    }

    @Override
    public void updateBizVV2Data(String key, String value) {
        data.put(data.biz, key, value);
    }

    @Override
    public void updateVV2BizNewData(String key, String value) {
        // Writes to the same business map as updateBizVV2Data, so both read back through
        // retrieveBiz2.
        data.put(data.biz, key, value);
    }

    @Override
    public void updateQosData(String key, String value) {
        data.put(data.qos, key, value);
    }

    @Override
    public String retrieve(int key) {
        return VVDataImpl.get(data.numbered, key);
    }

    @Override
    public String retrieve2(String key) {
        return VVDataImpl.get(data.vv2, key);
    }

    @Override
    public String retrieveBiz2(String key) {
        return VVDataImpl.get(data.biz, key);
    }

    @Override
    public void onAudioTrackChange(AudioTrack audioTrack) {
        // A null track removes the audio value instead of storing text.
        data.put(data.vv2, "audio", audioTrack == null ? null : String.valueOf(audioTrack.getLanguage()));
    }

    @Override
    public void onSubtiteChange(Subtitle subtitle) {
        data.put(data.vv2, "subtitle", subtitle == null ? null : subtitle.getLanguageFromServer());
    }

    @Override
    public void release() {
        data.clear();
        start = null;
        started = false;
    }
}
