/*
 * Turns SEI messages from a live stream into requests to show overlay ads, throttled per event
 * type. onSeiEventCome extracts JSON with SeiJsonParser, reads data.msg and passes it to
 * handleSeiEvent. Star and action events must pass a minimum-interval check backed by in-memory
 * fields and SharedPreferences, while goal events have no interval but wait while an ad is
 * showing. The callback reports back through onSportLiveAdShowOrHide: a show records the time for
 * throttling, and a hide replays a pending goal. With no callback set, incoming events are
 * dropped.
 */
package com.iqiyi.video.adview.sport.live;

import com.iqiyi.video.qyplayersdk.adapter.PlayerConfig;
import com.iqiyi.video.qyplayersdk.cupid.sportlive.ISportLiveAdManager;
import com.iqiyi.video.qyplayersdk.cupid.sportlive.ISportLiveCallback;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.BaseUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class SportLiveAdManager implements ISportLiveAdManager {

    private static final String EVENT_TYPE_STAR = "FB_STAR";
    private static final String EVENT_TYPE_ACTION = "FB_ACTION";
    private static final String EVENT_TYPE_GOAL = "FB_GOALIN";

    /**
     * Set and cleared by the owner; each request path checks it for null.
     */
    private ISportLiveCallback mSportLiveCallback;

    // 持久化
    private long mStarLastShowTime = 0L;
    /**
     * Zero means the time is not yet known in memory, so getLastShowTime falls back to
     * SharedPreferences.
     */
    private long mActionLastShowTime = 0L;
    /**
     * Only one pending goal is kept, so several goals during one ad lead to a single request when
     * it hides.
     */
    private boolean mGoalEventPending;

    private void handleSeiEvent(String eventType) {
        if (mSportLiveCallback == null) {
            PlayerLog.verbose("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", "{SportLiveAdManager}","handleSeiEvent mSportLiveCallback is null");
            return;
        }
        boolean isAdShowing = mSportLiveCallback.isAdShowing();
        PlayerLog.verbose("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY","{SportLiveAdManager}", "handleSeiEvent eventType:", eventType, "; isAdShowing:", isAdShowing);
        // Goals skip the interval in effect too, because getIntervalMillis returns 0 for them.
        if (BaseUtils.isEqual(eventType, EVENT_TYPE_GOAL)) {
            if (isAdShowing) {
                // 延迟请求，等当前的广告结束了再去请求
                mGoalEventPending = true;
            } else {
                // 立即请求
                mGoalEventPending = false;
                requestShowAd(eventType);
            }
            return;
        }
        // Any other type, including types other than star and action, goes straight to the
        // interval check.
        requestShowAd(eventType);
    }

    /**
     * Drops the request if the same type was shown less than its interval ago; e.g. star with the
     * 30-minute default, last shown 12 minutes ago, is dropped, while 31 minutes ago passes. Types
     * without an interval or without a recorded time always pass.
     */
    private void requestShowAd(String eventType) {
        // 检查时间间隔
        long intervalMillis = getIntervalMillis(eventType);
        if (intervalMillis > 0) {
            long lastShowTime = getLastShowTime(eventType);
            // Wall-clock difference; if the clock moves back, the difference is negative and stays
            // below the interval, so requests are blocked.
            if (lastShowTime > 0 && (System.currentTimeMillis() - lastShowTime < intervalMillis)) {
                PlayerLog.verbose("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", "{SportLiveAdManager}","try to requestShowAd. interval not ok. eventType:",
                    eventType, "; lastShowTime:", lastShowTime, "(", formatTime(lastShowTime), "); intervalMillions:",
                    intervalMillis);
                return;
            }
        }

        if (mSportLiveCallback != null) {
            PlayerLog.verbose("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", "{SportLiveAdManager}"," requestShowAd eventType:", eventType);
            mSportLiveCallback.requestShowAd(eventType);
        }
    }

    @Override
    public void onSeiEventCome(int type, byte[] SeiArray, int length, String flag) {
        // An unusable SEI array gives an empty string, which makes new JSONObject throw; the catch
        // below reports it.
        String json = SeiJsonParser.parseSeiJson(SeiArray);
        DebugLog.log("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", "onSeiEventCome getJson:" + json);
        // json解析 && 业务处理
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optJSONObject("data") == null) {
                return;
            }
            // A missing msg yields an empty string, which is ignored below.
            String eventType = jsonObject.optJSONObject("data").optString("msg", "");
            if (!BaseUtils.isEmpty(eventType)) {
                handleSeiEvent(eventType);
            }

        } catch (JSONException e) {
            ExceptionReporter.report("onSeiEventCome", e);
        }
    }

    @Override
    public void setSportLiveCallback(ISportLiveCallback sportLiveCallback) {
        PlayerLog.verbose("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", "{SportLiveAdManager}","setSportLiveCallback:", sportLiveCallback);
        this.mSportLiveCallback = sportLiveCallback;
    }

    @Override
    public void removeSportLiveCallback() {
        mSportLiveCallback = null;
    }

    @Override
    public void release() {

    }

    @Override
    public void onSportLiveAdShowOrHide(String eventType, boolean isShow) {
        PlayerLog.verbose("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", "{SportLiveAdManager}","onSportLiveAdShowOrHide adType:", eventType, "; showOrHide:", isShow,
            ";isGoalEventPending", mGoalEventPending);
        // Only star and action timestamps are stored; saveLastShowTime ignores every other type,
        // including goal.
        if (isShow) {
            // 广告展示了，保存当前时间戳
            saveLastShowTime(eventType, System.currentTimeMillis());
        } else {
            // 广告隐藏后，处理pending的进球事件
            if (mGoalEventPending && mSportLiveCallback != null) {
                // Calls requestShowAd directly rather than handleSeiEvent, so the goal is
                // requested without checking again whether an ad is showing.
                requestShowAd(EVENT_TYPE_GOAL);
                mGoalEventPending = false;
            }
        }
    }

    /**
     * Reads the configured minutes, using 30 for star and 10 for action when the config is zero or
     * negative; e.g. 15 minutes gives 15*60*1000 = 900000 ms. Every other type gets 0, meaning no
     * throttling.
     */
    private long getIntervalMillis(String eventType) {
        long intervalMillis = 0L;
        if (BaseUtils.isEqual(eventType, EVENT_TYPE_STAR)) {
            // 明星时刻
            int interval = PlayerConfig.getStarAdIntervalMinutes();
            if (interval <= 0) {
                // 默认30min
                interval = 30;
            }
            intervalMillis = interval * 60 * 1000;
        } else if (BaseUtils.isEqual(eventType, EVENT_TYPE_ACTION)) {
            // 操作时刻
            int interval = PlayerConfig.getActionAdIntervalMinutes();
            if (interval <= 0) {
                // 默认10min
                interval = 10;
            }
            intervalMillis = interval * 60 * 1000;
        }
        return intervalMillis;
    }

    /**
     * Tries memory first, then SharedPreferences, caching a positive stored value so later calls
     * skip the read; returns 0 when neither has one, which requestShowAd treats as never shown.
     */
    private long getLastShowTime(String eventType) {
        if (BaseUtils.isEqual(eventType, EVENT_TYPE_STAR)) {
            if (mStarLastShowTime > 0) {
                return mStarLastShowTime;
            } else {
                // 从SharedPreference取一下
                long spValue = SharedPreferencesFactory.getLong(QyContext.getAppContext(), "SP_KEY_LAST_TIME_STAMP_MILLIONS_STAR", 0L);
                if (spValue > 0) {
                    mStarLastShowTime = spValue;
                    return mStarLastShowTime;
                }
            }
        } else if (BaseUtils.isEqual(eventType, EVENT_TYPE_ACTION)) {
            if (mActionLastShowTime > 0) {
                return mActionLastShowTime;
            } else {
                long spValue = SharedPreferencesFactory.getLong(QyContext.getAppContext(), "SP_KEY_LAST_TIME_STAMP_MILLIONS_ACTION", 0L);
                if (spValue > 0) {
                    mActionLastShowTime = spValue;
                    return mActionLastShowTime;
                }
            }
        }

        return 0L;
    }

    /**
     * Writes both memory and SharedPreferences so the interval still applies to a new manager
     * instance or after an app restart.
     */
    private void saveLastShowTime(String eventType, long timeMillis) {
        if (BaseUtils.isEqual(eventType, EVENT_TYPE_STAR)) {
            mStarLastShowTime = timeMillis;
            SharedPreferencesFactory.putLong(QyContext.getAppContext(), "SP_KEY_LAST_TIME_STAMP_MILLIONS_STAR", timeMillis);
        } else if (BaseUtils.isEqual(eventType, EVENT_TYPE_ACTION)) {
            mActionLastShowTime = timeMillis;
            SharedPreferencesFactory.putLong(QyContext.getAppContext(), "SP_KEY_LAST_TIME_STAMP_MILLIONS_ACTION", timeMillis);
        }
    }

    /**
     * Used only for the log line; formats in the default locale and time zone.
     */
    private String formatTime(long timeMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(timeMillis));
    }
}
