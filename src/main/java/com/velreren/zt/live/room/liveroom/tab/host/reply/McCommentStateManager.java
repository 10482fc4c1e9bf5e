/*
 * Singleton that decides whether the host comment area is shown, and tells registered listeners on
 * the main thread. The count and the hidden flag feed refreshState, which sets the shown flag and
 * posts a callback. Listeners receive isMcCommentEnabled, so the room switcher can still turn the
 * result off.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.notification.MainThreadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播评论显示状态
 */
public class McCommentStateManager {
    /**
     * Number of host comments; refreshState treats any value above zero as something to show.
     */
    private int count;
    private boolean isHidden;
    private List<StateListener> listeners;

    private boolean isMcCommentShown;

    private static final McCommentStateManager INSTANCE = new McCommentStateManager();

    public static McCommentStateManager getInstance() {
        return INSTANCE;
    }

    private McCommentStateManager() {
        count = 0;
        isHidden = false;
        isMcCommentShown = false;
        listeners = new ArrayList<StateListener>();
    }

    public int getCount() {
        return count;
    }

    /**
     * True only when the switcher exists, enables host comments, and the last refresh chose to
     * show them.
     */
    public boolean isMcCommentEnabled() {
        Switcher switcher = LiveRoomManager.getInstance().getSwitcher();
        if (switcher != null && switcher.isMCCommentEnable()) {
            return isMcCommentShown;
        }
        return false;
    }

    public void incrementCount() {
        count++;
        refreshState();
    }

    /**
     * Also removes every listener, so views must register again after a reset.
     */
    public void reset() {
        count = 0;
        listeners.clear();
        isHidden = false;
        isMcCommentShown = false;
    }

    public void refreshState() {
        // Example: count 2, hidden, portrait takes the else branch and hides; the same state in
        // landscape shows.
        if (count > 0 && !(isHidden && LiveRoomManager.getInstance().getScreenMode() == ScreenMode.PORTRAIT)) {
            isMcCommentShown = true;
            // Listeners read isMcCommentEnabled when the posted task runs, not when it was posted,
            // so they get the latest state.
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    for (StateListener listener : listeners) {
                        listener.onStateChanged(isMcCommentEnabled());
                    }
                }
            });
        } else {
            notifyListeners();
        }
    }

    public void setCount(int count) {
        this.count = count;
        refreshState();
    }

    public void removeListener(StateListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Un-hiding shows nothing by itself; the next refreshState call decides.
     */
    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
        if (isHidden) {
            notifyListeners();
        }
    }

    public void notifyListeners() {
        isMcCommentShown = false;
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                for (StateListener listener : listeners) {
                    listener.onStateChanged(isMcCommentEnabled());
                }
            }
        });
    }

    public void addListener(StateListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public interface StateListener {
        void onStateChanged(boolean isEnabled);
    }
}
