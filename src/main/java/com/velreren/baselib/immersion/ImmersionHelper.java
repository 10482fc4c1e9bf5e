package com.velreren.baselib.immersion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velreren.baselib.utils.ui.DimenUtils;

/**
 * Immersive status bar of a page: the content is drawn under a transparent status bar, with dark
 * or light status bar icons, and the keyboard's soft input mode set as asked.
 */
public class ImmersionHelper {

    private final Activity activity;
    private boolean keyboardEnable;
    private int softInputMode;
    private boolean darkFont;
    private float statusBarAlpha;
    private int statusBarViewId;

    private ImmersionHelper(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionHelper with(Activity activity) {
        return new ImmersionHelper(activity);
    }

    public static int getStatusBarHeight(Context context) {
        return DimenUtils.getStatusBarHeight(context);
    }

    /** softInputMode: a WindowManager.LayoutParams.SOFT_INPUT_* mode, e.g. 16 (adjust resize). */
    public ImmersionHelper keyboardEnable(boolean enable, int softInputMode) {
        this.keyboardEnable = enable;
        this.softInputMode = softInputMode;
        return this;
    }

    public ImmersionHelper darkFont(boolean darkFont) {
        return darkFontWithAlpha(darkFont, 0f);
    }

    /** alpha: how dark the status bar is tinted behind the icons (0 = transparent, 1 = black). */
    public ImmersionHelper darkFontWithAlpha(boolean darkFont, float alpha) {
        this.darkFont = darkFont;
        this.statusBarAlpha = alpha;
        return this;
    }

    /** The view (by id) that stands behind the status bar: it gets the status bar's height. */
    public ImmersionHelper statusBarView(int viewId) {
        this.statusBarViewId = viewId;
        return this;
    }

    public void apply() {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View statusBar = statusBarViewId == 0 ? null : activity.findViewById(statusBarViewId);
        if (statusBar != null) {
            statusBar.getLayoutParams().height = getStatusBarHeight(activity);
            statusBar.requestLayout();
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(Math.round(statusBarAlpha * 255), 0, 0, 0));
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (keyboardEnable) {
            window.setSoftInputMode(softInputMode);
        }
    }

    /** Gives the page back its default status bar. */
    public void destroy() {
        Window window = activity.getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
