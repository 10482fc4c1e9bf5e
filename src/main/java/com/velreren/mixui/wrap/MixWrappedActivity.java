/*
 * Lets an activity run either normally or hosted inside another FragmentActivity, with most
 * overrides branching on isHosted. attachHost borrows the host's context, window and framework
 * fields by reflection, installs a private FragmentController and builds rootContainer as the
 * page's view root. It must run before create, because the hosted lifecycle callbacks dispatch to
 * fragmentController. create, start4, resume, pause, stop and destroy call the matching lifecycle
 * callbacks. Hosted pages take views, window, services and theme from the host, start activities
 * through the split-screen host or the host, and finish by removing their page from
 * splitScreenFragment.
 */
package com.velreren.mixui.wrap;

import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentHostCallback;

import com.velreren.baselib.utils.ReflectionUtils;
import com.velreren.baselib.utils.screen.OrientationUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.device.utils.DeviceUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.splitscreen.SplitScreenHost;
import com.velreren.mixui.transform.ScaleDispatcher;

import org.velreren.basecore.widget.ui.BasePermissionActivity;

public abstract class MixWrappedActivity extends BasePermissionActivity implements ActivityProxy {

    /**
     * Set by attachHost; together with supportsHosting it decides isHosted.
     */
    private FragmentActivity host;
    /**
     * Built in attachHost; the hosted lifecycle callbacks dispatch to it, so it must exist before
     * create.
     */
    private FragmentController fragmentController;
    /**
     * Makes dispatchActivityCreated run once, on the first hosted onStart.
     */
    private boolean hostCreated;
    private WindowManager windowManager;
    /**
     * Returned by getIntent when hosted; only setIntent fills it, so it stays null until then.
     */
    private Intent hostIntent;
    /**
     * View root of a hosted page, built in attachHost; setContentView and findViewById work inside
     * it.
     */
    private FrameLayout rootContainer;
    /**
     * Set through setSplitScreen; finish removes the page from it, and startIntentCompat offers
     * intents to it.
     */
    private SplitScreenHost splitScreenFragment;
    /**
     * The fragment holding this page: installed as mParent of the support FragmentManager and
     * passed to removePage on finish.
     */
    private ProxyFragment parentCallback;
    /**
     * Last ratio applied; it starts at 0, so the first nonzero ratio always dispatches.
     */
    private float scale;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A subclass returning false keeps the activity on the unhosted paths even after attachHost.
     */
    public boolean supportsHosting() {
        return true;
    }

    // 从宿主Activity复制同名字段到当前实例
    private void copyHostField(String fieldName) {
        // Only the write is guarded, because setReflectField ignores its own failures; the read on
        // the host is not wrapped.
        ReflectionUtils reflectionUtils = ReflectionUtils.of(host);
        Object value = reflectionUtils.get(fieldName);
        setReflectField(fieldName, value);
    }

    @Override
    public void resume() {
        onResume();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findViewById(int id) {
        // Hosted lookups search only rootContainer, never the host window. A request for
        // android.R.id.content that finds nothing inside returns rootContainer itself, so
        // content-root callers get the page root.
        if (isNotHosted()) {
            return super.findViewById(id);
        }
        if (rootContainer != null) {
            View contentView = rootContainer.findViewById(id);
            if (contentView != null) {
                return (T) contentView;
            } else if (id == android.R.id.content){
                return (T) rootContainer;
            }
        }
        return null;
    }

    @Override
    public void finish() {
        // Hosted pages are not finished by the framework. The page is removed from
        // splitScreenFragment on a later main-thread message, and nothing happens if no
        // split-screen host was set.
        if (isNotHosted()) {
            super.finish();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (splitScreenFragment != null) {
                        splitScreenFragment.removePage(parentCallback);
                    }
                }
            });
        }
    }

    @Override
    public void start4() {
        onStart();
    }

    @Override
    public FragmentManager getFragmentManager() {
        if (isNotHosted()) {
            return super.getFragmentManager();
        }
        return host.getFragmentManager();
    }

    @Override
    public Intent getIntent() {
        if (isNotHosted()) {
            return super.getIntent();
        }
        return hostIntent;
    }

    @NonNull
    @Override
    public final androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        if (isNotHosted()) {
            return super.getSupportFragmentManager();
        }
        androidx.fragment.app.FragmentManager fragmentManager = super.getSupportFragmentManager();
        // 将FragmentManager的父Fragment指向承载当前页面的Fragment
        ReflectionUtils reflectionUtils = ReflectionUtils.of(fragmentManager);
        // Runs on every call, so the parent follows the latest setFragment.
        reflectionUtils.set("mParent", parentCallback);
        return fragmentManager;
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        if (isNotHosted()) {
            return super.getSystemService(name);
        }
        return host.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        if (isNotHosted()) {
            return super.getTheme();
        }
        return host.getTheme();
    }

    @Override
    public Window getWindow() {
        if (isNotHosted()) {
            return super.getWindow();
        }
        return host.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        if (isNotHosted()) {
            return super.getWindowManager();
        }
        if (windowManager == null) {
            windowManager = host.getWindowManager();
        }
        return windowManager;
    }

    public boolean isNotHosted() {
        return !isHosted();
    }

    @Override
    public void destroy() {
        onDestroy();
    }

    public boolean isHosted() {
        return supportsHosting() && host != null;
    }

    @Override
    public void onBackPressed() {
        if (isNotHosted()) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only unhosted activities on large or resizable devices rescale here.
        if (isNotHosted()) {
            if (DeviceUtils.isLargeScreen(this) || DeviceUtils.isResizable(this)) {
                applyScale();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isNotHosted()) {
            super.onCreate(savedInstanceState);
            if (DeviceUtils.isLargeScreen(this)) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    OrientationUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                }
            } else {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                    OrientationUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else {
            // When hosted, super.onCreate is skipped and the controller is attached with no parent
            // fragment, then created. Failures are rethrown here and swallowed in the other
            // hosted callbacks.
            try {
                fragmentController.attachHost(null);
                fragmentController.dispatchCreate();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (isNotHosted()) {
            super.onDestroy();
        } else {
            try {
                // Hosted teardown only dispatches destroy to the fragments; super.onDestroy is not
                // called.
                fragmentController.dispatchDestroy();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    protected void onPause() {
        if (isNotHosted()) {
            super.onPause();
        } else {
            try {
                fragmentController.dispatchPause();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    protected void onResume() {
        if (isNotHosted()) {
            super.onResume();
            if (DeviceUtils.isLargeScreen(this) || DeviceUtils.isResizable(this)) {
                applyScale();
            }
        } else {
            try {
                fragmentController.dispatchResume();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    protected void onStart() {
        if (isNotHosted()) {
            super.onStart();
        } else {
            try {
                // Order matters. Activity-created goes out once, before the first start. The
                // saved-state flag is then cleared so fragment transactions are allowed, and
                // queued transactions run before the fragments are started.
                if (!hostCreated) {
                    hostCreated = true;
                    fragmentController.dispatchActivityCreated();
                }
                fragmentController.noteStateNotSaved();
                fragmentController.execPendingActions();
                fragmentController.dispatchStart();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    protected void onStop() {
        if (isNotHosted()) {
            super.onStop();
        } else {
            try {
                fragmentController.dispatchStop();
            } catch (Exception ignore) {
            }
        }
    }

    protected void applyScale() {
        // 屏幕宽高比，保留两位小数
        float scale =  Math.round((ScreenUtils.getScreenWidth(this)*1f/ ScreenUtils.getScreenHeight(this)*100))/100f;
        // Example: 1600 by 2560 gives 0.625, times 100 is 62.5, rounded to 63, so 0.63. Views
        // under rootContainer and all support fragments are updated only when this rounded value
        // changes.
        if (scale != this.scale) {
            this.scale = scale;
            ScaleDispatcher.dispatchScaleToView(rootContainer, scale);
            ScaleDispatcher.dispatchScaleToFragments(getSupportFragmentManager().getFragments(), this.scale);
        }
    }

    @Override
    public void stop() {
        onStop();
    }

    @Override
    public void pause() {
        onPause();
    }

    @Override
    public void setContentView(int layoutResID) {
        if (isNotHosted()) {
            super.setContentView(layoutResID);
        } else {
            // Inflates with the host's inflater and appends to rootContainer without clearing
            // earlier content.
            LayoutInflater.from(host).inflate(layoutResID, rootContainer);
        }
    }

    @Override
    public void setIntent(Intent intent) {
        if (isNotHosted()) {
            super.setIntent(intent);
        } else {
            hostIntent = intent;
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (isNotHosted()) {
            // Unhosted starts go to super with request code -1; hosted starts try the split-screen
            // host first.
            startIntentForResult(intent, -1, options);
        } else {
            startIntentCompat(intent, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (isNotHosted()) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            // The request code is dropped: hosted starts use -1, so no result comes back for it.
            startIntentCompat(intent, options);
        }
    }

    @Override
    public void create(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    @Override
    public void attachHost(FragmentActivity host) {
        // Assigned first so that isHosted turns true for the steps below. attachBaseContext
        // accepts a base context only once, so attachHost can run only once per instance.
        this.host = host;
        attachBaseContext(host);
        // Copies the host's framework fields so that Activity methods which read them work for
        // this instance.
        copyHostField("mWindow");
        copyHostField("mApplication");
        copyHostField("mActivityInfo");
        copyHostField("mMainThread");
        copyHostField("mInstrumentation");
        // Off the main thread, mHandler and mUiThread are pointed at the main looper, so
        // runOnUiThread still posts to the main thread.
        if(Thread.currentThread() != Looper.getMainLooper().getThread()) {
            setReflectField("mHandler", new Handler(Looper.getMainLooper()));
            setReflectField("mUiThread", Looper.getMainLooper().getThread());
        }
        // The callback sends view lookups to this class's findViewById, so they resolve inside
        // rootContainer when hosted. It gives fragments an inflater cloned in this context and
        // reports this activity as a host with a view.
        FragmentController controller = fragmentController = FragmentController.createController(new FragmentHostCallback<FragmentActivity>(this, new Handler(Looper.getMainLooper()), 0) {
            @Nullable
            @Override
            public View onFindViewById(int id) {
                return findViewById(id);
            }

            @NonNull
            @Override
            public LayoutInflater onGetLayoutInflater() {
                return getLayoutInflater().cloneInContext(MixWrappedActivity.this);
            }


            @Override
            public FragmentActivity onGetHost() {
                return MixWrappedActivity.this;
            }

            @Override
            public boolean onHasView() {
                return true;
            }
        });
        // Replaces the controller FragmentActivity created, so super.getSupportFragmentManager
        // returns this page's own manager.
        setReflectField("mFragments", controller);
        // Names this class inside the host's package, so getComponentName reports the page rather
        // than the host.
        ComponentName componentName = new ComponentName(host, getClass());
        setReflectField("mComponent", componentName);
        rootContainer = new FrameLayout(this.host);
        rootContainer.setId(R.id.mix_id_root_container);
        rootContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setFragment(ProxyFragment fragment) {
        this.parentCallback = fragment;
    }

    @Override
    public View getContentView() {
        return rootContainer;
    }

    @Override
    public void setContentView(View view) {

        if (isNotHosted()) {
            super.setContentView(view);
        } else {
            rootContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isNotHosted()) {
            super.setContentView(view, params);
        } else {
            rootContainer.addView(view, params);
        }
    }

    @Override
    public void setSplitScreen(SplitScreenHost host) {
        splitScreenFragment = host;
    }

    /**
     * Writes a field of this instance through ReflectionUtils; any exception is ignored, so a
     * failed write leaves the field unchanged without notice.
     */
    private void setReflectField(String filedName, Object value) {
        try {
            //noinspection all
            ReflectionUtils reflectionUtils = ReflectionUtils.of(this);
            reflectionUtils.set(filedName, value);
        } catch (Exception ignore) {
        }
    }

    /**
     * When hosted, offers the intent to splitScreenFragment; if it is not taken, a plain start
     * with request code -1 follows.
     */
    private void startIntentCompat(Intent intent, Bundle options) {
        if (isHosted()) {
            if (DeviceUtils.tryStartInSplitScreen(false, splitScreenFragment, intent, options)) {
                return;
            }
        }
        startIntentForResult(intent, -1, options);
    }

    /**
     * Hosted starts go through the host, so any result is delivered to the host activity rather
     * than to this page.
     */
    protected void startIntentForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (isHosted()) {
            host.startActivityForResult(intent, requestCode, options);
        } else {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
