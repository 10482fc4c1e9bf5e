package com.iqiyi.mall.rainbow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.view.recyclerview.RvViewManager;

/**
 * The app's start-up (MallBaseApplication's, and the list item registry RBWApplication sets up)
 * with the router started without its route tables, for screens tested while RBWApplication and
 * the generated tables are still out of the build.
 */
public class RouterOnlyApp extends MallBaseApplication {
    @Override
    public void onCreate() {
        INSTANCE = this;
        AppUtils.onCreate(this);
        DeviceUtil.config(this);
        ARouter.init(this);
        FrescoUtil.initialize(this);
        RvViewManager.setContext(this);
    }
}
