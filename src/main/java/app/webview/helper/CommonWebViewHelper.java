/*
 * Process-wide singleton that opens web container pages and online-service pages through
 * ActivityRouter, using switch values read once from remote config in the constructor. The
 * overloads taking WebViewConfiguration convert it and delegate to the CommonWebViewConfiguration
 * versions. The full overload builds the intent and may defer navigation. It defers when the URL
 * has lazyShow=, a provider gives a nonzero delay, the call is on the main thread and the context
 * is an Activity. It then shows a loading toast and starts the intent either from the container's
 * cleanup callback or from a delay timer. Otherwise the intent starts at once.
 */
package app.webview.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.view.WebCorePanelManager;
import com.velreren.baselib.utils.BaseUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.OnlineServiceSwitch;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.basecore.widget.commonwebview.config.FusionSwitchHelper;
import org.velreren.basecore.widget.toast.ToastView;
import org.velreren.context.QyContext;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import app.log.AppLog;
import webcontainer.lifecycle.CleanupListener;
import webcontainer.lifecycle.WebContainerManager;

public class CommonWebViewHelper {

    /**
     * Array read from the "v940" key of the remote config; here it is only logged.
     */
    private JSONArray cloudConfigArray;

    // 控制跳转C客服服务
    private boolean newServiceEnabled = true;
    // 云控下发的lazyShow值
    private int lazyShowDelay = 0;

    /**
     * The holder class is initialised on the first getInstance call, so the singleton, and its
     * config read, is built lazily and once.
     */
    public static CommonWebViewHelper getInstance() {
        return SingletonHolder.instance;
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper() ? true : false;
    }

    public static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final CommonWebViewHelper instance = new CommonWebViewHelper();
    }

    /**
     * loadCloudControl is only called here, so the switch values stay fixed for the life of the
     * singleton.
     */
    private CommonWebViewHelper() {
        loadCloudControl();
        new Random().nextDouble();
    }

    private void loadCloudControl() {
        newServiceEnabled = OnlineServiceSwitch.isNewServiceEnabled(QyContext.getAppContext());
        if (!TextUtils.isEmpty(FusionSwitchHelper.getLoadUrlList())) {
            try {
                // Malformed JSON, or an empty "v940" array (get(0) throws), lands in the catch. In
                // that case newServiceEnabled is already set and lazyShowDelay keeps whatever was
                // assigned before the failure.
                JSONObject jsonObject = new JSONObject(FusionSwitchHelper.getLoadUrlList());
                cloudConfigArray = jsonObject.optJSONArray("v940");
                if (cloudConfigArray != null) {
                    boolean switchOff = "false".equals(cloudConfigArray.get(0));
                }
                lazyShowDelay = parseLazyShowValue(jsonObject.optJSONArray("v960"));
                //是否关闭该能力
                isConfigEnabled(jsonObject.optJSONArray("v970"));

                AppLog.warn("CommonWebViewHelper", cloudConfigArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppLog.warn("CommonWebViewHelper", "CloudControl value is null");
        }
    }

    /**
     * Only the string "false" as the first element turns the ability off. A missing array or any
     * other first value, including a JSON boolean false, which is not equal to the string, counts
     * as enabled.
     */
    private boolean isConfigEnabled(JSONArray jsonArray) {
        //返回false值，则该能力不可用，为接口关闭状态；返回true，则为接口打开状态
        return jsonArray == null || !"false".equals(jsonArray.opt(0));
    }

    /**
     * 跳转到webview中，不设置flags
     *
     * @param context 上下文
     * @param conf    配置
     */
    @Deprecated
    public void openWebViewWithDefaultFlags(Context context, WebViewConfiguration conf) {
        openWebView(context, conf, -1);
    }

    /**
     * Returns the first element as an int. For example, [5] gives 5, while a null array, an empty
     * array or a non-numeric first value gives -1.
     */
    private int parseLazyShowValue(JSONArray lazyShowArray) {
        int i = -1;
        if (lazyShowArray != null) {
            i = lazyShowArray.optInt(0, -1);
            AppLog.warn("CommonWebViewHelper", "i=" + i);
        }
        return i;
    }

    /**
     * 跳转到webview中
     */
    @Deprecated
    public void openWebView(Context context, WebViewConfiguration webViewConfiguration) {
        AppLog.warn("CommonWebViewHelper", webViewConfiguration);
        CommonWebViewConfiguration configuration = WebViewConfigConverter.convert(webViewConfiguration);

        openWebView(context, configuration);
    }

    /**
     * 跳转到webview中
     *
     * @param context 上下文
     */
    public void openWebView(Context context, CommonWebViewConfiguration conf) {

        AppLog.warn("CommonWebViewHelper", conf);

        // The configuration travels under the "_$$_navigation" key. An Activity context uses
        // startForResult with a null callback, and any other context uses a plain start.
        QYIntent qyIntent = new QYIntent("iqiyi://router/qy_independent_web_container");
        qyIntent.withParams("_$$_navigation", conf);
        if (context instanceof Activity) {
            ActivityRouter.getInstance().startForResult((Activity) context, qyIntent, null);
        } else {
            ActivityRouter.getInstance().start(context, qyIntent);
        }
    }

    /**
     * 旧：
     * 跳转到webview中
     *
     * @param context       上下文
     * @param conf          配置
     * @param gravityFlags  intent的flags，-1表示不设置
     */
    @Deprecated
    public void openWebView(Context context, WebViewConfiguration conf, int gravityFlags) {
        // Delegates with no result requested and no extra parameter.
        openWebView(context, conf, gravityFlags, false, -16, null, null);
    }

    @Deprecated
    public void openWebView(Context context, WebViewConfiguration webViewConfiguration, int gravityFlags,
                            boolean isForresult, int requestCode, String otherKey, String voteId) {
        AppLog.warn("CommonWebViewHelper", webViewConfiguration);
        CommonWebViewConfiguration configuration = WebViewConfigConverter.convert(webViewConfiguration);

        openWebView(context, configuration, gravityFlags, isForresult, requestCode, otherKey, voteId);
    }


    /**
     * 跳转到webview中
     *
     * @param context                 上下文
     * @param conf                    配置
     * @param gravityFlags            intent的flags，-1表示不设置
     * @param isForresult             是否包含有返回值
     * @param requestCode             返回码
     * @param otherKey                额外参数的key
     * @param voteId                  额外参数的值
     */
    public void openWebView(Context context, CommonWebViewConfiguration conf, int gravityFlags,
                            boolean isForresult, int requestCode, String otherKey, String voteId) {

        AppLog.warn("CommonWebViewHelper", conf);
        QYIntent dataIntent = new QYIntent("iqiyi://router/common_webview");
        dataIntent.withParams("_$$_navigation", conf);
        // The extra key/value pair is added only when the key is non-empty; -1 for gravityFlags
        // means no flags are set.
        if (!TextUtils.isEmpty(otherKey)) {
            dataIntent.withParams(otherKey, voteId);
        }
        if (gravityFlags != -1) {
            dataIntent.withFlags(gravityFlags);
        }
        // The request code is attached only when a result is wanted; startIntent decides whether
        // startForResult is actually used.
        if (isForresult) {
            dataIntent.setRequestCode(requestCode);
        }

        // An empty url returns after the intent is built, so nothing is opened.
        if (BaseUtils.isEmpty(conf.url))
            return;
        int lazyShowSeconds = 0;//延迟展示时长
        // The provider's delay is used only when a provider exists and reports a nonzero value;
        // otherwise lazyShowSeconds stays 0, which forces the direct path below.
        if (WebContainerManager.getInstance().provider != null
                && WebContainerManager.getInstance().provider.getLazyShowSeconds(context) != 0) {
            lazyShowSeconds = WebContainerManager.getInstance().provider.getLazyShowSeconds(context);
        }

        //url中带lazyShow且延迟时长不为0时，先展示加载框，否则直接跳转
        if ((conf.url.contains("lazyShow=")) && lazyShowSeconds != 0 && isMainThread()
                && context instanceof Activity) {
            showLoadingThenOpen(context, conf.url, isForresult, dataIntent, lazyShowSeconds);
        } else {
            startIntent(context, isForresult, dataIntent);
        }
    }

    /**
     * 跳转到在线客服
     *
     * @param context 上下文
     */
    public void openOnlineService(Context context, int gravityFlags, String key, String value) {
        // The route depends on newServiceEnabled, which comes from the online switch read in the
        // constructor.
        QYIntent qyIntent;
        if (!newServiceEnabled) {
            qyIntent = new QYIntent("iqiyi://router/online_service");
        } else {
            qyIntent = new QYIntent("iqiyi://router/online_service_new");
        }
        if (!TextUtils.isEmpty(key)) {
            qyIntent.withParams(key, value);
        }
        if (gravityFlags != -1) {
            qyIntent.withFlags(gravityFlags);
        }
        ActivityRouter.getInstance().start(context, qyIntent);
    }

    /**
     * 跳转到在线客服
     *
     * @param context 上下文
     */
    public void openOnlineService(Context context, String key, String value) {
        openOnlineService(context, -1, key, value);
    }

    /**
     * startForResult is used only when both conditions hold; a non-Activity context asking for a
     * result falls back to a plain start.
     */
    private void startIntent(Context context, boolean isForresult, QYIntent qyIntent) {
        if (context instanceof Activity && isForresult) {
            ActivityRouter.getInstance().startForResult((Activity) context, qyIntent, null);
        } else {
            ActivityRouter.getInstance().start(context, qyIntent);
        }
    }

    private void showLoadingThenOpen(final Context context, String url, final boolean isForresult, final QYIntent dataIntent, int lazyShowSeconds) {
        // Seconds become milliseconds; for example, a delay of 3 gives 3000 ms.
        int webviewLoadingDuration = parseLazyShowDelay(url, lazyShowSeconds) * 1000;
        //保存需要展示的url
        WebCorePanelManager.getInstance().createPanel((Activity) context, url);
        final ToastView toastView = new ToastView(context);
        try {
            toastView.showLoading("正在加载数据.....");
        } catch (WindowManager.BadTokenException e) {
            AppLog.info("error", "e:" + e);
        }
        // Back dismisses the loading toast and destroys the panel, so the timer's isShowing check
        // fails and the intent is not started.
        toastView.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    //若点击返回键，清除web panel
                    WebCorePanelManager.getInstance().destroy();
                    return true;
                }
                return false;
            }
        });
        //监听webview是否退出,若退出则dismiss
        WebContainerManager.getInstance().setDestroyListener(new CleanupListener() {
            @Override
            public void onCleanup() {
                if (toastView != null && toastView.isShowing())
                    toastView.dismiss();

                if (WebCorePanelManager.getInstance().getPanel() == null)
                    return;

                startIntent(context, isForresult, dataIntent);
            }
        });
        // Fallback after the delay. It runs only if the toast is still up, meaning neither back
        // nor cleanup happened first. It clears the listener and the panel so a later cleanup
        // cannot start the intent a second time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastView != null && toastView.isShowing()) {
                    toastView.dismiss();
                    WebContainerManager.getInstance().setDestroyListener(null);
                    WebCorePanelManager.getInstance().clearPanel();
                    startIntent(context, isForresult, dataIntent);
                }
            }
        }, webviewLoadingDuration);
    }


    /**
     * Uses the URL's lazyShow value only when it is strictly between 0 and the provider delay;
     * otherwise it returns the provider delay. For example, with a provider delay of 5,
     * "page?a=1&lazyShow=3" yields 3, while lazyShow=8 or a non-numeric value yields 5.
     */
    private int parseLazyShowDelay(String url, int lazyShowSeconds) {
        if (!url.contains("lazyShow=")) {
            return lazyShowSeconds;
        }

        String parameterString;
        int r = 0;
        // URLs with & (or without ?) are split on & and the text after "lazyShow=" (9 characters)
        // is parsed. A URL with ? but no & takes the text after ? and drops its first 9
        // characters. Parse failures leave r at 0.
        if (url.contains("&") || !url.contains("?")) {
            for (String parameter : url.split("&")) {
                if (parameter.contains("lazyShow=")) {
                    try {
                        String s1 = parameter.substring(parameter.indexOf("lazyShow=") + 9, parameter.length());
                        r = Integer.parseInt(s1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } else {
            parameterString = url.substring(url.indexOf("?") + 1, url.length());
            try {
                String s1 = parameterString.substring(9, parameterString.length());
                r = Integer.parseInt(s1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (r > 0 && r < lazyShowSeconds) ? r : lazyShowSeconds;
    }
}
