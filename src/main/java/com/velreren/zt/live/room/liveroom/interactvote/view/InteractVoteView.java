/*
 * Registers itself with InteractVoteManager in its constructor, so every vote change calls
 * refresh. createView builds the tip, passes it the container and runs refresh once. release
 * unregisters and drops the tip. The tip text shows only while a vote is enabled and the tip
 * aligns to the entrance.
 */
package com.velreren.zt.live.room.liveroom.interactvote.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.room.liveroom.gift.panel.PanelRefreshable;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteManager;

/**
 * The full-screen tip next to the vote entrance in the side widgets: shown while a vote is on,
 * placed beside the entrance.
 */
public class InteractVoteView extends BaseExtLayer implements PanelRefreshable {

    private LinearLayout container;
    private InteractVoteTipPort tip;

    public InteractVoteView() {
        InteractVoteManager.getInstance().addListener(this);
    }

    /**
     * The container may arrive before or after createView, so it is handed to an existing tip here
     * and otherwise in createView.
     */
    public void setContainer(LinearLayout container) {
        this.container = container;
        if (tip != null) {
            tip.setPreCustomWebPluginContainer(container);
        }
    }

    @Override
    protected View createView(Activity activity) {
        RelativeLayout root = new RelativeLayout(activity);
        tip = new InteractVoteTipPort(activity);
        tip.setPreCustomWebPluginContainer(container);
        root.addView(tip, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        refresh();
        return root;
    }

    @Override
    public void refresh() {
        if (tip == null) {
            return;
        }
        // alignToEntrance runs only when a vote is enabled, because of the short-circuit; a false
        // result hides the text.
        boolean on = InteractVoteManager.getInstance().isEnabled() && tip.alignToEntrance();
        tip.getTipTextView().setVisibility(on ? View.VISIBLE : View.GONE);
    }

    @Override
    public void release() {
        InteractVoteManager.getInstance().removeListener(this);
        // Clearing the tip makes any later refresh return early.
        tip = null;
        super.release();
    }
}
