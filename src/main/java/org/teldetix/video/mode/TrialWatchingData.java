package org.teldetix.video.mode;

/**
 * What the server allows of a paid video: how it may be tried (trysee_type: 1 up to an end
 * position, 3 an end time kept aside, 4 a countdown) and the trial's start and end in milliseconds.
 */
public class TrialWatchingData {
    public int trysee_type;
    public long trysee_startime;
    public long trysee_endtime;
}
