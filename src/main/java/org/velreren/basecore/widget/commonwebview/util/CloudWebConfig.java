/*
 * Reads a cloud-controlled JSON array once per process and answers whether a feature key or page
 * URL is switched on. The constructor draws a bucket in 0..99 and loads the "v930" array from the
 * fusion switch string: element 0 turns scanning on, element 1 with the threshold in element 2
 * turns JSSDK interception on for a sample of buckets, and shouldHandle matches URLs against
 * elements from index 1 onward.
 */
package org.velreren.basecore.widget.commonwebview.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.commonwebview.config.FusionSwitchHelper;

//云控开关
public class CloudWebConfig {
	/**
	 * The context is not used; the holder class creates the single instance on first access.
	 */
	public static CloudWebConfig getInstance(Context context) {
		return CloudWebConfig.InstanceHolder.instance;
	}
	
	/**
	 * Index 2 is read only when the array has at least three elements. Otherwise -1 is returned,
	 * and no bucket in 0..99 is below it.
	 */
	private int getThreshold(){
		if(configArray.length() > 2){
			DebugLog.d(TAG, "i=" + configArray.optInt(2, 0));
			return configArray.optInt(2);
		}else{
			return -1;
		}
	}
	
	private static final String TAG = "CommonWebViewHelper";
	
	private boolean scanEnabled = false;
	private boolean interceptJSSDK = false;
	private JSONArray configArray;
	private int randomBucket = 0; 
	
	public static class InstanceHolder{
		@SuppressLint("StaticFieldLeak")
		private static final CloudWebConfig instance = new CloudWebConfig();
	}

	//云控开关
	private CloudWebConfig() {
		// Fixed for the instance's life, so the interception sampling decision does not change
		// until the process restarts.
		randomBucket = new Random().nextInt(100);

		DebugLog.e(TAG, randomBucket);
		loadConfig();
	}

	private void loadConfig() {
		String loadUrl = FusionSwitchHelper.getLoadUrlList();
		if (!TextUtils.isEmpty(loadUrl)) {
			try {
				JSONObject jsonObject = new JSONObject(loadUrl);
				configArray = jsonObject.optJSONArray("v930");
				if (configArray != null) {
					if(configArray.length()>1)
						scanEnabled = "true".equals(configArray.opt(0));
					// For ["true", "1", 30], buckets 0..29 turn interception on, which is 30 of
					// the 100 possible values.
					if(configArray.length()>2 && "1".equals(configArray.opt(1)) && randomBucket < getThreshold()){
						interceptJSSDK = true;
						DebugLog.d(TAG, "isInterceptJSSDK=" + interceptJSSDK);
					}
				}
				DebugLog.e(TAG, configArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			DebugLog.d(TAG, "CloudControl value is null");
		}
	}

	public boolean shouldHandle(String url) {
		if (url != null) {
			if(url.equals("scan")){
				return scanEnabled;
			}else if(url.equals("interceptJSSDK")){
				DebugLog.e(TAG, interceptJSSDK);
				return interceptJSSDK;
			}
			// The query string is dropped before matching, so "page?x=1" is compared as "page".
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			if(configArray == null) return false;
			// Starts at index 1, so the flag and threshold elements are compared too; get returns
			// the raw element, so only string elements can equal the URL.
			for (int i = 1; i < configArray.length(); i++) {
				try {
					if (url.equals(configArray.get(i))) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
}//end class CloudWebConfig
