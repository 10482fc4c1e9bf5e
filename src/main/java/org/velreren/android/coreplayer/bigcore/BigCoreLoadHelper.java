package org.velreren.android.coreplayer.bigcore;

import android.content.Context;

/**
 * Loads the kernel again once a newer simplified kernel has been downloaded, so the next
 * playback uses it.
 */
public class BigCoreLoadHelper {
    private static final BigCoreLoadHelper INSTANCE = new BigCoreLoadHelper();

    public static BigCoreLoadHelper getInstance() {
        return INSTANCE;
    }

    public void onDownloadSuccess(Context context) {
        BigCoreManager.getInstance().reinitPlayer(context);
    }
}
