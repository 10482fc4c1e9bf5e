package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * Where the title (opening) and the tail (ending) of a video are, and whether they are skipped.
 */
public class TitleTailInfo {
    public final String titleTime;
    public final String tailTime;
    public final boolean skipTitle;
    public final boolean skipTail;

    public TitleTailInfo(String titleTime, String tailTime, boolean skipTitle, boolean skipTail) {
        this.titleTime = titleTime;
        this.tailTime = tailTime;
        this.skipTitle = skipTitle;
        this.skipTail = skipTail;
    }
}
