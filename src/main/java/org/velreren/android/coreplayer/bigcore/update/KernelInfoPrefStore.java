/*
 * Stores and reads string values by key in the shared-preferences file named "sp_kernel_info",
 * implementing LibValueStore through SharedPreferencesFactory.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

class KernelInfoPrefStore implements LibValueStore {
	@Override
	public void put(Context context, String key, String value, boolean sync) {
		SharedPreferencesFactory.putString(context, key, value, "sp_kernel_info", true);
	}

	@Override
	public String get(Context context, String key, String defaultValue) {
		return SharedPreferencesFactory.getString(context, key, defaultValue, "sp_kernel_info");
	}
}
