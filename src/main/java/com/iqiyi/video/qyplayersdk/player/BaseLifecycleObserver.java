package com.iqiyi.video.qyplayersdk.player;

/**
 * A lifecycle listener that takes the events its onInterceptEvent claims; the page's stop comes
 * as onActivityStop. Every callback does nothing by default.
 */
public abstract class BaseLifecycleObserver implements PlayerLifecycleListener {
    /** Used only in log text. */
    protected abstract String getObserverName();

    public abstract boolean onInterceptEvent(int event);

    public void onActivityStop() {
    }

    @Override
    public boolean shouldIntercept(int type) {
        return onInterceptEvent(type);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        onActivityStop();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }
}
