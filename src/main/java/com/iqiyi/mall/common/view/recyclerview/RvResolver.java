/*
 * Stores the context in RvViewManager on the caller's thread, then creates the RvViewManager
 * singleton on a new background thread. init returns at once, so the singleton may not be built
 * yet when it returns.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.content.Context;

public class RvResolver {

    public static void init(final Context context) {
        RvViewManager.setContext(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //初始化相关
                RvViewManager.getInstance();
            }
        }).start();
    }
}
