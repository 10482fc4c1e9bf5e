/*
 * Saves timestamps in SharedPreferences files and checks elapsed time against them; each save
 * method pairs with a check that reads the same key and file. A key that was never saved reads as
 * 0, so the elapsed time becomes the full time since the epoch. In that case the within-checks
 * return false and isIntervalExceeded returns true.
 */
package app.webview.helper;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class WebViewSpUtils {

    private static String currentTimeKey = "CURRENT_TIME";
    private static String animationIntervalKey = "ANIMATION_INTERVAL_TIME";
    private static String historyUaKey = "HISTORY_UA";

    /**
     * 当前时间距保存时间是否在指定天数内
     */
    public static boolean isWithinDays(Context context, int days) {
        // Whole days are floored. For example, a save made 36 hours ago gives 1, which counts as
        // within 1 day.
        long time = System.currentTimeMillis() - getCurrentTime(context);
        long timeTwoDays = time / 1000 / 60 / 60 / 24;
        return timeTwoDays <= days;
    }

    /**
     * 获取保存的当前时间
     */
    private static long getCurrentTime(Context context) {
        return SharedPreferencesFactory.getLong(context, currentTimeKey, 0L, "webview_sp");
    }

    /**
     * 保存动画间隔时间
     */
    public static void saveAnimationIntervalTime(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferencesFactory.putLong(context, animationIntervalKey, currentTimeMillis, "webview_sp");
    }

    /**
     * 保存当前时间
     */
    public static void saveCurrentTime(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferencesFactory.putLong(context, currentTimeKey, currentTimeMillis, "webview_sp");
    }

    /**
     * 保存离线下载时间
     *
     * @param key
     */
    public static void saveOfflineDownloadTime(Context context, String key) {
        // Uses a separate file keyed by the caller's key; nothing in this class reads it back.
        SharedPreferencesFactory.putLong(context, key, System.currentTimeMillis(), "webview_offline_download_time_sp");
    }

    /**
     * 获取动画间隔时间
     */
    private static long getAnimationIntervalTime(Context context) {
        return SharedPreferencesFactory.getLong(context, animationIntervalKey, 0L, "webview_sp");
    }

    /*
    以下方法用于不同组件使用不同的sp文件
     */
    public static void saveTimeInSp(Context context, String spFileName, String timeKey) {
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferencesFactory.putLong(context, timeKey, currentTimeMillis, spFileName);
    }

    /**
     * 获取指定sp文件中保存的时间
     *
     * @param spFileName sp文件名
     * @param timeKey    time的key键值
     * @return 默认值0
     */
    private static long getTimeInSp(Context context, String spFileName, String timeKey) {
        return SharedPreferencesFactory.getLong(context, timeKey, 0L, spFileName);
    }

    /**
     * 判断间隔时间是否已经达到
     *
     * @param seconds 间隔时间
     */
    public static boolean isIntervalExceeded(Context context, long seconds) {
        long intervalTime = System.currentTimeMillis() - getAnimationIntervalTime(context);
        long intervalTimeSeconds = intervalTime / 1000;
        // Strictly greater, so exactly the given number of seconds is not yet exceeded.
        return intervalTimeSeconds > seconds;
    }

    /**
     * 判断距指定sp文件指定key保存的时间是否仍在指定秒数内
     */
    public static boolean isWithinInterval(Context context, String spFileName, String timeKey, long seconds) {
        // A null context counts as outside the interval.
        if (context == null)
            return false;

        long intervalTime = System.currentTimeMillis() - getTimeInSp(context, spFileName, timeKey);
        long intervalTimeSeconds = intervalTime / 1000;
        return intervalTimeSeconds <= seconds;

    }

    /**
     * Stores the user agent under a fixed key in the same file as the timestamps.
     */
    public static void saveHistoryUa(Context context, String savedUa) {
        SharedPreferencesFactory.putString(context, historyUaKey, savedUa, "webview_sp");
    }
}
