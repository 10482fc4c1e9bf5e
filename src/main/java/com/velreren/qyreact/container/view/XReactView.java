/*
 * Hosts a React Native root view for one component inside a FrameLayout, with subclasses supplying
 * the ReactNativeHost. loadComponent stores the component name and options, then setup adds a
 * per-view unique id to the options. In developer mode on API 23+, setup either starts the app or,
 * if the overlay permission is missing, opens its settings and waits for onActivityResult with
 * request code 1111. It can also add a draggable dev menu. The owner must forward activity
 * lifecycle, intent, result, back and permission events, which reach the ReactInstanceManager
 * tagged with the same unique id.
 */
package com.velreren.qyreact.container.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.qyreact.core.ReactCoreCache;
import com.velreren.qyreact.exception.ReactExceptionLogger;
import com.velreren.qyreact.utils.ReactLog;

import java.util.UUID;

/**
 * 承载ReactRootView的容器，子类通过getReactNativeHost提供ReactNativeHost
 */

public abstract class XReactView extends FrameLayout implements DefaultHardwareBackBtnHandler {

    /**
     * Set by startReactApplication and cleared by unmountReactRootView; non-null means an app is
     * running, which blocks a second start and makes onActivityResult forward results to React.
     */
    private ReactRootView reactRootView;

    protected String componentName;
    protected Bundle launchOptions;

    /**
     * Created lazily by getUniqueId and sent both as "uniqueID" in the launch options and with
     * every host resume, pause and destroy call, tying this view to its lifecycle events.
     */
    private String uniqueId;

    public XReactView(Context context) {
        super(context);
        // The Activity is kept for forwarding lifecycle calls, requesting permissions, finishing
        // and building the dev menu, so other contexts are rejected.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            throw new IllegalArgumentException("ReactView must be created by activity context!");
        }
    }

    public XReactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
    }

    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    public abstract ReactNativeHost getReactNativeHost();

    /**
     * 是否固定高度
     */
    private boolean fixedHeight = false;

    /**
     * 设置固定高度
     */
    public void setFixedHeight(boolean fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    // 加载组件
    protected void loadComponent(String componentName, Bundle launchOptions, boolean showDevMenu) {
        // Nothing is shown until this runs; setup reads these three fields, and showDevMenu has
        // effect only there.
        this.componentName = componentName;
        this.launchOptions = launchOptions;
        this.showDevMenu = showDevMenu;

        // 初始的展示
        setup();
    }

    private boolean showDevMenu;

    private void setup() {

        // Reuses an id that already exists, so calling setup again keeps the same id.
        uniqueId = getUniqueId();

        // The id is always written under "uniqueID", creating the Bundle when the caller passed
        // null, so it reaches the component through the options given to startReactApplication.
        if (launchOptions != null) {
            launchOptions.putString("uniqueID", uniqueId);
        } else {
            launchOptions = new Bundle();
            launchOptions.putString("uniqueID", uniqueId);
        }

        // Runs after the id is stored but before the name check and app start; subclasses can
        // still change the protected componentName or launchOptions here.
        onBeforeLoad();
        boolean hasError = false;

        if (TextUtils.isEmpty(componentName)) {
            throw new IllegalArgumentException("componentName must not be null");
        }

        // Dev mode on API 23+ needs the draw-over-apps permission; without it the app is not
        // started and the settings screen is opened instead.
        if ((getReactNativeHost() != null && getReactNativeHost().getUseDeveloperSupport())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getContext() != null) {
            boolean hasOverlayPermission = Settings.canDrawOverlays(getContext());
            if (!hasOverlayPermission) {
                hasError = true;
                final String packageName = getContext().getPackageName();
                final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
                ReactLog.log("ReactNative", "Overlay permissions needs to be granted in order for react native apps to run in dev mode");
                // Going through the fragment when one is set makes its onActivityResult receive
                // request code 1111; that must be forwarded to this view's onActivityResult, which
                // then starts the app.
                if (getFragment() != null) {
                    getFragment().startActivityForResult(intent, 1111);
                } else {
                    ((Activity) getContext()).startActivityForResult(intent, 1111);
                }
            }
        }

        // hasError is set only when the overlay permission is missing, so normally the app starts
        // right away.
        if (componentName != null && !hasError) {
            startReactApplication(componentName);
        }

        // 开发者模式下显示可拖动的调试菜单
        if (isDevSupportEnabled() && showDevMenu) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            View devView = createDevMenuView();
            addView(devView, params);
        }

        // Must exist before handleDevKey runs, since it asserts this field is non-null.
        doubleTapRecognizer = new DoubleTapReloadRecognizer();
    }

    /**
     * uniqueId只生成一次
     */
    public final String getUniqueId() {
        if (StringUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
        }
        return uniqueId;
    }

    public void onBeforeLoad() {
    }

    private void startReactApplication(String componentName) {

        if (reactRootView != null) {
            throw new IllegalStateException("Cannot startApp while app is already running!");
        }

        reactRootView = createReactRootView();

        if (getReactNativeHost() == null) {
            throw new NullPointerException("Have you created ReactHost?");
        }

        runApplication(reactRootView, getReactInstanceManager(), componentName, launchOptions);

        // With fixedHeight and a measured height, the root view is pinned to that pixel height,
        // e.g. 800 px gives MATCH_PARENT by 800; at height 0 it gets default params and onLayout
        // applies the fixed height later.
        if (fixedHeight && getHeight() > 0) {
            addView(reactRootView, new LayoutParams(LayoutParams.MATCH_PARENT, getHeight()));
        } else {
            addView(reactRootView);
        }
    }

    /**
     * Overridable hook around the actual start, called once the root view exists but before it is
     * added to this layout.
     */
    protected void runApplication(ReactRootView reactRootView, ReactInstanceManager reactInstanceManager, String componentName, Bundle launchOptions) {
        reactRootView.startReactApplication(reactInstanceManager, componentName, launchOptions);
    }

    private Activity activity;
    /**
     * Last ACTION_DOWN position in the dev menu's own coordinates, used as the drag origin.
     */
    private int touchDownX;
    private int touchDownY;

    /**
     * Returns null without a host; the dev menu buttons check for that and log instead of calling.
     */
    public ReactInstanceManager getReactInstanceManager() {
        if (getReactNativeHost() != null) {
            return getReactNativeHost().getReactInstanceManager();
        }
        return null;
    }
    
    /**
     * Builds a horizontal strip of two 50dp cells, each centering a 30dp button: the first reloads
     * JS, the second opens the dev options dialog. Drawables are resolved by name at run time, so
     * the app package must contain them.
     */
    private View createDevMenuView() {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(Color.parseColor("#337abcfa"));
        // Being clickable makes the strip consume ACTION_DOWN even though the touch listener
        // returns false for it, so the following MOVE events still reach the listener.
        linearLayout.setClickable(true);

        RelativeLayout reloadContainer = new RelativeLayout(activity);

        // The same background resource is used for both button cells.
        int resId = getResources().getIdentifier("react_fragment_dev_btn_selector", "drawable", activity.getPackageName());
        reloadContainer.setBackgroundDrawable(getResources().getDrawable(resId));

        Button reloadButton = new Button(activity);
        RelativeLayout.LayoutParams reloadButtonParams = new RelativeLayout.LayoutParams(dpToPx(activity, 30), dpToPx(activity, 30));
        reloadButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        int reload_resId = getResources().getIdentifier("react_native_debug_refresh", "drawable", activity.getPackageName());
        reloadButton.setBackgroundDrawable(getResources().getDrawable(reload_resId));

        reloadContainer.addView(reloadButton, reloadButtonParams);

        LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(dpToPx(activity, 50), dpToPx(activity, 50));
        linearLayout.addView(reloadContainer, ll1);

        RelativeLayout menuContainer = new RelativeLayout(activity);
        menuContainer.setBackgroundDrawable(getResources().getDrawable(resId));

        Button menuButton = new Button(activity);
        RelativeLayout.LayoutParams settingsButtonParams = new RelativeLayout.LayoutParams(dpToPx(activity, 30), dpToPx(activity, 30));
        settingsButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        int menu_resId = getResources().getIdentifier("react_native_debug_menu", "drawable", activity.getPackageName());
        menuButton.setBackgroundDrawable(getResources().getDrawable(menu_resId));

        menuContainer.addView(menuButton, settingsButtonParams);

        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(dpToPx(activity, 50), dpToPx(activity, 50));
        linearLayout.addView(menuContainer, ll2);

        linearLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = x;
                    touchDownY = y;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Event coordinates are relative to the strip, and the strip moves with it, so
                    // the offset from the down point is the shift; down at x=10 then move at x=25
                    // moves it 15 px right.
                    int deltaX = x - touchDownX;
                    int deltaY = y - touchDownY;
                    int left = linearLayout.getLeft() + deltaX;
                    int top = linearLayout.getTop() + deltaY;
                    int right = linearLayout.getRight() + deltaX;
                    int bottom = linearLayout.getBottom() + deltaY;

                    // A move that would push any edge outside this view is refused, keeping the
                    // strip within bounds.
                    if (left < 0 || right > getWidth() || top < 0 || bottom > getHeight()) {
                        return false;
                    }

                    // Moves the strip by setting its bounds directly, without changing its
                    // LayoutParams.
                    linearLayout.layout(left, top, right, bottom);
                    return true;
                }

                return false;
            }
        });

        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getReactInstanceManager() != null) {
                    getReactInstanceManager().getDevSupportManager().handleReloadJS();
                } else {
                    ReactLog.error("Failed to load ReactInstanceManager");
                }
            }
        });

        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getReactInstanceManager() != null) {
                    getReactInstanceManager().showDevOptionsDialog();
                } else {
                    ReactLog.error("Failed to load ReactInstanceManager");
                }
            }
        });

        return linearLayout;
    }

    private int dpToPx(Context context, float dp) {
        // Converts using display density and truncates, e.g. 50dp at density 2.0 gives 100 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 创建一个根节点布局 RootLayout
     */
    public ReactRootView createReactRootView() {
        // Public so subclasses can supply their own root view type; called once per app start.
        return new ReactRootView(getContext());
    }

    /**
     * {@link Activity#onNewIntent(Intent)}
     */
    public boolean onNewIntent(Intent intent) {
        // Returns true only when an instance already exists, telling the caller whether React
        // received the intent.
        if (getReactNativeHost() != null && getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onNewIntent(intent);
            return true;
        }
        return false;
    }

    /**
     * 给予生命周期管理
     */
    public void onResume() {
        if (getReactNativeHost() != null && getReactNativeHost().hasInstance()) {
            ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
            // Passes this view as the back button handler, so back presses JS does not consume
            // come back through invokeDefaultOnBackPressed.
            reactInstanceManager.onHostResume(activity, this, getUniqueId());
        }
        // Permission results stored by handlePermissionResult are delivered here, once, after the
        // activity has resumed.
        if (permissionCallback != null) {
            permissionCallback.invoke();
            permissionCallback = null;
        }
    }

    public void onPause() {
        if (getReactNativeHost() != null && getReactNativeHost().hasInstance()) {
            ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
            // Pauses only when the manager is RESUMED, and a failure is reported instead of thrown
            // so the host's own onPause continues.
            if (LifecycleState.RESUMED.equals(reactInstanceManager.getLifecycleState())) {
                try {
                    reactInstanceManager.onHostPause(activity, getUniqueId());
                } catch (Exception e) {
                    ReactExceptionLogger.report("react_on_pause_fail", "", e, true);
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While an app runs, every result goes to React; otherwise only request code 1111 is
        // handled, to start loading once the overlay permission has been granted.
        if (reactRootView != null && getReactNativeHost() != null) {
            getReactNativeHost().getReactInstanceManager().onActivityResult(activity, requestCode, resultCode, data);
        } else {
            if (requestCode == 1111) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getContext())) {
                    if (componentName != null) {
                        startReactApplication(componentName);
                    }
                    ReactLog.log("qyreact", "Overlay permissions have been granted.");
                }
            }
        }
    }

    public void onDestroy() {
        // Unmounts first, then reports host destroy with the same id used for resume and pause.
        unmountReactRootView();
        final ReactNativeHost reactNativeHost = getReactNativeHost();
        if (reactNativeHost != null && reactNativeHost.hasInstance()) {
            ReactInstanceManager reactInstanceManager = reactNativeHost.getReactInstanceManager();
            reactInstanceManager.onHostDestroy(getUniqueId());
        }
    }

    public void unmountReactRootView() {
        // Safe to call more than once; clearing the field lets startReactApplication run again.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
    }

    public boolean onBackPressed() {
        // Returns true when back was handed to React; if JS does not handle it, React calls
        // invokeDefaultOnBackPressed.
        if (ReactCoreCache.hasHost(getReactNativeHost())) {
            getReactNativeHost().getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // 请勿删除，callBack
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    // ~ ---------------------------------- 开发者模式 -----------------------------------------

    public boolean isDevSupportEnabled() {
        // Reports false when no host is supplied.
        return getReactNativeHost() != null ? getReactNativeHost().getUseDeveloperSupport() : false;
    }

    private DoubleTapReloadRecognizer doubleTapRecognizer;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Dev keys take priority; any other key goes to the normal FrameLayout handling.
        return handleDevKey(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    /**
     * receives request permission callbacks
     */
    private Callback permissionCallback;
    /**
     * Kept across several results until its onRequestPermissionsResult returns true.
     */
    private PermissionListener permissionListener;

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Stored before requesting so the result, passed back through handlePermissionResult, can
        // reach it.
        this.permissionListener = listener;
        activity.requestPermissions(permissions, requestCode);
    }

    public void handlePermissionResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The listener is not called here; the result is wrapped in permissionCallback and run by
        // the next onResume, replacing any callback still pending.
        permissionCallback = new Callback() {

            @Override
            public void invoke(Object... args) {
                if (permissionListener != null
                        && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    permissionListener = null;
                }
            }
        };
    }

    /**
     * QYReact 开发者模式特性
     */
    private boolean handleDevKey(int keyCode, KeyEvent event) {

        if (getReactNativeHost() == null) {
            return false;
        }

        // Both shortcuts work only with an existing instance and developer support on: the menu
        // key opens dev options, and a double tap of R reloads JS.
        if (getReactNativeHost().hasInstance() && getReactNativeHost().getUseDeveloperSupport()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                getReactNativeHost().getReactInstanceManager().showDevOptionsDialog();
                return true;
            }
            if (Assertions.assertNotNull(doubleTapRecognizer).didDoubleTapR(keyCode, activity.getCurrentFocus())) {
                getReactNativeHost().getReactInstanceManager().getDevSupportManager().handleReloadJS();
                return true;
            }
        }
        return false;
    }

    // 用于发起startActivityForResult的Fragment
    private Fragment fragment;

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Height seen at the previous layout, so the fixed height is reapplied only when it changes,
     * e.g. 600 to 900 updates once and then stays.
     */
    private int lastHeight;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 延迟设置高度
        if (fixedHeight && getHeight() > 0 && getHeight() != lastHeight && reactRootView != null) {
            // Changing LayoutParams inside onLayout would request layout during the current pass,
            // so the change is posted to run after it.
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the root view may be unmounted before the posted task
                    // runs.
                    if (reactRootView != null) {
                        reactRootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getHeight()));
                    }
                }
            });
        }
        lastHeight = getHeight();
    }
}
