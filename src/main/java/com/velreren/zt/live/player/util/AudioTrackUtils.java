package com.velreren.zt.live.player.util;

import android.text.TextUtils;

import com.velreren.zt.live.player.model.AudioTrack;

import java.util.List;

/** Picks among a stream's audio tracks. */
public class AudioTrackUtils {

    /** The track of the given audio type in the current track's language, or null. */
    public static AudioTrack findTrack(List<AudioTrack> tracks, AudioTrack current, int audioType) {
        if (tracks == null) {
            return null;
        }
        for (AudioTrack track : tracks) {
            if (track.getAudioType() == audioType
                    && (current == null || TextUtils.equals(track.getLanguage(), current.getLanguage()))) {
                return track;
            }
        }
        return null;
    }
}
