package org.velreren.context.mode;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayModeUtils {

    /** True while the system shows the night (dark) UI mode. */
    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
