/*
 * Gathers static location helpers: coordinates are read as strings from the "bi4sdk" preference
 * file, while stored values and one-shot requests go through the LocationProvider returned by
 * getInstance. Permission checks pass if either fine or coarse location is granted to the current
 * process.
 */
package org.velreren.android.gps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class LocationHelper {
	/**
	 * 从定位提供者读取 key 对应的值
	 */
	public static String getStoredValue(Context context, String key){
		return LocationProvider.getInstance(context).getValue(key);
	}
	
	public static String getLatitude(Context context){
		// Returns the empty string when no latitude has been stored, so callers must treat "" as
		// no fix.
		return SharedPreferencesFactory.getString(context, "BI_LOCATION_LATI", "", "bi4sdk");
	}
	
	public static String getLongitude(Context context){
		return SharedPreferencesFactory.getString(context, "BI_LOCATION_LONGTI", "", "bi4sdk");
	}
	
	/**
	 * 判断是否已经有地址访问权限
	 */
	public static boolean hasLocationPermission(Context context) {
		// A missing context or application context counts as no permission rather than throwing.
		if((context == null) || (context.getApplicationContext()==null))
			return false;
		
		boolean fine = checkPermission(context.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
		boolean coarse = checkPermission(context.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION");
		// Either permission is enough, so coarse-only apps still report true.
		return fine || coarse;
	}
	
	/**
	 * 主动调用获取一次地理位置
	 */
	@Deprecated
	public static void requestLocationOnce(Context context, final LocationCallback callback){
		LocationProvider locationProvider = LocationProvider.getInstance(context);

		// The callback must be set before requestLocation so the result of this request can reach
		// it.
		locationProvider.setCallback(new LocationProvider.ProviderCallback(){

			@Override
			public void onCallback(Object... p) {
				// A null callback is allowed; the result is then dropped.
				if(callback != null){
					callback.onResult(p);
				}
			}
		});

		locationProvider.requestLocation("LocationHelper_requestLocationForOnce");
	}
	
	protected static boolean checkPermission(Context context, String permission) {
		if((context == null) || (permission == null))
			return false;

		int code = 0;
		try {
			code = context.checkPermission(permission, Process.myPid(), Process.myUid());
		} catch (RuntimeException e) {
			ExceptionReporter.printStackTrace(e);
			// A failed check is mapped to -1, which equals PERMISSION_DENIED, so errors read as
			// denial.
			code = -1;
		}
		
		if(code == PackageManager.PERMISSION_GRANTED){
			return true;
		} else {
			return false;
		}
	}
	
	
	public interface LocationCallback {
		void onResult(Object... p);
	}
}
