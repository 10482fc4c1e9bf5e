/*
 * Implements the app side of page-to-app calls. registerHandlers puts one handler per function
 * name into the shared JsHandlerRegistry, and WebBridge.invoke later dispatches page commands to
 * them. Handlers answer through a JsCallback, most of them wrapping their data with buildResult so
 * the page sees a data object and a result code of 1 or 0. Login and page-lifecycle calls keep
 * state in fields because their answers come later, from resumePendingLogin, onResume and onStop,
 * which WebBridge calls on notifications. init must run before any command arrives, or the
 * registry is empty and every call is ignored.
 */
package com.velreren.zt.live.room.info.jsbridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.velreren.baselib.crypto.EncryptUtil;
import com.velreren.baselib.utils.JsonUtils;
import com.velreren.zt.live.base.util.PreferenceUtils;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.info.DeviceInfoProvider;
import com.velreren.zt.live.room.info.DeviceInfoProviderImpl;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.gps.LocationHelper;
import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.router.ActivityRouter;

class JsBridge {
    /**
     * Shared with WebBridge, which looks handlers up in it by function name.
     */
    private final JsHandlerRegistry registry;

    JsBridge(JsHandlerRegistry registry) {
        this.registry = registry;
    }

    /**
     * URL to open once a login started by JSBRIDGE_LOGIN completes. When isNullString reports it
     * empty, the page is reloaded instead.
     */
    private String pendingUrl = null;

    /**
     * Callback of the latest JSBRIDGE_LOGIN call. resumePendingLogin answers it once and then
     * clears it.
     */
    private JsCallback callback;

    /**
     * Callback from the latest JSBRIDGE_PAGE_LIFECYCLE call. Each new call replaces both it and
     * pageLifecycleType, so the page watches one lifecycle event at a time.
     */
    private JsCallback lifecycleCallback;

    /**
     * WebView to reload or navigate after login. The login handler sets it together with callback
     * and context.
     */
    private WebView webView;

    /**
     * Must be onResume or onStop for an answer to be sent. Any other value means neither onResume
     * nor onStop responds.
     */
    private String pageLifecycleType;

    /**
     * Context saved by the login and location handlers. resumePendingLogin does nothing while it
     * is null.
     */
    private Context context;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final DeviceInfoProvider deviceInfo = new DeviceInfoProviderImpl();

    /**
     * Each name gets one anonymous handler. Running this twice would add a second handler to each
     * name's set, and both would run for one page call, so init must be called only once.
     */
    private void registerHandlers() {
        /**
         * 设备信息初始化
         */
        registry.register("JSBRIDGE_INIT_PAGE", new JsHandlerRegistry.JsHandler() {
            @Override
            public void handle(Context context, WebView view, JSONObject args,
                               JsCallback callback) {
                // With no context the handler sends no answer at all, so the page's callback never
                // fires.
                if (context == null) return;
                JSONObject result = deviceInfo.getDeviceInfoJson(context);
                // The full device JSON goes back as data with result 1, even when the provider
                // stopped early and returned fewer keys.
                callback.respond(buildResult(result, 1), true);
            }
        });

        /**
         * Login Page
         */
        registry.register("JSBRIDGE_LOGIN", new JsHandlerRegistry.JsHandler() {
            public void handle(Context context, WebView view, JSONObject args,
                               JsCallback callback) {
                // Only a call with arguments stores the view, callback and context that
                // resumePendingLogin needs. A missing returnUrl gives optString's empty string.
                if (args != null) {
                    JsBridge.this.webView = view;
                    JsBridge.this.callback = callback;
                    JsBridge.this.context = context;
                    handleLogin(context, view, args.optString("returnUrl"), callback);
                }
            }
        });

        // router
        registry.register("JSBRIDGE_ROUTER", new JsHandlerRegistry.JsHandler() {
            @Override
            public void handle(final Context context, WebView view, JSONObject args, final JsCallback callback) {
                if (args != null) {
                    // The router reports the outcome asynchronously through the callbacks set up
                    // in openRoute.
                    openRoute(context,args.optString("url"), callback);
                }
            }
        });

        // get device id
        registry.register("JSBRIDGE_GET_DEVICEID", new JsHandlerRegistry.JsHandler() {
            @Override
            public void handle(final Context context, WebView view, JSONObject args, final JsCallback callback) {
                // Answers with the platform id and its encrypted form. The provider is asked
                // twice, once for each value.
                JSONObject result = JsonUtils.build(Arrays.asList("deviceId", "encryptDeviceId"),
                        Arrays.asList(deviceInfo.getPlatformId(context), EncryptUtil.encrypt(deviceInfo.getPlatformId(context))));
                callback.respond(buildResult(result, 1), true);
            }
        });

        // get iq id
        registry.register("JSBRIDGE_GET_IQID", new JsHandlerRegistry.JsHandler() {
            @Override
            public void handle(final Context context, WebView view, JSONObject args, final JsCallback callback) {
                JSONObject result = new JSONObject();
                try {
                    // iqid takes getDeviceId, the DeviceIdentifier value, not the platform id that
                    // is sent as deviceId.
                    result.put("iqid", deviceInfo.getDeviceId(context));

                    callback.respond(buildResult(result, 1), true);
                } catch (JSONException e) {
                }
            }
        });

        // get location
        registry.register("JSBRIDGE_GET_COORDINATES", new JsHandlerRegistry.JsHandler() {
            @Override
            public void handle(final Context context, WebView view, JSONObject args, final JsCallback callback) {
                // Coordinate answers are sent flat, with latitude, longitude and a result of 1 or
                // 0. They are not wrapped by buildResult like the other handlers' answers.
                JSONObject result = new JSONObject();
                // Below API level 23 no permission check is made. A stored latitude is returned at
                // once; otherwise a fresh fix is requested.
                if (Build.VERSION.SDK_INT < 23) {
                    if (!PreferenceUtils.isNullString(LocationHelper.getLatitude(context))) {    //如果已有定位信息
                        try {
                            result.put("latitude", LocationHelper.getLatitude(context));
                            result.put("longitude", LocationHelper.getLongitude(context));
                            result.put("result", 1);
                        } catch (JSONException e) {
                        }
                        callback.respond(result, true);
                    } else {
                        requestLocation(context, callback);
                    }
                } else {
                    int pContract = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                    int pPreciseLoc = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

                    // Both coarse and fine location must be granted. If either is missing, the
                    // page gets empty coordinates with result 0 and the user sees a toast asking
                    // them to turn on location permission in settings.
                    if (pContract != PackageManager.PERMISSION_GRANTED || pPreciseLoc != PackageManager.PERMISSION_GRANTED) {
                        JsBridge.this.context = context;
                        try {
                            result.put("latitude", "");
                            result.put("longitude", "");
                            result.put("result", 0);
                            callback.respond(result, true);
                        } catch (JSONException e) {
                        }
                        // The toast uses the context field, which was set from the handler's
                        // context just above.
                        ToastUtils.showToast(JsBridge.this.context, "因定位权限未开启，该功能尚无法使用，去设置中开启。");

                    } else {
                        // With permission granted, the stored location is preferred, and
                        // requestLocation runs only when no latitude is stored.
                        if (!PreferenceUtils.isNullString(LocationHelper.getLatitude(context))) {    //如果已有定位信息
                            try {
                                result.put("latitude", LocationHelper.getLatitude(context));
                                result.put("longitude", LocationHelper.getLongitude(context));
                                result.put("result", 1);
                            } catch (JSONException e) {
                            }
                            callback.respond(result, true);
                        } else {
                            requestLocation(context, callback);
                        }
                    }
                }
            }
        });

        // notification
        registry.register("JSBRIDGE_PUSH_NOTIFICATION_INQUIRE_STATUS", new JsHandlerRegistry.JsHandler() {
            @Override
            public void handle(final Context context, WebView view, JSONObject args, final JsCallback callback) {
                JSONObject result = new JSONObject();
                if (context == null) {
                    // Without a context the answer has result 0 and status false. The page can
                    // tell this apart from notifications being off, which gives result 0 with
                    // status true.
                    callback.respond(buildResult(result, 0), false);
                    return;
                }
                // Result 1 means notifications are enabled for the app; 0 means they are turned
                // off.
                boolean isEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
                if (isEnabled) {
                    callback.respond(buildResult(result, 1), true);
                } else {
                    callback.respond(buildResult(result, 0), true);
                }
            }
        });

        // 打开设置
        registry.register("JSBRIDGE_PUSH_NOTIFICATION_REQUEST_PERMISSION", new JsHandlerRegistry.JsHandler() {
            @Override
            public void handle(final Context context, WebView view, JSONObject args, final JsCallback callback) {
                // Only the missing-context case sends a reply. After the settings screen opens,
                // this handler gives no answer, and the page can read the new state with
                // JSBRIDGE_PUSH_NOTIFICATION_INQUIRE_STATUS.
                if (context == null) {
                    JSONObject result = new JSONObject();
                    callback.respond(buildResult(result, 0), false);
                    return;
                }
                Intent intent = new Intent();
                // The target screen and the extras naming the package depend on the API level.
                // From 26 the app notification screen gets the package extra. From 21 to 25 it
                // gets app_package and app_uid. At 19 and on other older levels the app details
                // screen opens instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // android 8.0引导
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // android 5.0-7.1
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", context.getPackageName());
                    intent.putExtra("app_uid", context.getApplicationInfo().uid);
                } else if (Build.VERSION.SDK_INT == 19) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                }
                context.startActivity(intent);
            }
        });

        // activity lifecycle
        registry.register("JSBRIDGE_PAGE_LIFECYCLE", new JsHandlerRegistry.JsHandler() {
            @Override
            public void handle(final Context context, WebView view, JSONObject args, final JsCallback callback) {
                if (args != null) {
                    // optString gives an empty string when type is missing. That matches neither
                    // onResume nor onStop, so such a call silences lifecycle answers until the
                    // next registration.
                    pageLifecycleType = args.optString("type");
                    lifecycleCallback = callback;
                }
            }
        });
    }

    /**
     * Called by WebBridge when a resume notification matches its context. It answers only if the
     * page registered for onResume, and it keeps the callback, so every later resume answers
     * again.
     */
    public void onResume() {
        if (lifecycleCallback != null && TextUtils.equals(pageLifecycleType, "onResume")) {
            try {
                JSONObject result = new JSONObject();
                result.put("type", "onResume");
                lifecycleCallback.respond(buildResult(result, 1), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be called once before commands arrive; WebBridge does this in its constructor.
     */
    public void init() {
        registerHandlers();
    }

    /**
     * Runs on WebBridge's pause notification. Like onResume, it answers repeatedly through the
     * kept callback for as long as the registered type is onStop.
     */
    public void onStop() {
        if (lifecycleCallback != null && TextUtils.equals(pageLifecycleType, "onStop")) {

            try {
                JSONObject result = new JSONObject();
                result.put("type", "onStop");
                lifecycleCallback.respond(buildResult(result, 1), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求定位请求
     */
    private void requestLocation(Context context, final JsCallback callback) {
        // Asks for one location fix. The answer uses the same flat format as the coordinates
        // handler.
        LocationHelper.requestLocationOnce(context, new LocationHelper.LocationCallback() {
            @Override
            public void onResult(Object... results) {
                JSONObject result = new JSONObject();
                // Only a BDLocation in the first slot counts as a fix. A null, empty or other
                // results array sends empty coordinates with result 0.
                if (results != null && results.length >= 1 && results[0] instanceof BDLocation) {
                    BDLocation location = (BDLocation) results[0];
                    try {
                        result.put("latitude", location.getLatitude());
                        result.put("longitude", location.getLongitude());
                        result.put("result", 1);
                        callback.respond(result, true);
                    } catch (JSONException e) {
                        // If writing the fix fails, a fresh object replaces the partly filled one,
                        // so the page gets the failure shape instead.
                        try {
                            result = new JSONObject();
                            result.put("latitude", "");
                            result.put("longitude", "");
                            result.put("result", 0);
                            callback.respond(result, true);
                        } catch (JSONException e1) {
                        }
                    }
                } else {
                    try {
                        result = new JSONObject();
                        result.put("latitude", "");
                        result.put("longitude", "");
                        result.put("result", 0);
                        callback.respond(result, true);
                    } catch (JSONException e) {
                    }
                }
            }
        });
    }

    /**
     * Result 1 means a login screen was opened and another answer will come from
     * resumePendingLogin. Result 0 means the user was already signed in.
     */
    protected void handleLogin(Context context, WebView view, @Nullable String url, final JsCallback callback) {
        if (!LoginHelper.isLoggedIn()) {
            this.pendingUrl = url;
            // The login screen is started through the main-thread handler, while the immediate
            // answer below is sent from the calling thread.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    LoginHelper.login(context);
                }
            });
            callback.respond(buildResult(null, 1), true);
        } else {
            // The callback field stays set in this case too, so a later login status change still
            // answers it through resumePendingLogin.
            callback.respond(buildResult(null, 0), true);
        }
    }

    /**
     * Called by WebBridge on every login status change. It needs a prior JSBRIDGE_LOGIN call,
     * since it returns early while context or callback is null.
     */
    public void resumePendingLogin() {
        if (context == null || callback == null) return;
        // If the user is now signed in, pendingUrl is loaded, or the page is reloaded when
        // pendingUrl is empty. Otherwise the page is left as it is.
        if (LoginHelper.isLoggedIn()) {
            if (PreferenceUtils.isNullString(pendingUrl)) {
                webView.reload();
            } else {
                webView.loadUrl(pendingUrl);
            }
        }
        // The page gets result 1 whether or not the login succeeded. Clearing callback afterwards
        // makes further status changes return early until the page calls JSBRIDGE_LOGIN again.
        callback.respond(buildResult(null, 1), true);
        callback = null;
        pendingUrl = null;
    }

    /**
     * Pairs the payload with the key data and the code with the key result. For example,
     * buildResult(obj, 1) builds an object whose data is obj and whose result is 1.
     */
    private JSONObject buildResult(JSONObject result, int status) {
        return JsonUtils.build(Arrays.asList("data", "result"),
                Arrays.asList(result, status));
    }

    private void openRoute(final Context context, String url, final JsCallback callback) {
        // A null context sends no answer at all.
        if (context == null) return;
        try {
            ActivityRouter.getInstance().start(context, url, new IRouteCallBack() {
                @Override
                public void beforeOpen(Context context, String s) {

                }

                @Override
                public void afterOpen(Context context, String s) {
                    // afterOpen answers 1, and error, notFound and an exception thrown by start
                    // answer 0. beforeOpen sends nothing.
                    callback.respond(buildResult(null, 1), true);
                }

                @Override
                public void error(Context context, String s, Throwable throwable) {
                    callback.respond(buildResult(null, 0), true);
                }

                @Override
                public void notFound(Context context, String s) {
                    callback.respond(buildResult(null, 0), true);
                }
            });
        } catch (Exception e) {
            callback.respond(buildResult(null, 0), true);
        }
    }

    /**
     * Queues the runnable on the main looper, so it runs after the current main-thread work rather
     * than immediately.
     */
    private void postToMain(Runnable runnable) {
        handler.post(runnable);
    }
}
