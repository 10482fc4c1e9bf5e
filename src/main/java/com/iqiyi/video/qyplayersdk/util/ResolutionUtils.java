package com.iqiyi.video.qyplayersdk.util;

import android.text.TextUtils;

/** Resolutions as the play statistics send them. */
public class ResolutionUtils {
    /** The screen's and the video's resolution in one value, e.g. "1080*1920,1280*720". */
    public static String mergeResolution(String screen, String video) {
        if (TextUtils.isEmpty(screen)) {
            return video;
        }
        return TextUtils.isEmpty(video) ? screen : screen + "," + video;
    }
}
