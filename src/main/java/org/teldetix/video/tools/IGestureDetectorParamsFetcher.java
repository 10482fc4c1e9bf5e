package org.teldetix.video.tools;

/** Gives a gesture listener the sizes it measures swipes by: {height step, width step, width}. */
public interface IGestureDetectorParamsFetcher {
    int[] fetchGestureDetectorParams();
}
