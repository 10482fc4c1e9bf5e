/*
 * Lets a class receive activity lifecycle events once it is added as an observer to an androidx
 * Lifecycle; each annotated default method is empty, so an implementer overrides only the events
 * it needs and the rest do nothing.
 */
package com.velreren.zt.live.player.player;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 用于activity生命周期消息的收集
 */

public interface IActivityLifeCycle extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    default void onActivityCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    default void onActivityStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    default void onActivityResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    default void onActivityPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    default void onActivityStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    default void onActivityDestroy() {
    }
}
