package com.velreren.zt.live.player.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio tracks of the stream and the one playing.
 */
public class AudioTrackInfo {
    private final List<AudioTrack> tracks = new ArrayList<>();
    private AudioTrack current;

    public List<AudioTrack> getAllTracks() {
        return tracks;
    }

    public AudioTrack getCurrentTrack() {
        return current;
    }

    public void setCurrentTrack(AudioTrack current) {
        this.current = current;
    }
}
