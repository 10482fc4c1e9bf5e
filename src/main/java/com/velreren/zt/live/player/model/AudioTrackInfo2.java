package com.velreren.zt.live.player.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio tracks of the stream and the one playing.
 */
public class AudioTrackInfo2 {
    private final List<AudioTrack2> tracks = new ArrayList<>();
    private AudioTrack2 current;

    public List<AudioTrack2> getAllTracks() {
        return tracks;
    }

    public AudioTrack2 getCurrentTrack() {
        return current;
    }

    public void setCurrentTrack(AudioTrack2 current) {
        this.current = current;
    }
}
