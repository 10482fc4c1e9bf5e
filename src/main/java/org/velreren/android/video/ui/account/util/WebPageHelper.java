package org.velreren.android.video.ui.account.util;

import com.iqiyi.mall.rainbow.util.ActivityNavigator;
import com.iqiyi.psdk.base.PassportBase;

/** Opens the passport's help pages in the app's web page. */
public class WebPageHelper {

    public static void openUrl(String url) {
        ActivityNavigator.openH5(PassportBase.getContext(), url, true);
    }
}
