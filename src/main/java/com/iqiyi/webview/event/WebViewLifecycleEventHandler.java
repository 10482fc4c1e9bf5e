package com.iqiyi.webview.event;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.webcontainer.webview.WebContainerView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drives a web container view from its host's lifecycle: start makes it visible, stop releases
 * it. A view registered here is not driven again by its host's own onStart/onStop calls.
 */
public class WebViewLifecycleEventHandler {
    private static final Map<WebContainerView, LifecycleOwner> HANDLED =
            Collections.synchronizedMap(new WeakHashMap<WebContainerView, LifecycleOwner>());
    private static final Map<WebContainerView, LifecycleEventObserver> OBSERVERS =
            Collections.synchronizedMap(new WeakHashMap<WebContainerView, LifecycleEventObserver>());

    /** Follows the owner's lifecycle from now on (a null owner leaves the view to its host). */
    public static void register(final WebContainerView view, LifecycleOwner owner) {
        if (view == null || owner == null) {
            return;
        }
        LifecycleEventObserver observer = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    view.onBecomeVisible();
                } else if (event == Lifecycle.Event.ON_STOP) {
                    view.release();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    HANDLED.remove(view);
                    OBSERVERS.remove(view);
                }
            }
        };
        LifecycleOwner oldOwner = HANDLED.put(view, owner);
        LifecycleEventObserver old = OBSERVERS.put(view, observer);
        if (oldOwner != null && old != null) {
            oldOwner.getLifecycle().removeObserver(old);
        }
        owner.getLifecycle().addObserver(observer);
    }

    public static boolean isHandled(WebContainerView view) {
        return HANDLED.containsKey(view);
    }
}
