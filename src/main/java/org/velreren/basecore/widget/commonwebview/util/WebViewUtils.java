/*
 * Helpers for the web view layer that read fusion switch values and build toasts. createToast and
 * showToast inflate a custom tip layout into a toast from createCompatToast, which picks the
 * handler-guarded FixedToast on API 25. The getters turn switch strings into arrays, numbers or
 * flags, mostly ignoring their context argument, and isDebugDay gates a debug-only feature on a
 * stored key that must match today's month and day.
 */
package org.velreren.basecore.widget.commonwebview.util;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.ui.DimenUtils;

import java.util.Calendar;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.config.FusionSwitchHelper;
import org.velreren.webview.R;

public class WebViewUtils {
    /**
     * Computed once when the class loads and shared by every toast.
     */
    private static final int toastYOffset = DimenUtils.dipToPx(75.0F);

    public static Toast createToast(Context context, CharSequence text,int duration){
        Toast toast = createCompatToast(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_tips_default, null);
        TextView textMessage = layout.findViewById(R.id.message);
        textMessage.setText(text);
        toast.setView(layout);
        toast.setDuration(duration);
        // Places the toast at the bottom centre, raised by the fixed offset.
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, toastYOffset);
        return toast;
    }

    public static String[] getWhiteList(Context context){
        String hostStr = FusionSwitchHelper.getWebTimingHost();
        // An empty or missing switch yields an empty array rather than one empty string; otherwise
        // "x, y" yields "x" and " y", spaces kept.
        if(BaseUtils.isEmpty(hostStr)){
            return new String[]{};
        }
        return hostStr.split(",");
    }

    public static double getRatioConfig(Context context) {
        // Falls back to 0.0 when the rate cannot be converted.
        return BaseUtils.toDouble(FusionSwitchHelper.getWebTimingRate(),0.0);
    }

    public static String[] getStringList(Context context){
        String keyStr = FusionSwitchHelper.getWebTimingUrl();
        if(BaseUtils.isEmpty(keyStr)){
            return new String[] {};
        }

        return keyStr.split(",");
    }

    public static int getModeFlag(Context context) {
        if(context == null) return 0;
        String modeFlagStr = FusionSwitchHelper.getWebTimingSwitch();
        // Only the exact string "1" gives 1; anything else, including "true", gives 0.
        return modeFlagStr.equals("1") ? 1 : 0;
    }

    /**
     * debug 包下 qiyi_debug_key 为 "#QY#" 加当天月日（MMdd）时返回 true
     */
    public static boolean isDebugDay(Context context) {

        if (null == context) {
            return false;
        }

        if (!DebugLog.isDebug()) {
            return false;
        }

        // A missing key reads as "", which fails the prefix check.
        String debugKey = SharedPreferencesFactory.getString(context, "qiyi_debug_key", "");
        if (!debugKey.startsWith("#QY#")) {
            return false;
        }

        // The prefix is removed once, leaving only the digits to compare.
        debugKey = debugKey.replaceFirst("#QY#", "");
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; a one-digit month or day gets a leading
        // zero, so month 3 becomes "03".
        String monthStr = String.valueOf((calendar.get(Calendar.MONTH) + 1));
        if (monthStr.length() < 2) {
            monthStr = "0" + monthStr;
        }

        String dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (dayStr.length() < 2) {
            dayStr = "0" + dayStr;
        }
        // Uses the device's local calendar, so a given key works for one calendar day only.
        return debugKey.equals(monthStr + dayStr);
    }
    
    public static Toast createCompatToast(Context context) {

		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
			return new FixedToast(context);
		} else {
			return new Toast(context);
		}
	}

    public static void showToast(Context context, CharSequence text) {
        
        Toast toast = createToast(context, text, Toast.LENGTH_LONG);
        toast.show();
    }

    public static boolean isFeatureEnabled(Context context) {
        // Only the exact string "1" turns the retry feature on; the context is not used.
        return FusionSwitchHelper.getWebFailRetry().equals("1");
    }

    public static boolean containsString(String key, String[] strings) {

        // A null or empty key, or a null or empty array, returns false.
        if (BaseUtils.isEmpty(key) || strings == null || strings.length == 0) {
            return false;
        }

        for (String string : strings) {
            // Exact, case-sensitive equality; a null entry in the array never matches.
            if (key.equals(string)) {
                return true;
            }
        }
        return false;
    }
}
