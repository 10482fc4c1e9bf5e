package com.iqiyi.mall.common.view.recyclerview;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main thread.
 */
public class UiHandler extends Handler {
    public UiHandler() {
        super(Looper.getMainLooper());
    }
}
