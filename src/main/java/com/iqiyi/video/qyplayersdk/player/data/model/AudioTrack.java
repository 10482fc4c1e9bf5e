package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * One audio track of a video: its language and its type (stereo, Dolby, ...).
 */
public class AudioTrack {
    private final int language;
    private final int type;

    public AudioTrack(int language, int type) {
        this.language = language;
        this.type = type;
    }

    public int getLanguage() {
        return language;
    }

    public int getType() {
        return type;
    }

    /** Its sound channels (0 stereo); the system core tells none. */
    public int getSoundChannel() {
        return 0;
    }

    /** The core's own data on the track, "" for the system core's. */
    public String getExtendInfo() {
        return "";
    }
}
