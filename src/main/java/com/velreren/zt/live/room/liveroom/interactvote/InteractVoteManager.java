package com.velreren.zt.live.room.liveroom.interactvote;

import android.view.View;

import com.velreren.zt.live.room.liveroom.gift.panel.PanelRefreshable;
import com.velreren.zt.live.room.liveroom.interactvote.info.InteractVoteInfo;
import com.velreren.zt.live.room.liveroom.interactvote.view.VoteCountDownTimerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's current interactive vote. A vote that arrives with the room info (or later) makes
 * the entrance show with its countdown; the entrance hides while an ad plays or the chat tab
 * covers it, and the vote ends when the countdown finishes. Listeners refresh their panels on
 * each change.
 */
public class InteractVoteManager {

    private static final InteractVoteManager INSTANCE = new InteractVoteManager();

    private final List<PanelRefreshable> listeners = new ArrayList<>();
    private InteractVoteInfo voteInfo;
    private View entrance;
    private VoteCountDownTimerView timerView;
    private boolean adPlaying;
    private boolean suppressed;

    public static InteractVoteManager getInstance() {
        return INSTANCE;
    }

    public void addListener(PanelRefreshable listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PanelRefreshable listener) {
        listeners.remove(listener);
    }

    public void onInteractVote(InteractVoteInfo info) {
        voteInfo = info == null || info.isExpired() ? null : info;
        bindEntrance();
        notifyListeners();
    }

    /** True while a vote that has not run out is on. */
    public boolean isEnabled() {
        return voteInfo != null && !voteInfo.isExpired();
    }

    public InteractVoteInfo getVoteInfo() {
        return voteInfo;
    }

    public void registerEntrance(View entrance, VoteCountDownTimerView timerView) {
        this.entrance = entrance;
        this.timerView = timerView;
        bindEntrance();
    }

    public void onCountDownFinish() {
        voteInfo = null;
        updateVisibility();
        notifyListeners();
    }

    public void setAdPlaying(boolean adPlaying) {
        this.adPlaying = adPlaying;
        updateVisibility();
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
        updateVisibility();
    }

    public void reset() {
        if (timerView != null) {
            timerView.cancelTimer();
        }
        voteInfo = null;
        adPlaying = false;
        suppressed = false;
        updateVisibility();
        notifyListeners();
    }

    private void bindEntrance() {
        if (timerView != null) {
            timerView.bindInteractVote(voteInfo, null);
        }
        updateVisibility();
    }

    private void updateVisibility() {
        if (entrance != null) {
            entrance.setVisibility(isEnabled() && !adPlaying && !suppressed ? View.VISIBLE : View.GONE);
        }
    }

    private void notifyListeners() {
        for (PanelRefreshable listener : new ArrayList<>(listeners)) {
            listener.refresh();
        }
    }
}
