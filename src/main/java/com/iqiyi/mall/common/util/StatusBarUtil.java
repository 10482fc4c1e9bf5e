package com.iqiyi.mall.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon mode of a page.
 */
public class StatusBarUtil {

    /**
     * Transparent status bar. darkIcon picks dark icons (for a light page); needOffset lets the
     * page draw under the status bar, so it keeps its own offset view for it.
     */
    public static void setStatusBarIcon(Activity activity, boolean darkIcon, boolean needOffset) {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (needOffset) flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkIcon) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setNativeStatusBarDarkIcon(Activity activity, boolean darkIcon, boolean needOffset) {
        setStatusBarIcon(activity, darkIcon, needOffset);
    }

    public static void setStatusBarTransparent(Activity activity, boolean darkIcon) {
        setStatusBarIcon(activity, darkIcon, true);
    }

    public static void hideStatusBar(Activity activity) {
        if (activity == null) return;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(Activity activity) {
        if (activity == null) return;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
