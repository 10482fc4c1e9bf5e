/*
 * Runs JLibrary.InitEntry and remembers success so later calls skip it. Returns false when
 * OaidConfig disables loading or the call throws.
 */
package org.velreren.video.util.oaid;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

public class OaidLoader {
	private static volatile boolean hasInitialized;

	public static boolean loadEntry(Context context) {
		if (OaidConfig.loadDisabled) {
			return false;
		}
		if (hasInitialized) {
			return true;
		}
		try {
			JLibrary.InitEntry(context);
			hasInitialized = true;
			return true;
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
	}
}
