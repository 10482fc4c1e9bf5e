/*
 * Keeps event observers in a copy-on-write list and, for each notify call, asks every observer
 * whether it intercepts that event's type before calling its handler. An observer added while a
 * notify loop runs is missed by that loop, which walks the list as it stood when the loop began.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of a player's business events: each event (EVENT_*) goes to the observers that
 * intercept its type.
 */
public class PlaybackObserverRegistry {
    /**
     * Each value goes alone to onInterceptEvent, so an observer may return true for any mix of
     * them.
     */
    public static final int EVENT_MOVIE_START = 1;
    public static final int EVENT_AD_STATE = 2;
    public static final int EVENT_SEEK = 4;

    private final List<BasePlayerEventObserver> observers = new CopyOnWriteArrayList<>();

    public void addEventObserver(BasePlayerEventObserver observer) {
        observers.add(observer);
    }

    public void notifyMovieStart() {
        for (BasePlayerEventObserver observer : observers) {
            if (observer.onInterceptEvent(EVENT_MOVIE_START)) {
                observer.onMovieStart();
            }
        }
    }

    public void notifyAdStateChange(CupidAdState adState) {
        for (BasePlayerEventObserver observer : observers) {
            if (observer.onInterceptEvent(EVENT_AD_STATE)) {
                observer.onAdStateChange(adState);
            }
        }
    }

    public void notifySeek(boolean begin) {
        for (BasePlayerEventObserver observer : observers) {
            if (observer.onInterceptEvent(EVENT_SEEK)) {
                // Seek begin and seek end share EVENT_SEEK, so an observer gets both callbacks or
                // neither.
                if (begin) {
                    observer.onSeekBegin();
                } else {
                    observer.onSeekComplete();
                }
            }
        }
    }
}
