package com.velreren.baselib.utils.ui;

import android.content.Context;

/** The screen's mode as pingbacks report it. */
public final class ScreenTool {
    private ScreenTool() {
    }

    /** 2 in landscape, else 1. */
    public static int getScreenMode(Context context) {
        return ScreenUtils.isLandscape(context) ? 2 : 1;
    }
}
