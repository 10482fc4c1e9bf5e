/*
 * Times one playback from start() to finish() and decides whether to send an error or long-play
 * report through PlaybackErrorReporter. The owner calls start() on video start, setErrorCode as
 * errors arrive, onPlayStop when playback stops, and finish when the whole film ends. finish
 * reports only when VV upload is enabled, then clears all state. tryReport passes the sampling and
 * source filters and then checks three cases: an error code matching a configured prefix list, a
 * play that never started failing with "0" or "-101-1-" beyond a configured timeout, and a started
 * play whose start-to-stop time exceeds the long-play threshold.
 */
package com.iqiyi.video.qyplayersdk.playback.report;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.PlayerConfig;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayStopEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.velreren.baselib.utils.BaseUtils;

import org.teldetix.video.data.PlayerErrorV2;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 播放失败统计
 */
class PlayFailureTracker {
    private long startTime = 0L;
    private long endTime = 0L;
    /**
     * Latest code from setErrorCode; an empty string means none, and finish prefers a non-empty
     * value over the code passed in.
     */
    private String errorCode;

    /**
     * 当前错误码是否为自定义错误 900400
     */
    private boolean isCustomErrorCode() {
        // The custom error is rebuilt with details 900400 on each call so its virtual error code
        // can be compared with errorCode.
        PlayerErrorV2 customError = PlayerErrorV2.createCustomError();
        customError.setDetails(String.valueOf(900400));
        return errorCode != null
                && errorCode.equals(customError.getVirtualErrorCode());
    }

    public void start() {
        this.startTime = System.currentTimeMillis();
        this.endTime = 0;

        // A recorded 900400 custom error survives a restart so it can still be reported at finish;
        // any other code is cleared.
        if (!isCustomErrorCode()) {
            errorCode = "";
        }
    }

    public void onPlayStop(PlayStopEvent e) {
        // Only the stop time is kept; case 3 in tryReport reads this field, while cases 1 and 2
        // use the time at which finish is called.
        endTime = System.currentTimeMillis();
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void finish(PlayerInfo info, boolean movieStarted, long sdkCost, String errorCode,
                        QYPlayerStatisticsConfig config) {
        // startTime 0 means start() never ran or finish already ran, so state is just cleared and
        // nothing is reported.
        if (startTime == 0) {
            endTime = 0L;
            this.errorCode = "";
            return;
        }

        // 需要上报VV时才尝试上报错误日志；已记录的错误码优先于传入的错误码
        boolean needUploadVV = config != null && config.isNeedUploadVV();
        if (needUploadVV) {
            if (!BaseUtils.isEmpty(this.errorCode)) {
                errorCode = this.errorCode;
            }
            // The end time passed here is the current time, not the endTime recorded by
            // onPlayStop.
            tryReport(info, movieStarted, startTime, System.currentTimeMillis(), sdkCost, errorCode);
        }

        startTime = 0L;
        endTime = 0L;
        // Clearing here makes a second finish without a new start take the startTime == 0 branch.
        this.errorCode = "";
    }

    /**
     * 发送播放质量/播放错误日志（问题反馈）
     */
    private void tryReport(PlayerInfo info, boolean movieStarted, long startTime, long endTime,
                             long sdkCost, String errCode) {
        // 是否需要抽样（总开关）
        if (!PlaybackErrorReporter.shouldSample(QyContext.getAppContext())) {
            return;
        }

        // 上报量配置
        if (!PlaybackErrorReporter.shouldSendLog(QyContext.getAppContext(), info)) {
            return;
        }

        // 需要上报错误质量的情况：
        // 1. 播放过程中遇到错误（errCode 白名单错误）
        if (isErrorCodeNeedLog(QyContext.getAppContext(), errCode)) {
            // Returning after this send means a matching error code yields exactly one report and
            // skips cases 2 and 3.
            PlaybackErrorReporter.sendPlayErrorPingback(info, movieStarted,
                startTime, endTime, sdkCost + "",
                errCode, 0);
            return;
        }

        // 2. 播放失败（errCode 为-101-1-或0）
        if (!movieStarted && ("0".equals(errCode)
                || "-101-1-".equals(errCode))) {
            // 播放失败是否超时：配置 && 播放失败时间 > 所配置的值
            if (isPlayFailTimeout(QyContext.getAppContext(), endTime - startTime)) {
                PlaybackErrorReporter.sendPlayErrorPingback(info, movieStarted,
                    startTime, endTime, sdkCost + "",
                    errCode, 0);
            }
        }

        // 3. 播放成功，且开始到停止的时长超过配置的阈值
        if (movieStarted && this.endTime > 0) {
            float interval = PlayerConfig.getLongPlayThresholdSeconds();
            if (this.endTime - this.startTime > interval * 1000) {
                PlaybackErrorReporter.sendPlayErrorPingback(info, movieStarted,
                    startTime, this.endTime, "Unknown",
                    "", 1);
            }
        }
    }

    /**
     * 错误码是否匹配配置中需要上报日志的错误码前缀
     *
     * @param context   上下文
     * @param errorCode 异常码
     * @return 是/否
     */
    private boolean isErrorCodeNeedLog(Context context, String errorCode) {
        if (BaseUtils.isEmpty(errorCode)) {
            return false;
        }
        boolean result = false;
        String codes = SharedPreferencesFactory.get(context, "SP_KEY_ERROR_CODES_NEED_SEND_LOG",
            "");
        if (BaseUtils.isEmpty(codes)) {
            return false;
        }
        // The setting is a comma-separated prefix list; e.g. "-101,3" matches "-101-1-" and "3001"
        // but not "4001", and empty entries such as those from ",," are skipped.
        String[] codeStringArr = codes.split(",");
        int codeLen = codeStringArr.length;
        if (codeLen > 0) {
            for (String errorCodePrefix : codeStringArr) {
                if (!BaseUtils.isEmpty(errorCodePrefix)
                        && errorCode.startsWith(errorCodePrefix)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 播放失败超时判断
     *
     * @param context  上下文
     * @param duration 播放失败的时间
     * @return 是/否
     */
    private boolean isPlayFailTimeout(Context context, long duration) {
        long threshold = SharedPreferencesFactory.get(context, "SP_KEY_PLAY_FAIL_TIME_THRESHOLD", -1);
        // A missing or non-positive setting disables this case; e.g. 10 seconds means a failure
        // lasting more than 10,000 ms is reported.
        if (threshold <= 0) {
            return false;
        }
        // 秒转换为毫秒
        return duration > threshold * 1000;
    }
}
