/*
 * Decides whether the player should be treated as landscape. On phones it checks the activity's
 * requested orientation, and it looks at the current configuration only when that request is
 * SENSOR. With no activity, it falls back to the configuration of
 * PlayerGlobalStatus.playerGlobalContext. On pads (PlatformUtil.isGPad()) it ignores the activity
 * and reads the stored isHalfScreen flag instead.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

public class ScreenOrienUtils {
	/**
	 * EN: is full screen ,need to change to landscape is true.
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean isFullScreenForPhone(Activity activity) {
		Configuration mConfiguration;
		int ori;

		if (null != activity) {
			ori = activity.getRequestedOrientation();

			// A sensor-driven request does not say which way the screen currently faces, so the
			// live configuration decides.
			if (ori == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
				mConfiguration = activity.getResources().getConfiguration(); // 获取设置的配置信息
				int rotation = mConfiguration.orientation; // 获取屏幕方向
				return Configuration.ORIENTATION_LANDSCAPE == rotation;
			}
			// The landscape constants accepted grow with the API level: USER_LANDSCAPE counts from
			// API 18, the sensor and reverse variants from API 9, and below that only plain
			// LANDSCAPE counts. Any other request, such as portrait or unspecified, gives false.
			if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2) {
				return (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (ori == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
						|| (ori == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) || (ori == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
			}
			if (VERSION.SDK_INT >= VERSION_CODES.GINGERBREAD) {
				return (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (ori == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
						|| (ori == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
			return ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			// With neither an activity nor a global player context, the answer is false.
			if (null != PlayerGlobalStatus.playerGlobalContext) {
				mConfiguration = PlayerGlobalStatus.playerGlobalContext.getResources().getConfiguration(); // 获取设置的配置信息
				int rotation = mConfiguration.orientation; // 获取屏幕方向
				return Configuration.ORIENTATION_LANDSCAPE == rotation ;
			}
			return false;
		}
	}
	
	public static boolean isLandscape(Activity activity){
		if(!PlatformUtil.isGPad()){
			return isFullScreenForPhone(activity);
		}else{
			return isLandscapeForPad();
		}
	}
	
	//is half screen
	public static boolean isLandscapeForPad(){
		// The flag defaults to false, so a pad with nothing stored is reported as landscape.
		boolean isHalfScreen = SharedPreferencesFactory.getBoolean(QyContext.getAppContext(), "isHalfScreen", false);
		return !isHalfScreen;
	}
}
