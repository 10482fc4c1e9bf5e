package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.ArrayList;
import java.util.List;

/** The audio tracks a video offers and the one playing (null when the core tells none). */
public class AudioTrackInfo {
    private final AudioTrack currentAudioTrack;
    private final List<AudioTrack> allAudioTracks;

    public AudioTrackInfo(AudioTrack currentAudioTrack, List<AudioTrack> allAudioTracks) {
        this.currentAudioTrack = currentAudioTrack;
        this.allAudioTracks = allAudioTracks == null ? new ArrayList<AudioTrack>() : allAudioTracks;
    }

    public AudioTrack getCurrentAudioTrack() {
        return currentAudioTrack;
    }

    public List<AudioTrack> getAllAudioTracks() {
        return allAudioTracks;
    }
}
