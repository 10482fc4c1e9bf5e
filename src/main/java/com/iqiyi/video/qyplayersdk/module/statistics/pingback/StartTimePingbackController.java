/*
 * Times how long a play takes to start, from markStartTime to the next player-info callback or
 * type-23 statistics event, and queues a performance pingback job when that cost exceeds a
 * threshold read from shared preferences. The playId and startTime fields are the only shared
 * state, and reportStartTime clears both after every trigger, so each mark yields at most one
 * report.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.pingback;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.module.statistics.event.StatisticsEvent;
import com.velreren.baselib.utils.NumberUtils;

import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class StartTimePingbackController {
    private String playId = "";

    private long startTime = 0;

    public void onPlayerInfo(PlayerInfo playerInfo) {
        reportStartTime();
    }

    private void reportStartTime() {
        if (startTime > 0) {
            //config 中 PLY_START_THRESHOLD 单位 秒, 默认不启动
            int threshold = SharedPreferencesFactory.getInt(PlayerGlobals.appContext, "PLY_START_THRESHOLD", -1);
            if (threshold > 0) {
                // A play id that parses to a positive number is used directly as the cost;
                // otherwise parsing yields 0 and the elapsed wall-clock time since markStartTime
                // is used.
                long cost = NumberUtils.parseLong(playId, 0L);
                if (cost <= 0) {
                    cost = System.currentTimeMillis() - startTime;
                }
                // The threshold is in seconds: with threshold 3, a cost of 3500 ms exceeds 3000
                // and is reported, while 2900 ms is not.
                if (cost > threshold * 1000) {
                    JobManagerUtils.addJob(new StartTimePerformanceJob(201, cost));
                }
            }
        }
        // Reset runs even when nothing was sent, so a later trigger without a new markStartTime
        // sees startTime 0 and reports nothing.
        resetState();
    }

    private void resetState() {
        playId = "";
        startTime = 0;
    }

    public void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    public void onStatisticsEvent(StatisticsEvent statisticsEvent) {
        if (statisticsEvent.getEventType() == 23) {
            playId = statisticsEvent.getPlayId();
            reportStartTime();
        }
    }

    public static class StartTimePerformanceJob extends PlayerJob {
        private long costMillis;

        protected StartTimePerformanceJob(int p, long costMillis) {
            super(p);
            this.costMillis = costMillis;
        }

        @Override
        public Object runJob(Object[] objects) throws Throwable {
            StringBuffer stringBuffer = new StringBuffer()
                    .append("cost:").append(costMillis).append("\n")
                    .append(PerformanceInfoCollector.collect());

            PerformancePingbackSender.send(PlayerGlobals.appContext, stringBuffer.toString());

            return null;
        }
    }
}
