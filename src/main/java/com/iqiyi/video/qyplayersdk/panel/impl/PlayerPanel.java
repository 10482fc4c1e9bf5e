/*
 * Shows a text view over the player: the first show adds it to the parent and every show then sets
 * its text. A tap removes the view through release and then tells the listener. Calling release
 * more than once does nothing after the first call.
 */
package com.iqiyi.video.qyplayersdk.panel.impl;

import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.panel.IPanelDataSource;
import com.iqiyi.video.qyplayersdk.panel.IPlayerPanel;
import com.iqiyi.video.qyplayersdk.player.PlayerPanelListener;
import com.iqiyi.video.qyplayersdk.player.TaskScheduler;

/** The player panel: a text over the player with the data source's lines (and the core forced, if it is); a tap closes it. */
public class PlayerPanel implements IPlayerPanel {
    private final ViewGroup parent;
    private final IPanelDataSource dataSource;
    private final PlayerPanelListener listener;
    /**
     * Null before the first show and after each release, so the next show builds and adds a fresh
     * view.
     */
    private TextView view;
    /**
     * Only show reads this flag, so a change appears at the next show call.
     */
    private boolean forceUseSystemCore;

    public PlayerPanel(ViewGroup parent, IPanelDataSource dataSource, TaskScheduler scheduler, PlayerPanelListener listener) {
        this.parent = parent;
        this.dataSource = dataSource;
        this.listener = listener;
    }

    @Override
    public void setForceUseSystemCore(boolean force) {
        this.forceUseSystemCore = force;
    }

    @Override
    public void show() {
        if (view == null) {
            view = new TextView(parent.getContext());
            // The view is removed before the listener runs, so a show called from onPanelClosed
            // builds a new view instead of reusing the removed one.
            view.setOnClickListener(v -> {
                release();
                if (listener != null) {
                    listener.onPanelClosed();
                }
            });
            parent.addView(view);
        }
        // For example, with the core forced and a data source that returns "A", the text is
        // "system core (forced)\nA"; with no data source, only the forced line or an empty text is
        // shown.
        view.setText((forceUseSystemCore ? "system core (forced)\n" : "") + (dataSource != null ? dataSource.getPanelText() : ""));
    }

    @Override
    public void release() {
        if (view != null) {
            parent.removeView(view);
            view = null;
        }
    }
}
