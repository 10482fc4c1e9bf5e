package com.iqiyi.video.qyplayersdk.player.data.utils;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerDownloadManager;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import org.teldetix.video.mode.PlayData;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.playrecord.exbean.RC;

import java.io.File;

/** Builds and updates PlayData: the VPlay request of a play, and a play updated by what is known of the video. */
public final class PlayDataUtils {
    private PlayDataUtils() {
    }

    public static VPlayParam constructVPlayParam(PlayData data, String content, IPassportAdapter passport) {
        return new VPlayParam(data.getAlbumId(), data.getTvId(), content,
                passport != null ? passport.getUserId() : "", passport != null ? passport.getAuthCookie() : "");
    }

    /**
     * The play of a video asked by its tv id goes on where its saved record stopped, when the app
     * asked for no start position of its own; a play of an address the app gives (a stream, a file)
     * starts where the app says.
     */
    public static PlayData updateRC2PlayData(PlayData data, RC rc) {
        if (data == null || rc == null || rc.videoPlayTime <= 0 || data.getPlayTime() > 0
                || !TextUtils.isEmpty(data.getPlayAddress())) {
            return data;
        }
        return new PlayData.Builder().copyFrom(data).playTime((int) (rc.videoPlayTime * 1000)).build();
    }

    /** A video the user downloaded whole plays from its file (address type 4). */
    public static PlayData checkDownloadAndUpdate(PlayData data) {
        IDownloadAdapter downloads = PlayerDownloadManager.getAdapter();
        if (data == null || downloads == null || !TextUtils.isEmpty(data.getPlayAddress())
                || TextUtils.isEmpty(data.getTvId()) || !downloads.hasDownloadFinished(data.getAlbumId(), data.getTvId())) {
            return data;
        }
        DownloadObject object = downloads.retrieveDownloadData(data.getTvId(), data.getAlbumId());
        if (object == null || TextUtils.isEmpty(object.fileName)) {
            return data;
        }
        return new PlayData.Builder().copyFrom(data).playAddr(new File(object.downloadFileDir, object.fileName).getPath())
                .playAddressType(4).build();
    }

    /** The play of the video now playing, from the given position (ms). */
    public static PlayData convert(PlayerInfo info, int position) {
        PlayData.Builder builder = new PlayData.Builder().albumId(PlayerInfoUtils.getAlbumId(info))
                .tvId(PlayerInfoUtils.getTvId(info)).ctype(PlayerInfoUtils.getCtype(info)).playTime(position);
        if (info != null && info.getBitRateInfo() != null && info.getBitRateInfo().getCurrentBitRate() != null) {
            builder.bitRate(info.getBitRateInfo().getCurrentBitRate().getRate());
        }
        return builder.build();
    }

    /** The play with the ids the VPlay answer gave (a play asked by album gets its tv id so). */
    public static PlayData updateVPlayRespone2PlayData(VPlayResponse response, PlayData data) {
        PlayData.Builder builder = new PlayData.Builder().copyFrom(data);
        PlayerAlbumInfo album = response.getPlayerAlbumInfo();
        PlayerVideoInfo video = response.getPlayerVideoInfo();
        if (album != null && !TextUtils.isEmpty(album.getId())) {
            builder.albumId(album.getId());
        }
        if (video != null && !TextUtils.isEmpty(video.getId())) {
            builder.tvId(video.getId());
        }
        return builder.build();
    }

    public static String generatePlayDataExceptionDescription(PlayData data) {
        return "invalid play data: " + data;
    }
}
