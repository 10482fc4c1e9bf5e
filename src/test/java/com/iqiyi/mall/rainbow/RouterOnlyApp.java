package com.iqiyi.mall.rainbow;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.config.RouterConfig;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.view.recyclerview.RvViewManager;

/**
 * The app's start-up (MallBaseApplication's, and the list item registry RBWApplication sets up)
 * with the router started as the app starts it (RouterConfig), for screens tested without the rest
 * of RBWApplication's start-up.
 */
public class RouterOnlyApp extends MallBaseApplication {
    @Override
    public void onCreate() {
        INSTANCE = this;
        AppUtils.onCreate(this);
        DeviceUtil.config(this);
        RouterConfig.configureRouter(this);
        FrescoUtil.initialize(this);
        RvViewManager.setContext(this);
    }
}
