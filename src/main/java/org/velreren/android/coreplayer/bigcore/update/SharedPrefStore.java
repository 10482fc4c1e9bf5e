package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import org.velreren.basecore.storage.prefs.SharedPrefsHelper;

/**
 * Routes the sync flag to a blocking or a non-blocking write.
 */
class SharedPrefStore implements LibValueStore {
	@Override
	public void put(Context context, String key, String value, boolean sync) {
		if(sync)
			SharedPrefsHelper.putSync(context, key, value);
		else
			SharedPrefsHelper.put(context, key, value);
	}

	@Override
	public String get(Context context, String key, String defaultValue) {
		return SharedPrefsHelper.get(context, key, defaultValue);
	}
}
