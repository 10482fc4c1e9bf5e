/*
 * Keeps the latest non-empty fv value and the time it was recorded, both in static fields and in
 * shared preferences so they outlive the process. An empty or null fv leaves every stored value
 * unchanged.
 */
package app.webview.helper;

import android.text.TextUtils;

import app.log.AppLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public final class AdCupidTrackingUtils {

    private static volatile String fvValue;

    private static long timestampMs = 0;


    public static void recordFv(String fv) {
        if (!TextUtils.isEmpty(fv)) {
            fvValue = fv;
            timestampMs = System.currentTimeMillis();
            SharedPreferencesFactory.putString(QyContext.getAppContext(),"AD_CUPID_FV",fvValue);
            SharedPreferencesFactory.putLong(QyContext.getAppContext(),"AD_CUPID_TIMESTAMP",timestampMs);
            AppLog.info("AdCupidTrackingUtils", "fv: ", fvValue, "   timestamp:", timestampMs);
        }
    }
}
