package com.iqiyi.video.qyplayersdk.player.data.utils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/** Reads the video's ids off a PlayerInfo that may be missing; a missing id reads as "". */
public final class PlayerInfoUtils {
    private PlayerInfoUtils() {
    }

    public static String getAlbumId(PlayerInfo info) {
        return info == null || info.getAlbumId() == null ? "" : info.getAlbumId();
    }

    public static String getTvId(PlayerInfo info) {
        return info == null || info.getTvId() == null ? "" : info.getTvId();
    }

    public static int getCid(PlayerInfo info) {
        return info == null ? -1 : info.getCid();
    }
}
