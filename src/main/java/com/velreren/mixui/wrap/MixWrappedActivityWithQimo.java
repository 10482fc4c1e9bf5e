/*
 * Lets an activity subclass run either as an ordinary activity or embedded in another activity
 * through a ProxyFragment. Most overrides first test checkRequestCastIconState: true, meaning no
 * host or canWrap returned false, keeps normal Activity behavior, while false redirects the call,
 * so window, theme, services and the framework fragment manager come from the host, content views
 * go into a private FrameLayout, and finish removes the page from the SplitScreenHost. attachHost
 * must run first, as it copies framework fields from the host by reflection and builds the child
 * FragmentController that the wrapped lifecycle methods drive when ProxyFragment forwards create,
 * start4, resume, pause, stop and destroy. Standalone on large or fold screens, views are rescaled
 * on resume and on configuration change when the screen-to-window height ratio has changed.
 */
package com.velreren.mixui.wrap;

import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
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
import com.velreren.baselib.utils.display.DisplayUtils;
import com.velreren.baselib.utils.display.OrientationUtils;
import com.velreren.device.screen.ScreenModeUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.splitscreen.SplitScreenHost;
import com.velreren.mixui.transform.ScaleDispatcher;

import org.velreren.basecore.widget.ui.BaseQimoActivity;

public abstract class MixWrappedActivityWithQimo extends BaseQimoActivity implements ActivityProxy {

    /**
     * Receives removePage from finish in wrapped mode and is passed to
     * ScreenModeUtils.handleStartActivity; null until setSplitScreen is called.
     */
    protected SplitScreenHost splitScreen;
    /**
     * Non-null only after attachHost; together with canWrap, its presence is what switches the
     * overrides into wrapped mode.
     */
    private FragmentActivity host;
    private ProxyFragment fragment;
    private FrameLayout rootContainer;
    private Intent intent;
    /**
     * Assigned in attachHost and driven by the wrapped lifecycle methods, which dispatch create,
     * start, resume, pause, stop and destroy to the child fragments.
     */
    private FragmentController fragmentController;
    private WindowManager windowManager;
    /**
     * Used by finish so that page removal runs in a later main-thread message rather than inside
     * the caller.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last height ratio pushed to the views; it starts at 0, so the first nonzero ratio computed
     * is dispatched.
     */
    private float scale;
    /**
     * Makes dispatchActivityCreated run only on the first wrapped onStart.
     */
    private boolean started;

    public MixWrappedActivityWithQimo() {
    }

    // Copies the named field's value from the host activity onto this activity.
    private void syncHostField(String field) {
        Object value = ReflectionUtils.on(host).get(field);
        setHostField(field, value);
    }

    /**
     * True means standalone: no host is attached or canWrap returns false, so the overrides fall
     * back to the normal Activity path.
     */
    public boolean checkRequestCastIconState() {
        return !checkCastIconError();
    }

    @Override
    public void resume() {
        onResume();
    }

    /**
     * True only in wrapped mode, when canWrap allows it and attachHost has set a host.
     */
    public boolean checkCastIconError() {
        return canWrap() && host != null;
    }

    /**
     * Rounds screen height over window height to two decimals and pushes it to the root container
     * and to the support manager's fragments only when it differs from the cached value; for
     * example 2400 over 1600 gives 1.5, and a later 2400 over 2400 gives 1.0 and dispatches again.
     */
    protected void sendCastIconClickedEvent() {
        int screenHeight = DisplayUtils.getScreenHeight(this);
        int windowHeight = DisplayUtils.getWindowHeight((Context) this);
        float scale = Math.round(screenHeight * 1.0f / windowHeight * 100) / 100f;
        if (scale != this.scale) {
            this.scale = scale;
            ScaleDispatcher.dispatchScaleToView(rootContainer, this.scale);
            ScaleDispatcher.dispatchScaleToFragments(getSupportFragmentManager().getFragments(), scale);
        }
    }

    @Override
    public void setFragment(ProxyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        if (checkRequestCastIconState()) {
            return super.findViewById(id);
        }
        if (rootContainer != null) {
            View v = rootContainer.findViewById(id);
            if (v != null) {
                return (T) v;
            } else if (id == android.R.id.content) {
                return (T) rootContainer;
            }
        }
        return null;
    }

    @Override
    public void finish() {
        if (checkRequestCastIconState()) {
            super.finish();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (splitScreen != null) {
                        splitScreen.removePage(fragment);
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
    public android.app.FragmentManager getFragmentManager() {
        if (checkRequestCastIconState()) {
            return super.getFragmentManager();
        }
        return host.getFragmentManager();
    }

    @Override
    public Intent getIntent() {
        if (checkRequestCastIconState()) {
            return super.getIntent();
        }
        return intent;
    }

    @Override
    @NonNull
    public final androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        if (checkRequestCastIconState()) {
            return super.getSupportFragmentManager();
        }
        androidx.fragment.app.FragmentManager fm = super.getSupportFragmentManager();
        ReflectionUtils.on(fm).set("mParent", fragment);
        return fm;
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        if (checkRequestCastIconState()) {
            return super.getSystemService(name);
        }
        return host.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        if (checkRequestCastIconState()) {
            return super.getTheme();
        }
        return host.getTheme();
    }

    @Override
    public Window getWindow() {
        if (checkRequestCastIconState()) {
            return super.getWindow();
        }
        return host.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        if (checkRequestCastIconState()) {
            return super.getWindowManager();
        }
        if (windowManager == null) {
            windowManager = host.getWindowManager();
        }
        return windowManager;
    }

    @Override
    public void destroy() {
        onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (checkRequestCastIconState()) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (checkRequestCastIconState()) {
            if (ScreenModeUtils.isLargeScreen(this) || ScreenModeUtils.isFoldScreen(this)) {
                sendCastIconClickedEvent();
            }
        }
    }

    /**
     * Standalone: on large screens an unspecified orientation becomes BEHIND, and elsewhere BEHIND
     * is replaced with PORTRAIT. Wrapped: super.onCreate is not called. Only the child fragment
     * controller is created, and any exception is rethrown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (checkRequestCastIconState()) {
            super.onCreate(savedInstanceState);
            if (ScreenModeUtils.isLargeScreen(this)) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    OrientationUtils.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                }
            } else {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                    OrientationUtils.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else {
            try {
                // Needs attachHost to have run, since it builds the controller; the null argument
                // attaches it with no parent fragment, which getSupportFragmentManager later
                // supplies through mParent.
                fragmentController.attachHost(null);
                fragmentController.dispatchCreate();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (checkRequestCastIconState()) {
            super.onDestroy();
        } else {
            try {
                // Wrapped: child fragments are destroyed; exceptions here and in the other wrapped
                // lifecycle dispatches below are swallowed, unlike in onCreate.
                fragmentController.dispatchDestroy();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPause() {
        if (checkRequestCastIconState()) {
            super.onPause();
        } else {
            try {
                fragmentController.dispatchPause();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        if (checkRequestCastIconState()) {
            super.onResume();
            // Standalone large or fold screens recheck the height ratio on every resume as well.
            if (ScreenModeUtils.isLargeScreen(this) || ScreenModeUtils.isFoldScreen(this)) {
                sendCastIconClickedEvent();
            }
        } else {
            try {
                fragmentController.dispatchResume();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onStart() {
        if (checkRequestCastIconState()) {
            super.onStart();
        } else {
            try {
                // Runs only on the first start, so child fragments reach the activity-created
                // state once and before their first start.
                if (!started) {
                    started = true;
                    fragmentController.dispatchActivityCreated();
                }
                // Clears the saved-state flag and executes queued transactions first, so fragments
                // from pending transactions are added before dispatchStart moves them to started.
                fragmentController.noteStateNotSaved();
                fragmentController.execPendingActions();
                fragmentController.dispatchStart();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onStop() {
        if (checkRequestCastIconState()) {
            super.onStop();
        } else {
            try {
                fragmentController.dispatchStop();
            } catch (Exception e) {
            }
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
        if (checkRequestCastIconState()) {
            super.setContentView(layoutResID);
        } else {
            LayoutInflater.from(host).inflate(layoutResID, rootContainer);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        if (checkRequestCastIconState()) {
            super.setIntent(newIntent);
        } else {
            this.intent = newIntent;
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (checkRequestCastIconState()) {
            startActivityForResultDelegated(intent, -1, options);
        } else {
            startActivityDelegated(intent, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (checkRequestCastIconState()) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            startActivityDelegated(intent, options);
        }
    }

    @Override
    public void attachHost(FragmentActivity hostActivity) {
        this.host = hostActivity;
        attachBaseContext(hostActivity);
        syncHostField("mWindow");
        syncHostField("mApplication");
        syncHostField("mActivityInfo");
        syncHostField("mMainThread");
        syncHostField("mInstrumentation");
        // Off the main thread, this activity's handler and UI thread are pointed at the main
        // looper so its posts and UI-thread checks target the main thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            setHostField("mHandler", new Handler(Looper.getMainLooper()));
            setHostField("mUiThread", Looper.getMainLooper().getThread());
        }
        // The child controller is hosted by this activity with no window animations: view lookups
        // go through this class's findViewById, fragments inflate with a layout inflater cloned
        // onto this context, and the host always reports having a view.
        setHostField("mFragments", fragmentController = FragmentController.createController(new FragmentHostCallback<FragmentActivity>(this, new Handler(Looper.getMainLooper()), 0) {
            @Nullable
            @Override
            public View onFindViewById(int id) {
                return findViewById(id);
            }

            @NonNull
            @Override
            public LayoutInflater onGetLayoutInflater() {
                LayoutInflater inflater = getLayoutInflater();
                return inflater.cloneInContext(MixWrappedActivityWithQimo.this);
            }

            @Override
            public FragmentActivity onGetHost() {
                return MixWrappedActivityWithQimo.this;
            }

            @Override
            public boolean onHasView() {
                return true;
            }
        }));
        // mComponent names this subclass within the host's package, so getComponentName reports
        // this class rather than the host.
        ComponentName componentName = new ComponentName(host, getClass());
        setHostField("mComponent", componentName);
        // Created last in attachHost, so wrapped findViewById returns null until here; it is the
        // view ProxyFragment displays and receives every wrapped setContentView.
        rootContainer = new FrameLayout(host);
        rootContainer.setId(R.id.mix_id_root_container);
        rootContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getContentView() {
        return rootContainer;
    }

    @Override
    public void setContentView(View view) {
        if (checkRequestCastIconState()) {
            super.setContentView(view);
        } else {
            rootContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (checkRequestCastIconState()) {
            super.setContentView(view, params);
        } else {
            rootContainer.addView(view, params);
        }
    }

    @Override
    public void setSplitScreen(SplitScreenHost splitScreen) {
        this.splitScreen = splitScreen;
    }

    /**
     * Sets a field on this activity by reflection; failures are swallowed, so a field that cannot
     * be set keeps its old value.
     */
    private void setHostField(String api, Object value) {
        try {
            ReflectionUtils.on(this).set(api, value);
        } catch (Exception e) {
        }
    }

    /**
     * Gives ScreenModeUtils.handleStartActivity first claim on a wrapped launch, along with the
     * split-screen host; true means it was handled and nothing else starts, otherwise the launch
     * continues with request code -1.
     */
    private void startActivityDelegated(Intent intent, Bundle options) {
        if (checkCastIconError()) {
            if ((ScreenModeUtils.handleStartActivity(false, splitScreen, intent, options))) {
                return;
            }
        }
        startActivityForResultDelegated(intent, -1, options);
    }

    /**
     * Wrapped: the host activity starts it, so any result is delivered to the host; standalone
     * uses the normal activity path.
     */
    protected void startActivityForResultDelegated(Intent intent, int requestCode, @Nullable Bundle options) {
        if (checkCastIconError()) {
            host.startActivityForResult(intent, requestCode, options);
            return;
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void create(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    /**
     * A subclass returning false makes checkRequestCastIconState always true, so even with a host
     * attached every check takes the standalone path.
     */
    public boolean canWrap() {
        return true;
    }
}
