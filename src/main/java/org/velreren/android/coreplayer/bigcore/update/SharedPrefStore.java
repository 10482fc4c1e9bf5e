/*
 * Implements LibValueStore through SharedPreferencesFactory calls that take no file name; put
 * writes with putSync when sync is true and with put otherwise.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

class SharedPrefStore implements LibValueStore {
	@Override
	public void put(Context context, String key, String value, boolean sync) {
		if(sync)
			SharedPreferencesFactory.putSync(context, key, value);
		else
			SharedPreferencesFactory.put(context, key, value);
	}

	@Override
	public String get(Context context, String key, String defaultValue) {
		return SharedPreferencesFactory.get(context, key, defaultValue);
	}
}
