/*
 * Callbacks for player start, stop, resume and release and for host activity pause and resume,
 * plus a per-type intercept query.
 */
package com.iqiyi.video.qyplayersdk.player;

public interface PlayerLifecycleListener {

    void onStart();

    boolean shouldIntercept(int type);

    void onStop();

    void onResume();

    void onRelease();

    void onActivityPause();

    void onActivityResume();
}
