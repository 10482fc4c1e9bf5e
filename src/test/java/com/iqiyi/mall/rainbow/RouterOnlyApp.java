package com.iqiyi.mall.rainbow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iqiyi.mall.common.base.MallBaseApplication;

/**
 * The app's base application with only its instance and the router started, for screens tested
 * while RBWApplication and the generated route tables are still out of the build.
 */
public class RouterOnlyApp extends MallBaseApplication {
    @Override
    public void onCreate() {
        INSTANCE = this;
        ARouter.init(this);
    }
}
