package org.teldetix.video.mode;

/**
 * What the server allows of a paid video: the trial length in milliseconds.
 */
public class TrialWatchingData {
    public long trialWatchingLength;
}
