/*
 * Mask for a state that has not begun yet, with an optional title and subtitle. Both are null when
 * it is built with the no-argument constructor; it reports type code 261 and priority 0.
 */
package com.velreren.zt.live.player.masklayer.model;

public class NotBeginMask implements MaskItem {

    private String title;
    private String subtitle;

    public NotBeginMask() {
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public NotBeginMask(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public int getType() {
        return 261;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
