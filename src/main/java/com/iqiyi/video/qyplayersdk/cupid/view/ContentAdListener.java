/*
 * Callbacks a content ad's view receives: release and destroy, activity pause and resume, player
 * state and Bundle events, membership changes, a new observable, and video size changes.
 */
package com.iqiyi.video.qyplayersdk.cupid.view;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.cupid.observer.VRObservable;

/** What the player tells a content (split) ad's view. */
public interface ContentAdListener {
    void release();

    void onDestroy();

    void onActivityPause();

    void onActivityResume();

    void onStateChanged(int state);

    void onEvent(int event, Bundle data);

    void memberStatusChange();

    void onObserverChanged(VRObservable observable);

    void changeVideoSize(boolean isToHalf, boolean isToFull, int width, int height);
}
