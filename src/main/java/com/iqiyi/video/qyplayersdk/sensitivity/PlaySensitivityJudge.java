/*
 * Decides whether the user counts as sensitive to low playback rates, based on counters kept in
 * shared preferences across launches. onPlayerRate receives each rate. For rates at or below 512,
 * it first resets the per-sid counter if the sid changed and the per-version counter if the app
 * version changed, then increments them. isSensitiveRate recomputes the static volatile flag from
 * the stored values each time. Both entry points clear the flag and the counters while
 * PlayerConfig is disabled.
 */
package com.iqiyi.video.qyplayersdk.sensitivity;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerConfig;
import com.velreren.baselib.utils.app.AppVersionUtils;

import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PlaySensitivityJudge {
    private static final String TAG = "a";

    private static String appUpdatePeriodVersionKey = "qiyi_player_app_update_period_version";
    private static String oneOpenSidKey = "qiyi_player_one_open_app_period_sid";
    private static String oneOpenCountKey = "qiyi_player_one_open_app_period_count";
    private static String oneUpdateCountKey = "qiyi_player_one_update_app_period_count";

    /**
     * Shared by both public entry points. volatile makes a value written on one thread visible to
     * readers on other threads.
     */
    private static volatile boolean isSensitive = false;

    private static void saveAppVersionCode(int versionCode) {
        SharedPreferencesFactory.putInt(QyContext.getAppContext(), appUpdatePeriodVersionKey, versionCode, true);
    }

    private static void saveOneOpenCount(int count) {
        SharedPreferencesFactory.putInt(QyContext.getAppContext(), oneOpenCountKey, count, true);
    }

    private static int getAppVersionCode() {
        return SharedPreferencesFactory.getInt(QyContext.getAppContext(), appUpdatePeriodVersionKey, 0);
    }

    private static String getOneOpenSid() {
        return SharedPreferencesFactory.getString(QyContext.getAppContext(), oneOpenSidKey, "");
    }

    private static int getOneOpenCount() {
        return SharedPreferencesFactory.getInt(QyContext.getAppContext(), oneOpenCountKey, 0);
    }

    private static int getOneUpdateCount() {
        return SharedPreferencesFactory.getInt(QyContext.getAppContext(), oneUpdateCountKey, 0);
    }

    /**
     * Recomputes the flag on every call rather than returning a cached value.
     */
    public static boolean isSensitiveRate() {
        refreshSensitive();
        return isSensitive;
    }

    private static void refreshSensitive() {

        if (resetIfDisabled()) {
            return;
        }

        String currSid = QyContext.getSid(QyContext.getAppContext());
        boolean isSameSid = TextUtils.equals(getOneOpenSid(), currSid);


        // A stored count for a different sid belongs to an earlier session, so it is treated as 0.
        int oneOpenCount = 0;
        if (isSameSid) {
            oneOpenCount = getOneOpenCount();
        }

        isSensitive = oneOpenCount >= 2;

        // The per-version count only applies when the stored version equals the running app's
        // version, and it is checked only when the per-sid count alone did not mark the user
        // sensitive.
        if (!isSensitive && getAppVersionCode() == AppVersionUtils.getVersionCode(QyContext.getAppContext())) {
            isSensitive = getOneUpdateCount() >= 2;
        }
    }

    private static boolean resetIfDisabled() {
        QyContext.getAppContext();
        if (!PlayerConfig.isEnabled()) {
            isSensitive = false;
            resetCounts();
            return true;
        }
        return false;
    }

    /**
     * checkVersionAndSid must run first so that the counters belong to the current sid and
     * version. Trace: the first low-rate open in sid A moves the open count 0→1 and the update
     * count 0→1, so the user is not sensitive. A second open in A moves the open count to 2,
     * making the user sensitive. In a new sid B on the same version, the open count resets to 0
     * and goes to 1, and the update count goes to 2, so the user is sensitive again.
     */
    private static void countRateOpen() {
        int oneOpenCount = getOneOpenCount();
        DebugLog.log(TAG, TAG, " Before Save one open Period Rate Count ", oneOpenCount);
        oneOpenCount += 1;
        if (oneOpenCount >= Integer.MAX_VALUE) {
            oneOpenCount = Integer.MAX_VALUE;
        }
        saveOneOpenCount(oneOpenCount);

        DebugLog.log(TAG, TAG, " After Save one open Period Rate Count ", getOneOpenCount());

        isSensitive = oneOpenCount >= 2;
        /*
         *  同一版本内有两个 sid 出现低码率打开播放器，代表敏感用户
         *  1. 每个 sid 的累积值从0 变成1 时累加一次
         *  2. 版本变化重置为0
         */
        if (oneOpenCount == 1) {
            int updateCount =  getOneUpdateCount();
            DebugLog.log(TAG, TAG, " Before Save one Update Period Rate Count ", updateCount);

            updateCount += 1;
            if (updateCount >= Integer.MAX_VALUE) {
                updateCount = Integer.MAX_VALUE;
            }
            saveUpdateCount(updateCount);
            DebugLog.log(TAG, TAG, " Before Save one Update Period Rate Count ", getOneUpdateCount());

            if (!isSensitive) {
                isSensitive = updateCount >= 2;
                DebugLog.log(TAG, TAG, " isSensitive judge by Update Period : ", isSensitive);
            }
        }

        DebugLog.log(TAG, TAG, " isSensitive : ", isSensitive);
    }

    /**
     * The two checks are independent. A sid change resets only the open count and stores the new
     * sid, and a version change resets only the update count and stores the new version.
     */
    private static void checkVersionAndSid() {
        Context app = QyContext.getAppContext();
        int currAppVerCode = AppVersionUtils.getVersionCode(app);
        int cachedAppVerCode = getAppVersionCode();

        String currSid = QyContext.getSid(app);
        String cachedSid = getOneOpenSid();

        DebugLog.log(TAG, TAG, " currAppVerCode: ", currAppVerCode,
                " cachedAppVerCode: ", cachedAppVerCode,
                " currSid: ", currSid,
                " cachedSid: " + cachedSid);

        if (!TextUtils.equals(currSid, cachedSid)) {
            resetOneOpenCount();
            saveOneOpenSid(currSid);
            DebugLog.log(TAG, TAG, " Save One Open Period sid And Reset Rate Count");
        }

        /*
         *  版本变化重置为0
         */
        if (currAppVerCode != cachedAppVerCode) {
            resetUpdateCount();
            saveAppVersionCode(currAppVerCode);
            DebugLog.log(TAG, TAG, " Save One Update Period app version code And Reset Rate Count");
        }
    }

    private static void resetOneOpenCount() {
        saveOneOpenCount(0);
    }

    private static void resetUpdateCount() {
        saveUpdateCount(0);
    }

    public static void onPlayerRate(PlayerRate rate) {
        if (resetIfDisabled()) {
            return;
        }

        // Only rates that pass isRateLowEnough are counted. The order matters, because counting
        // before the sid and version check would add to a counter left from a previous sid or
        // version.
        if (isRateLowEnough(rate)) {
            checkVersionAndSid();
            countRateOpen();
        }
    }

    private static void saveUpdateCount(int count) {
        SharedPreferencesFactory.putInt(QyContext.getAppContext(), oneUpdateCountKey, count, true);
    }

    private static void saveOneOpenSid(String sid) {
        SharedPreferencesFactory.putString(QyContext.getAppContext(), oneOpenSidKey, sid, true);
    }

    /**
     * Clears both counters but keeps the stored sid and version code.
     */
    private static void resetCounts() {
        resetUpdateCount();
        resetOneOpenCount();
    }

    /**
     * A null rate is never counted. Any other rate counts when PlayerRate.compareTo places it at
     * or below PlayerRate(512).
     */
    private static boolean isRateLowEnough(PlayerRate rate) {
        if (rate == null) {
            return false;
        }
        return rate.compareTo(new PlayerRate(512)) <= 0;
    }
}
