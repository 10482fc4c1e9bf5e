package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of a player's play states, and the listeners of its page's lifecycle: each state
 * the player enters goes to the state observers that handle it. The page's lifecycle is not handed
 * on: the player's statistics count the played time to the play's end.
 */
public class PlayerObserverRegistry implements PlayerListenerRegistry {
    private final List<BasePlayStateObserver> stateObservers = new CopyOnWriteArrayList<>();
    private final List<PlayerLifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();

    public void addStateObserver(BasePlayStateObserver observer) {
        stateObservers.add(observer);
    }

    @Override
    public void addLifecycleListener(PlayerLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    @Override
    public void removeLifecycleListener(PlayerLifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    public void notifyState(BaseState state) {
        for (BasePlayStateObserver observer : stateObservers) {
            if (!observer.isStateHandled(state)) {
                continue;
            }
            if (state.isOnPrepared()) {
                observer.onPrepared();
            } else if (state instanceof Playing) {
                observer.onPlaying((Playing) state);
            } else if (state instanceof Pause) {
                observer.onPause((Pause) state);
            } else if (state instanceof Buffer) {
                observer.onBuffering((Buffer) state);
            } else if (state instanceof Stopped) {
                observer.onStopped((Stopped) state);
            } else if (state.isOnPreloadSuccess()) {
                observer.onPreloadSuccess();
            }
        }
    }
}
