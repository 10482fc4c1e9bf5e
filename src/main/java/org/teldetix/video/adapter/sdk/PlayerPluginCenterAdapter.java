/*
 * Bridges the player SDK's plugin requests to the plugin center module obtained from
 * ModuleManager. Each request is packed into a PluginCenterExBean obtained with a numeric action
 * code, then either sent one way or used as a query for a result. Some calls go through
 * dispatchPluginCenterBean or getPluginCenterData, which reach the host process's module when
 * running elsewhere; the others always talk to the current process's module. Route jumps turn a
 * URI's query parameters plus login, version and source data into an Intent and launch the
 * "com.iqiyi.ishow" package. registerPluginStateObserver makes plugin state changes arrive as
 * Handler messages.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPluginCenterAdapter;
import com.iqiyi.video.qyplayersdk.util.PlayerToPluginParams;
import com.velreren.baselib.utils.BaseUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.AppVariantUtils;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterObserver;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

/**
 * 播放器相关插件中心适配器
 */
public class PlayerPluginCenterAdapter implements IPluginCenterAdapter
{
    @Override
    public void downloadPlugin(Context context, String pluginName) {
        // Sent straight to the current process's module, not through dispatchPluginCenterBean.
        PluginCenterExBean pluginCenterExBean = PluginCenterExBean.obtain(104);
        pluginCenterExBean.packageName = pluginName;
        ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(pluginCenterExBean);
    }

    @Override
    public boolean isPluginInstalled(Context context, String assignPackageName) {
        PluginCenterExBean find = PluginCenterExBean.obtain(100);
        find.packageName = assignPackageName;
        Object data = getPluginCenterData(find);
        // Goes through getPluginCenterData, so this also works outside the host process; a null
        // result is reported as not installed.
        return data == null ? false : (Boolean) data;
    }

    @Override
    public long getPluginLongData(Context context, String packageName) {
        PluginCenterExBean exBean = PluginCenterExBean.obtain(101);
        exBean.packageName = packageName;
        // Queries the current process's module directly, and the result is unboxed to a long.
        return (long) ModuleManager.getInstance().getPluginCenterModule().getDataFromModule(exBean);
    }

    @Override
    public void installPluginFile(Context context, String pluginZipFileDir) {
        PluginCenterExBean exBean = PluginCenterExBean.obtain(109);
        exBean.context = context;
        exBean.filePath = pluginZipFileDir;
        // Dispatched so that the install request reaches the host process's module from any
        // process.
        dispatchPluginCenterBean(exBean);
    }

    @Override
    public boolean isPluginAvailable(Context context, String assginPackageName) {
        PluginCenterExBean exBean = PluginCenterExBean.obtain(103);
        exBean.packageName = assginPackageName;
        Object data = ModuleManager.getInstance().getPluginCenterModule().getDataFromModule(exBean);
        // Unlike isPluginInstalled, this queries the current process's module directly and unboxes
        // the result without a null check.
        return (boolean) data;
    }

    @Override
    public String getFfmpegPathFromPluginCenter() {
        ICommunication module = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean exBean = PluginCenterExBean.obtain(120);
        // Always asks the host process's module for this library file in the named package; any
        // result that is not a String, including null, yields an empty string.
        exBean.packageName = "com.velreren.live.base";
        exBean.filePath = "libmctoffmpeg.so";
        Object data = module.getDataFromHostProcessModule(exBean);
        if (data instanceof String) {
            return (String) data;
        }
        return "";
    }

    @Override
    public void registerPluginStateObserver(PlayerToPluginParams pluginParams) {
        // Without params or a handler there is nowhere to deliver state messages, so nothing is
        // registered.
        if (pluginParams == null) {
            return;
        }
        Handler handler = pluginParams.getHandler();
        if (handler == null) {
            return;
        }
        PluginCenterExBean exBean = PluginCenterExBean.obtain(117);
        // The observer posts to this handler, so state messages arrive on the handler's thread.
        exBean.observer = new PluginStateHandler(handler);
        ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(exBean);
    }

    /**
     * 根据路由参数将用户导流到插件
     *
     * @param context 上下文
     * @param uri route路由地址，为空不做任何操作
     * @param receiver 作为block传给插件
     */
    @Override
    public void jumpToPluginByRoute(Context context, String uri, String receiver) {
        // The receiver value becomes the "block" extra of the launched Intent.
        jumpToPluginByUrl(context, uri, receiver);
    }

    private void jumpToPluginByUrl(Context context, String url, String block) {
        Map<String, String> urlParams = parseQueryParams(url);
        // The action is removed so the copy loop below does not add it to the Intent again as an
        // ordinary extra.
        String action = urlParams.remove("action");
        Intent intent = new Intent();
        // An empty or unparsable URI gives an empty map and therefore no action, so nothing is
        // launched.
        if (BaseUtils.isEmpty(action)) {
            return;
        }
        intent.setAction(action);
        ICommunication passportModuleCommunication = ModuleManager.getInstance().getPassportModule();
        // User info and login state come from the passport module, each through its own request
        // code.
        UserInfo userInfo = (UserInfo) passportModuleCommunication.getDataFromModule(PassportExBean.obtain(101));
        boolean isLogin = (Boolean) passportModuleCommunication.getDataFromModule(PassportExBean.obtain(100));
        // The cookie is sent only when the user is logged in and the login response carries a
        // non-empty cookie; otherwise an empty string is sent.
        String user_authcookie = isLogin && userInfo.getLoginResponse() != null && !BaseUtils.isEmpty(userInfo.getLoginResponse().cookie_qencry) ? userInfo.getLoginResponse().cookie_qencry : "";
        String app_version = QyContext.getAppVersion(QyContext.getAppContext());
        // The source value depends on whether the running app is the main variant.
        String source = AppVariantUtils.isMainApp(QyContext.getAppContext()) ? "FROM_PHONE_ANDROID_IQIYI_SPECIAL" : "FROM_PHONE_ANDROID_PPS_SPECIAL";
        intent.putExtra("user_authcookie", user_authcookie);
        intent.putExtra("app_version", app_version);
        intent.putExtra("from_type", source);
        intent.putExtra("block", block);
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            if (entry != null &&
                    !BaseUtils.isEmpty(entry.getKey())) {
                if (entry.getKey().equals("id")) {
                    intent.putExtra("plugin_id", entry.getValue());
                } else {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        startIshowPlugin(context, intent);
    }

    /**
     * Adapts plugin center state callbacks into messages on the caller's Handler.
     */
    private static class PluginStateHandler implements PluginCenterObserver {

        private final Handler handler;

        public PluginStateHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onPluginStateChanged(OnLineInstance instance) {
            if (instance == null) {
                return;
            }
            if (handler == null) {
                return;
            }
            // InstalledState posts what=0, and a download or install failure posts what=1; any
            // other state posts nothing.
            BasePluginState mPluginState = instance.mPluginState;
            if (mPluginState instanceof InstalledState) {
                handler.obtainMessage(0).sendToTarget();
            } else if (mPluginState instanceof DownloadFailedState || mPluginState instanceof InstallFailedState) {
                handler.obtainMessage(1).sendToTarget();
            }
        }
    }

    /**
     * 提取路由中的查询参数
     */
    private Map<String, String> parseQueryParams(String routeUri) {
        // Always returns a non-null map, which is empty when the input is empty.
        Map<String, String> params = new HashMap<>();

        if (TextUtils.isEmpty(routeUri)) {
            return params;
        }
        try {
            Uri uri = Uri.parse(routeUri);
            // From API 11 every query parameter is copied; for a repeated key, getQueryParameter
            // keeps the first value. Older versions copy only four fixed keys and skip empty
            // values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                for (String key : uri.getQueryParameterNames()) {
                    params.put(key, uri.getQueryParameter(key));
                }
            } else {
                String[] keys = new String[]{"action", "ishow_room_id", "ishow_anchor_id", "id"};
                for (String key : keys) {
                    String value = uri.getQueryParameter(key);
                    if (!BaseUtils.isEmpty(value)) {
                        params.put(key, value);
                    }
                }
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        return params;
    }

    private static void startIshowPlugin(Context context, Intent intent) {
        // The target package is fixed, and the request goes to the current process's module rather
        // than through dispatchPluginCenterBean.
        PluginCenterExBean exBean = PluginCenterExBean.obtain(105);
        exBean.context = context;
        exBean.packageName = "com.iqiyi.ishow";
        exBean.intent = intent;
        ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(exBean);
    }

    @Override
    public void startPluginWithIntent(Context context, Intent launchIntent) {
        // No package name is set, so the target comes only from launchIntent.
        PluginCenterExBean pluginCenterExBean = PluginCenterExBean.obtain(105);
        pluginCenterExBean.context = context;
        pluginCenterExBean.intent = launchIntent;
        dispatchPluginCenterBean(pluginCenterExBean);
    }

    @Override
    public void jumpToPluginWithAdRegistration(Context context, String packageName, String componentName, HashMap<String, String> params) {
        // The log labels componentName as bizParams, which matches where it is stored below.
        DebugLog.d("PlayerPluginCenterAdapter", "jumpToPluginWithAdRegistration() ### pluginName:  ", packageName, " ;bizParams: ", componentName);

        PluginCenterExBean pluginCenterExBean = PluginCenterExBean.obtain(110);
        pluginCenterExBean.context = context;
        pluginCenterExBean.packageName = packageName;
        pluginCenterExBean.bizParams = componentName;

        Bundle bundle = new Bundle();
        // Null params produce an empty Bundle rather than none.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        pluginCenterExBean.setBundle(bundle);
        dispatchPluginCenterBean(pluginCenterExBean);
    }

    private void dispatchPluginCenterBean(PluginCenterExBean pluginCenterExBean) {
        // In the host process the bean goes to the local module; in any other process it is
        // forwarded to the host process's module.
        if (ModuleManager.getInstance().isHostProcess()) {
            ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(pluginCenterExBean);
        } else {
            ModuleManager.getInstance().getPluginCenterModule().sendDataToHostProcessModule(pluginCenterExBean);
        }
    }

    private Object getPluginCenterData(PluginCenterExBean exBean) {
        // Makes the same host-process choice as dispatchPluginCenterBean, but for queries that
        // return data.
        if (ModuleManager.getInstance().isHostProcess()) {
            return ModuleManager.getInstance().getPluginCenterModule()
                    .getDataFromModule(exBean);
        } else {
            return ModuleManager.getInstance().getPluginCenterModule()
                    .getDataFromHostProcessModule(exBean);
        }
    }
}
