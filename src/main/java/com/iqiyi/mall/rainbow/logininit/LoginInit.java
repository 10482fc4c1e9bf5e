/*
 * Sets up the passport login stack and its network, image and context libraries, in the main
 * process only. initPassport runs its steps in a fixed order: modules, databases, then
 * PassportInit with a login state listener, then network, image loader and ContextInit. The
 * listener refreshes user info and cookies and posts app-wide events. Login and user-info changes
 * are also passed to the single static LoginListener set by setLoginListener; logout is not.
 */
package com.iqiyi.mall.rainbow.logininit;

import android.app.Application;
import android.content.Context;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.util.WebViewHelper;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.passportsdk.z.LoginStateListener;
import com.velreren.net.adapter.NetAdapter;
import com.velreren.zt.live.room.LiveRoomSdk;

import java.io.File;

import org.velreren.context.h.ContextInit;
import org.velreren.video.module.icommunication.ModuleManager;

public class LoginInit {
    /**
     * Only one listener is held, and it is read each time a callback fires. It may therefore be
     * set before or after initPassport, and null means nothing is forwarded.
     */
    private static LoginListener loginListener;

    public static void initPassport(final Application application) {
        if (application == null) return;
        // Goes on only when the current process name equals the package name. Secondary processes,
        // and a null process name, return here before anything is set up.
        if (!application.getPackageName().equals(AppUtils.getProcessName())) return;
        com.iqiyi.passportsdk.model.HostApplication.application = application;
        initModules(application);
        initDatabase(application);
        PassportInit.init(application, AppUtils.getProcessName(), new LoginStateListener() {

            // Same steps as onLogin() except LiveRoomSdk.onLoginChanged(); the log text calls this a user info change.
            @Override
            public void onLoginUserInfoChanged() {
                LogUtils.i("passport", "onLoginUserInfoChanged");

                UserInfoGetter.getInstance().updateDataByPassport();
                WebViewHelper.syncUserCookies(application);
                NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
                if (loginListener != null) {
                    loginListener.onLoginSuccess();
                }
            }

            @Override
            public void onLogin() {
                LogUtils.i("passport", "onLogin success");
                // User data is refreshed first, so handlers of the success event run after the
                // refresh.
                UserInfoGetter.getInstance().updateDataByPassport();
                WebViewHelper.syncUserCookies(application);
                NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);

                LiveRoomSdk.onLoginChanged();
                // The static listener is told only after all the app-side updates above have run.
                if (loginListener != null) {
                    loginListener.onLoginSuccess();
                }
            }

            @Override
            public void onLogout() {
                LogUtils.i("passport", "onLogout success");
                // Clears stored user info, then all cookies, and then writes guest cookies, so the
                // guest set is written last. The LoginListener is not called on logout.
                UserInfoGetter.getInstance().clear();
                WebViewHelper.clearCookies(application);
                WebViewHelper.syncGuestCookies(application);
                NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
                LiveRoomSdk.onLoginChanged();
            }
        });
        // Network and image loading are set up only after PassportInit.init has been given the
        // listener.
        initNetwork(application);
        initImageLoader(application);
        ContextInit.init(application, false);

    }

    protected static void initImageLoader(Context context) {
        org.velreren.basecore.imageloader.ImageLoaderConfig.Builder mBuilder = new org.velreren.basecore.imageloader.ImageLoaderConfig.Builder(context);
        // Debug mode is turned on in every build.
        mBuilder.debug(true);
        org.velreren.basecore.imageloader.ImageLoaderInit.init(mBuilder.build());
    }

    /**
     * Starts both ModuleManager variants with the current process name and registers lifecycle
     * callbacks. It then registers the bus bridge, the bus context and the modules for the
     * package, and starts the passport base last.
     */
    private static void initModules(Application application) {
        if (application == null) return;
        String pkgName = application.getPackageName();
        ModuleManager.getInstance().setUseEventMetroForBiz(true);
        LogUtils.i("passport", "ModuleManager.init");
        org.velreren.video.module.v2.ModuleManager.init(application, AppUtils.getProcessName());
        ModuleManager.getInstance().registerLifecycle(application);
        ModuleManager.getInstance().init(application, AppUtils.getProcessName(), true, 5, true);

        // These three calls get the package name, not the process name; the check in initPassport
        // made the two equal.
        org.velreren.video.module.PassportBusBridge.register(application, pkgName);
        org.velreren.video.module.ModuleBusContext.init(application, pkgName);
        org.velreren.video.module.ModuleRegistrar.registerModules(application, pkgName);
        com.iqiyi.psdk.base.i.PassportBaseStarter.start();
    }

    private static void initNetwork(Context context) {
        // Does nothing when NetAdapter.getInstance().isInitialized() already returns true, so repeat calls skip the setup.
        if (NetAdapter.getInstance().isInitialized()) return;
        e.a.b.a.a.NetConfigBuilder config = new e.a.b.a.a.NetConfigBuilder();
        // Resolves under the app's own cache directory, e.g. <cache dir>/net_cache.
        File cacheDir = new File(context.getCacheDir(), "net_cache");
        config.cacheDir(cacheDir);
        config.primaryPoolSize(4, 8);

        if (!NetAdapter.getInstance().isInitialized()) {
            NetAdapter netAdapter = NetAdapter.getInstance();
            // The config and the stack factory are both set before init(context), which is the
            // last call.
            netAdapter.setConfig(config.build());
            netAdapter.setStackFactory(new e.a.b.a.AppStackFactory());
            netAdapter.init(context);
        }
    }

    private static void initDatabase(Context context) {
        PassportInit.initDB(context);
        new org.velreren.basecore.db.DatabaseInit(context);
    }


    /**
     * Replaces any earlier listener; null stops forwarding, because both callbacks check for null.
     */
    public static void setLoginListener(LoginListener loginListener) {
        LoginInit.loginListener = loginListener;

    }

    /**
     * Called from onLogin and onLoginUserInfoChanged, never on logout.
     */
    public interface LoginListener {
        void onLoginSuccess();
    }

}
