package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.ArrayList;

/**
 * How the core says the logo watermark shows over the stream it plays: its position (-1 none),
 * the corners where it is hidden ("1" top, "2" bottom), and the own-production and exclusive marks.
 * The system core tells nothing of it: the mark shows in its usual place, no corner hidden.
 */
public class VideoWaterMarkInfo {
    public int getWMarkPos() {
        return 0;
    }

    public ArrayList<String> getLogoHiddenList() {
        return null;
    }

    public boolean isQiyiPro() {
        return false;
    }

    public boolean isExclusivePlay() {
        return false;
    }
}
