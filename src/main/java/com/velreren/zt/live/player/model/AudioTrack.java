/*
 * Immutable value that holds one audio track's language, numeric type and extra info string; the
 * constructor sets them once and the getters only read them.
 */
package com.velreren.zt.live.player.model;

/**
 * One audio track of the stream.
 */
public class AudioTrack {
    private final String language;
    private final int audioType;
    private final String extendInfo;

    public AudioTrack(String language, int audioType, String extendInfo) {
        this.language = language;
        this.audioType = audioType;
        this.extendInfo = extendInfo;
    }

    public String getLanguage() {
        return language;
    }

    public int getAudioType() {
        return audioType;
    }

    public String getExtendInfo() {
        return extendInfo;
    }
}
