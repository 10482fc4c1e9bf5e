/*
 * A React root view bound to a shared host that ReactCoreCache looks up by biz id. setParams hands
 * params to a ReactHostController, and initReact registers the view with the event bridge, creates
 * the cache entry, resumes the view and starts the component. Visibility, activity lifecycle and
 * orientation changes reach JS as "lifecycle" and "configurationChange" device events tagged with
 * the view's unique id. In debug mode, launch waits until the host reports status 4. Startup is
 * traced from initReact until the root view gets its first child, and destroy releases the cache
 * entry, status listener, controller and bridge registration.
 */
package com.velreren.qyreact.container.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.velreren.qyreact.R;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.base.ReactConfig;
import com.velreren.qyreact.base.ReactHost;
import com.velreren.qyreact.bridge.ReactEventBridge;
import com.velreren.qyreact.bridge.ViewLifecycleListener;
import com.velreren.qyreact.core.ReactCoreCache;
import com.velreren.qyreact.utils.ReactLog;
import com.velreren.qyreact.utils.ReactStatistics;
import com.velreren.qyreact.utils.UrlUtils;
import com.velreren.video.PerfTracer;
import org.velreren.android.corejar.debug.DebugLog;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class QYReactView extends XReactView implements ViewLifecycleListener, ReactHost.ReactEventListener
{
    /**
     * Source of the biz id for getHostInstance; while it is null, every host lookup yields null.
     */
    private HostParamsParcel hostParams;
    private ReactEventBridge eventBridge;
    private View errorView;
    private View loadingView;
    /**
     * Built in both constructors by casting the context to Activity, so a non-Activity context
     * throws ClassCastException; destroyReact nulls it.
     */
    private ReactHostController hostController;

    /**
     * Both tags are begun in setupStartupTracing and ended together in endStartupTracing.
     */
    private String cacheTag;
    private String preloadTag;
    private boolean visibleFlag = true;
    /**
     * Tracks the pause and resume overrides so initReact resumes only a view that is not paused.
     */
    private boolean paused = false;


    public QYReactView(Context context)
    {
        super(context);
        hostController = new ReactHostController((Activity) getContext());
    }

    public QYReactView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        hostController = new ReactHostController((Activity) getContext());
    }

    void initReact(HostParamsParcel religParams, String extraModuleName)
    {
        //初始化参数
        hostParams = religParams;

        // Tracing runs before ReactCoreCache.create, so the cached-context branch is taken only
        // when a host for this biz id already existed.
        setupStartupTracing(religParams.getBizId());

        // The bridge is created once and reused across repeated initReact calls.
        if(eventBridge == null)
            eventBridge = new ReactEventBridge();
        eventBridge.register(getUniqueId(), this);

        // Must precede onHostAttached and startReact, since both go through getHostInstance, which
        // reads the cache entry made here.
        ReactCoreCache.create(getContext(), religParams, extraModuleName, getUniqueId());

        onHostAttached(getHostInstance());

        if (!paused) {
            resume();
        }

        startReact(religParams.getMainComponentName(), religParams.getInitProps(), religParams.isDebug());


        // The reported version stays an empty string when the params carry no bundle info.
        String version = "";
        if(hostParams.getBundleInfo() != null)
        {
            version = String.valueOf(hostParams.getBundleInfo().getVersion());
        }
        ReactStatistics.report(getContext(), hostParams.getBizId(), version);
    }

    public void setParams(HostParamsParcel params)
    {
        // In debug builds, a stored preference decides debug mode for params not already in debug;
        // it can only switch debug on, and it changes the caller's params object.
        if(DebugLog.isDebug() && !params.isDebug())
        {
            boolean forceDebug = SharedPreferencesFactory.getBoolean(getContext(), "setting_rn_debug", false);
            params.setDebug(forceDebug);
        }
        hostParams = params;
        hostController.start(this, hostParams);
    }

    public void showLoadingView()
    {
        if(loadingView == null)
            loadingView = new LoadingView(getContext());
        // Removing first avoids adding a view that already has a parent, and re-adding puts the
        // loading view last so it is drawn on top.
        removeView(loadingView);
        addView(loadingView);
    }

    public void hideLoadingView()
    {
        if(loadingView != null)
        {
            removeView(loadingView);
        }
    }

    public void setVisibleFlag(boolean visibleFlag)
    {
        this.visibleFlag = visibleFlag;
    }

    void showErrorView()
    {
        // Built once and reused. A tap removes it, shows loading and asks the controller to reload
        // with argument 1.
        if(errorView == null)
        {
            errorView = createErrorView();
            errorView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    removeView(errorView);
                    showLoadingView();
                    hostController.reload(1);

                }
            });
        }
        // The loading view is removed and the error view is re-added last so it covers the whole
        // view.
        hideLoadingView();
        removeView(errorView);
        addView(errorView, new ViewGroup.LayoutParams(-1, -1));
    }

    private View createErrorView()
    {
        FrameLayout layout = new FrameLayout(getContext());
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        tv.setText(R.string.phone_loading_data_fail);
        tv.setGravity(Gravity.CENTER);
        // With COMPLEX_UNIT_PX the value comes back unchanged, so the extra line spacing is 2
        // pixels.
        tv.setLineSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 2, getResources().getDisplayMetrics()), 1.0f);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.phone_empty_data_img), null, null);
        tv.setTextColor(getResources().getColor(R.color.load_fail_text));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = Gravity.CENTER;
        layout.addView(tv, lp);
        layout.setBackgroundColor(Color.WHITE);
        // Clickable so the error layout consumes touches instead of passing them to views
        // underneath.
        layout.setClickable(true);
        return layout;
    }

    void setLoadingMessage(String msg)
    {
        // Messages are dropped unless the current loading view implements LoadingMessageReceiver.
        if(loadingView instanceof LoadingMessageReceiver)
        {
            ((LoadingMessageReceiver)loadingView).setMessage(msg);
        }
    }

    @Override
    protected void launchReactApplication(final ReactRootView rootView, ReactInstanceManager manager, String mComponentName, Bundle mLaunchOptions)
    {
        // Fires when the root view gets its first child, meaning first rendered content. It sends
        // appear if visible, ends startup tracing, then removes itself so it runs once.
        rootView.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child)
            {
                if(visibleFlag)
                    sendLifecycleEvent(1);
                endStartupTracing();
                rootView.setOnHierarchyChangeListener(null);
            }
            @Override
            public void onChildViewRemoved(View parent, View child) {}
        });
        ReactHost host = getHostInstance();
        // Without a host nothing is started, and the hierarchy listener stays installed.
        if(host == null)
            return;
        if(!host.isDebugMode())
        {
            rootView.startReactApplication(manager, mComponentName, mLaunchOptions);
        } else
        {
            int status = host.getStatus();
            // status 4: the host is ready to start the application
            if(status == 4)
            {
                rootView.startReactApplication(manager, mComponentName, mLaunchOptions);
            } else
            {
                // The launch resumes in onHostStatusChange once the host reaches status 4 after
                // startLoad.
                host.addStatusListener(this);
                host.startLoad();
            }
        }
    }

    private void setupStartupTracing(String moduleName)
    {
        ReactHost host = getHostInstance();
        if (host != null) {
            ReactInstanceManager context = host.getReactInstanceManager();
            // A manager that has already started creating its context means the host was reused,
            // which selects the cache tags.
            boolean hasCachedContext = context != null && context.hasStartedCreatingInitialContext();
            if (hasCachedContext) {
                cacheTag = "rn#RN-Core-Cache#Startup";
                preloadTag = "rn#RN-Core-Cache_" + moduleName + "#Startup";
            }
        }

        // Without a reused context, the tag reflects whether preloading is enabled, for example
        // "rn#RN-Core-NoCache_foo#Startup" for module foo with preload off.
        if (cacheTag == null) {
            if (ReactConfig.isPreloadEnabled()) {
                cacheTag = "rn#RN-Core-Preload#Startup";
                preloadTag = "rn#RN-Core-Preload_" + moduleName + "#Startup";
            } else {
                cacheTag = "rn#RN-Core-NoCache#Startup";
                preloadTag = "rn#RN-Core-NoCache_" + moduleName + "#Startup";
            }
        }

        PerfTracer.begin(cacheTag);
        PerfTracer.begin(preloadTag);

        // The kaleidoscope module also gets a per-page trace keyed by the page key taken from its
        // dataUrl init prop.
        if ("kaleidoscope".equals(moduleName)) {
            traceKaleidoscope();
        }

    }

    private void traceKaleidoscope() {
        final Bundle initProps = hostParams.getInitProps();
        if (initProps != null) {
            final String dataUrl = initProps.getString("dataUrl");
            if (!TextUtils.isEmpty(dataUrl)) {
                final String pageInfo = UrlUtils.extractPageKey(dataUrl);
                if (!TextUtils.isEmpty(pageInfo)) {
                    final String tag = "rn#kaleidoscope-".concat(pageInfo);
                    PerfTracer.begin(tag);
                    DebugLog.log((Object) tag, (Object) "traceEnter");
                }
            }
        }
    }

    private void endStartupTracing() {
        if (cacheTag != null) {
            PerfTracer.end(cacheTag);
        }

        if (preloadTag != null) {
            PerfTracer.end(preloadTag);
        }
    }

    @Override
    public ReactNativeHost getReactNativeHost()
    {
        return getHostInstance();
    }

    public ReactHost getHostInstance()
    {
        // Null while params are unset; otherwise whatever the cache holds for the biz id, which
        // may also be null.
        return hostParams != null ? ReactCoreCache.getHost(hostParams.getBizId()) : null;
    }

    public void onVisible()
    {
        // onVisible/onHidden pair resume or pause with a bare appear/disappear event;
        // handleResume/handlePause send the activity form with lifecycle name and screen state.
        resume();
        sendLifecycleEvent(1);
    }

    public void onHidden()
    {
        pause();
        sendLifecycleEvent(2);
    }

    public void handleResume()
    {
        resume();
        sendActivityLifecycleEvent(1, "onResume");
    }

    public void handlePause()
    {
        pause();
        sendActivityLifecycleEvent(2, "onPause");
    }

    @Override
    public void pause() {
        super.pause();
        // Recorded so a later initReact knows whether to resume.
        paused = true;
    }

    @Override
    public void resume() {
        super.resume();
        paused = false;
    }

    @Override
    public void destroy()
    {
        // The React side is torn down first, then the view leaves the event bridge.
        destroyReact();
        if(eventBridge != null)
            eventBridge.unregister(getUniqueId(), this);
    }

    private void destroyReact()
    {
        // After release, a second destroy skips the controller because of the null check below.
        super.destroy();
        //取消实例管理器对该view的响应事件监听
        ReactHost host = getHostInstance();
        if(host != null)
            host.removeStatusListener(this);
        //释放实例管理器对该view的所有监听
        if(hostParams != null)
            ReactCoreCache.release(hostParams.getBizId(), getUniqueId());
        // Sent after the cache release; sendEvent swallows any failure if the host or context is
        // gone by then.
        sendLifecycleEvent(3);
        if(hostController != null)
        {
            hostController.release();
            hostController = null;
        }
    }

    // state: 1 appear, 2 disappear, 3 destroy
    public void sendLifecycleEvent(int state)
    {
        ReactLog.debug("sendLifeCycleEvent:", state);
        WritableMap map = new WritableNativeMap();
        map.putInt("state", state);
        map.putString("uniqueID",  getUniqueId());
        sendEvent("lifecycle", map);
    }

    private void sendActivityLifecycleEvent(int state, String lifecycle)
    {
        // Includes whether the screen is on at the moment the event is sent.
        boolean isScreenOn = ((PowerManager) getContext().getSystemService(Context.POWER_SERVICE)).isScreenOn();
        ReactLog.debug("sendLifeCycleEvent:", state, ",", lifecycle, ",isScreenOn:", isScreenOn);
        WritableMap map = new WritableNativeMap();
        map.putInt("state", state);
        map.putString("activityLifecycle", lifecycle);
        map.putString("uniqueID",  getUniqueId());
        map.putBoolean("isScreenOn", isScreenOn);
        sendEvent("lifecycle", map);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        WritableMap map = new WritableNativeMap();
        // Only the orientation value of the new configuration is forwarded.
        map.putInt("orientation", newConfig.orientation);
        map.putString("uniqueID",  getUniqueId());
        sendEvent("configurationChange", map);
    }


    public void sendEvent(String eventName, ReadableMap map)
    {
        try
        {
            // Any exception, such as a null current React context before JS has loaded, is caught
            // and logged, so such events are dropped.
            if(getHostInstance() != null)
            {
                getHostInstance().getReactInstanceManager().getCurrentReactContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, map);
            }

        } catch (Exception e)
        {
            ReactLog.error("sendEvent error:", e.getMessage());
        }
    }


    @Override
    public void onHostStatusChange(int status)
    {
        ReactLog.debug("onHostStatusChange:", status);
        // Starts the app with the stored component name and launch options once status reaches 4;
        // other statuses are only logged.
        if(status == 4 && getReactRootView() != null && getReactInstanceManager() != null)
        {
            getReactRootView().startReactApplication(getReactInstanceManager(), componentName, launchOptions);
        }
    }

    // Hook for subclasses once the host is resolved.
    protected void onHostAttached(ReactHost instance) {
    }

    public void setLoadingView(View loadingView) {
        // Replaces the view used by showLoadingView without removing an old one already on screen.
        this.loadingView = loadingView;
    }
}
