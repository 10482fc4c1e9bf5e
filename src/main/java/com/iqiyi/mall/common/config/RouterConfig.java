package com.iqiyi.mall.common.config;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Method;

/**
 * Starts ARouter with the route tables generated for the app. ARouter finds the tables either by
 * scanning the dex files or through the register calls that its build plugin writes into
 * LogisticsCenter; the tables are registered here the way those plugin calls do it, and the app's
 * route group, which has no root table, is added through addRouteGroup.
 */
public class RouterConfig {
    private static final String ROUTES = "com.alibaba.android.arouter.routes.";
    private static final String[] REGISTERED = {
            ROUTES + "ARouter$$Root$$arouterapi",
            ROUTES + "ARouter$$Providers$$arouterapi",
            ROUTES + "ARouter$$Interceptors$$app",
    };
    private static final String APP_GROUP = ROUTES + "ARouter$$Group$$app";

    public static void configureRouter(Application application) {
        try {
            Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
                    .getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String name : REGISTERED) {
                register.invoke(null, name);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter tables", e);
        }
        ARouter.init(application);
        try {
            ARouter.getInstance().addRouteGroup((IRouteGroup) Class.forName(APP_GROUP).newInstance());
        } catch (ReflectiveOperationException e) {
            // As LogisticsCenter.register does for a table it cannot load.
            Log.e("RouterConfig", "ARouter group app", e);
        }
    }
}
