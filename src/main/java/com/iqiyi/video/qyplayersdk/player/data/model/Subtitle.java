/*
 * An immutable pair of a numeric type and the language string sent by the server. Both are set
 * once in the constructor and neither is checked, so languageFromServer may be null.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * One subtitle track: its language code and name.
 */
public class Subtitle {
    private final int type;
    private final String languageFromServer;

    public Subtitle(int type, String languageFromServer) {
        this.type = type;
        this.languageFromServer = languageFromServer;
    }

    public int getType() {
        return type;
    }

    public String getLanguageFromServer() {
        return languageFromServer;
    }
}
