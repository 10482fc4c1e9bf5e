/*
 * Keeps one RBWPlayerView per Context in a process-wide singleton, keyed by the Context's simple
 * class name plus its hash code. Builder(context) replaces the shared weak context reference, so
 * getPlayerView, build and destory act on the context from the latest Builder call. build creates
 * a view with a DefaultPlayerUIController on first use and returns the cached view afterwards.
 * destory calls onDestroy on that view and removes it from the cache.
 */
package com.iqiyi.mall.rainbow.ui.player;

import android.content.Context;

import com.iqiyi.mall.common.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RBWPlayerViewBuilder {
    private final static String TAG = RBWPlayerViewBuilder.class.getSimpleName();
    /**
     * Views stay strongly held here until destory removes them; the contexts are held only weakly.
     */
    private HashMap<String, RBWPlayerView> mPlayerCache = new HashMap<>();
    private WeakReference<Context> mcontextRef;


    private RBWPlayerViewBuilder() {

    }

    public static RBWPlayerViewBuilder Builder(Context context) {
        RBWPlayerViewBuilder builderHolder = InstanceHolder.INSTANCE;
        builderHolder.mcontextRef = new WeakReference<>(context);
        return builderHolder;
    }

    private String getKey() {
        if (mcontextRef.get() != null) {
            // For example, a context of class MainActivity with hash code 12345 gives
            // "MainActivity12345"; once the context has been collected the key is null.
            return mcontextRef.get().getClass().getSimpleName() + mcontextRef.get().hashCode();
        }
        return null;
    }

    /**
     * 获取当前 Context 对应的播放器
     */
    public RBWPlayerView getPlayerView() {
        String key = getKey();
        if (key != null) {
            return mPlayerCache.get(key);
        }
        return null;
    }

    public RBWPlayerView build() {
        RBWPlayerView playerView = getPlayerView();
        if (playerView == null) {
            playerView = new RBWPlayerView(mcontextRef.get());
            if (playerView.getRBWPlayerController() == null) {
                playerView.bindPlayerUiController(new DefaultPlayerUIController(mcontextRef.get()));
            }
            String key = getKey();
            LogUtils.i(TAG, "Add player at " + key);
            // With a null key the new view is returned but not cached, so a later build call
            // creates another one.
            if (key != null) {
                mPlayerCache.put(key, playerView);
            }

        }
        return playerView;
    }


    public void destory() {

        RBWPlayerView playerView = getPlayerView();
        if (playerView != null) {
            playerView.onDestroy();
            String key = getKey();
            if (mPlayerCache.containsKey(key) && key != null) {
                LogUtils.i(TAG, "Remove player at " + key);
                mPlayerCache.remove(key);
            }

        }

    }

    /**
     * 静态内部类持有单例
     */
    private static final class InstanceHolder {
        private static final RBWPlayerViewBuilder INSTANCE = new RBWPlayerViewBuilder();
    }
}
