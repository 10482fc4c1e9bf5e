/*
 * Static helpers shared by the playback trackers: matching a start event to a stop event, a random
 * sampling gate, a source-type filter, and building and sending the play-error pingback. The
 * trackers call isSameVideo, shouldSample and shouldSendLog as gates before sendPlayErrorPingback.
 * That method gathers ids and statistics from the PlayerInfo and formats a text block with
 * versions, timings and recent SDK logs, plus the puma log when enabled. It then sends the block
 * with key/value fields under the PLAY_ERROR pingback type. No state is kept between calls.
 */
package com.iqiyi.video.qyplayersdk.playback.report;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.PlayerConfig;
import org.velreren.android.coreplayer.bigcore.DLController;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import org.teldetix.video.mode.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.adapter.DeviceAdapterProvider;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.BaseUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;

public class PlaybackErrorReporter {

    public static boolean isSameVideo(PlayData start, PlayerInfo end) {
        if (start == null || end == null) {
            return false;
        }
        String startTvId = start.getTvId();
        String startPlayAddress = start.getPlayAddress();
        String startH5Url = start.getH5Url();
        PlayerExtraInfo extraInfo = end.getExtraInfo();
        // Missing extra or video info on the end side becomes "" so the comparison below does not
        // dereference null.
        String endPlayAddress = extraInfo != null ? extraInfo.getPlayAddress() : "";
        PlayerVideoInfo videoInfo = end.getVideoInfo();
        String endH5Url = videoInfo != null ? videoInfo.getWebUrl() : "";
        String endTvId = PlayerInfoUtils.getTvId(end);

        // Any one matching identifier is enough: tvId, play address, or H5/web URL; && binds
        // tighter than ||, so each null check and equals pair is tested as a unit and a null start
        // value never matches.
        return startTvId != null && startTvId.equals(endTvId)
                || startPlayAddress != null && startPlayAddress.equals(endPlayAddress)
                || startH5Url != null && startH5Url.equals(endH5Url);
    }

    /**
     * 是否需要打Log
     */
    public static boolean shouldSample(Context ctx) {
        // A rate of N lets roughly one call in N through; e.g. 100 passes when nextInt(100)
        // returns 0, a 1-in-100 chance, 1 always passes, and 0 or below never passes.
        int upload = PlayerConfig.getErrorLogSampleRate();
        if (upload <= 0) {
            return false;
        }
        Random random = new Random();
        return random.nextInt(upload) == 0;
    }

    public static boolean shouldSendLog(Context ctx, PlayerInfo end) {
        if (end == null) {
            return false;
        }
        // 抽样配置全部为空，不限制
        String fromType = PlayerConfig.getErrorLogFromType();
        String fromSubType = PlayerConfig.getErrorLogFromSubType();
        // With both filters unset every source is allowed, even when the PlayerInfo carries no
        // statistics.
        if (BaseUtils.isEmpty(fromType) && BaseUtils.isEmpty(fromSubType)) {
            return true;
        }
        // 抽样配置和播放进来时数据统计字段完全匹配
        PlayerStatistics endData = end.getStatistics();
        if (endData == null) {
            return false;
        }
        // Both configured values must equal the playback's values, compared as strings, so a
        // config of "1" matches a fromType of 1.
        return BaseUtils.equals(fromType, "" + endData.getFromType())
                && BaseUtils.equals(fromSubType, "" + endData.getFromSubType());
    }

    /**
     * 记录播放失败的pingback
     */
    public static void sendPlayErrorPingback(PlayerInfo info, boolean movieStarted,
                                              long beginTime,
                                              long endTime, String sdkCost, String errCode,
                                              int reportType) {
        // Without a PlayerInfo there are no ids to send, so nothing is sent.
        if (info == null) {
            return;
        }
        String aid = PlayerInfoUtils.getAlbumId(info);
        String tvId = PlayerInfoUtils.getTvId(info);
        String cid = PlayerInfoUtils.getCid(info) + "";

        // 获取播放统计信息
        PlayerStatistics statistics = PlayerInfoUtils.getPlayerStatistics(info);
        String fromType = "";
        String fromSubType = "";
        String cardInfo = "";
        // Without statistics the three source fields stay empty strings in both the text block and
        // the map.
        if (statistics != null) {
            fromType = statistics.getFromType() + "";
            fromSubType = statistics.getFromSubType() + "";
            cardInfo = statistics.getCardInfo() + "";
        }

        // Elapsed milliseconds; e.g. begin 1000 and end 4500 give 3500, sent as playCost in the
        // text and as key1.
        long playCost = endTime - beginTime;

        // Uses the device default locale and time zone, and only for the readable times in the
        // text block.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());
        String beginTimeStr = simpleDateFormat.format(new Date(beginTime));
        String endTimeStr = simpleDateFormat.format(new Date(endTime));

        boolean sendPumaLog = PlayerConfig.shouldSendPumaLog();

        // Assembles the multi-line errdt text: a header of versions, flags, times and ids, then
        // the load-lib log and recent SDK log, and the puma log only when sendPumaLog is set.
        StringBuffer builder = new StringBuffer();
        builder.append("\n-------------LOG BEGIN-------------\n");
        builder.append("[grayVersion]").append(DeviceAdapterProvider.getAdapter().getGrayVersion()).append("\n");
        builder.append("[pumaVersion]").append(DLController.getInstance().getPlayKernelAndHCDNSoVersion()).append("\n");
        builder.append("[sendPumaLog]").append(sendPumaLog).append("\n");
        builder.append("[movieStarted]").append(movieStarted).append("\n");
        builder.append("[errorCode]").append(errCode).append("\n");
        builder.append("[beginTime]").append(beginTimeStr).append("\n");
        builder.append("[endTime]").append(endTimeStr).append("\n");
        builder.append("[playCost]").append("" + playCost).append("\n");
        builder.append("[sdkCost]").append("" + sdkCost).append("\n");
        builder.append("[fromType]").append(fromType).append("\n");
        builder.append("[fromSubType]").append(fromSubType).append("\n");
        builder.append("[tvId]").append(tvId).append("\n");
        builder.append("[cId]").append(cid).append("\n");
        builder.append("-------------load lib log-------------\n");
        builder.append(PlayerLog.getLoadLibLog()).append("\n\n");
        builder.append("-------------sdk log-------------\n");
        builder.append(PlayerLog.getRecentLog()).append("\n\n");
        // 是否上报puma打印的log
        if (sendPumaLog) {
            builder.append("-------------puma log-------------\n");
            builder.append(DLController.getInstance().getLog()).append("\n\n");
        }
        builder.append("-------------LOG END-------------\n\n");

        String errDt = builder.toString();

        String os = DeviceUtil.getOsVersion();

        // ec carries the error code and errdt the whole text block; key1 to key4 carry play cost,
        // SDK cost, started as "1" or "0", and report type (0 for error reports and 1 for
        // long-play reports from the trackers).
        HashMap<String, String> maps = new HashMap<>();
        maps.put("ec", errCode);
        maps.put("errdt", errDt);
        maps.put("c1", cid);
        maps.put("aid", aid);
        maps.put("qpid", tvId);
        maps.put("os", os);
        maps.put("f_t", fromType);
        maps.put("f_s_t", fromSubType);
        maps.put("c_info", cardInfo);
        maps.put("key1", "" + playCost);
        maps.put("key2", "" + sdkCost);
        maps.put("key3", movieStarted ? "1" : "0");
        maps.put("key4", "" + reportType);           // 是否是长时间播放上报

        // Delivery goes to whichever pingback implementation PingbackController returns, under the
        // PLAY_ERROR URL type.
        PingbackController.getPingbackImpl().sendPingback(AbstractPingbackAdapter.PingbackUrlType.PLAY_ERROR, maps);
    }
}
