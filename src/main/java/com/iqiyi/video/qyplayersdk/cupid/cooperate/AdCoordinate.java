package com.iqiyi.video.qyplayersdk.cupid.cooperate;

/** Where an ad sits over the player: its left, top, right and bottom edges. */
public class AdCoordinate {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public AdCoordinate(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public boolean intersects(AdCoordinate other) {
        return other != null && left < other.right && other.left < right && top < other.bottom && other.top < bottom;
    }
}
