/*
 * Holds one vision of a multi-vision stream: its numeric id, display name and three flags (mix,
 * multi-picture, full screen). All are set once in the constructor, and every field is final.
 */
package com.velreren.zt.live.player.model.multivision;

/**
 * One vision (camera view) of a multi-vision live stream.
 */
public class MultiViewItem {
    private final int visionId;
    private final String name;
    private final boolean mix;
    private final boolean multiPicture;
    private final boolean fullScreen;

    public MultiViewItem(int visionId, String name, boolean mix, boolean multiPicture, boolean fullScreen) {
        this.visionId = visionId;
        this.name = name;
        this.mix = mix;
        this.multiPicture = multiPicture;
        this.fullScreen = fullScreen;
    }

    public int getVisionId() {
        return visionId;
    }

    public String getName() {
        return name;
    }

    public boolean isMix() {
        return mix;
    }

    public boolean isMultiPicture() {
        return multiPicture;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * True while several pictures share the screen.
     */
    public boolean getViewMode() {
        // Returns the same value as isMultiPicture.
        return multiPicture;
    }
}
