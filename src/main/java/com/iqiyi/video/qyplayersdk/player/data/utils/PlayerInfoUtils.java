package com.iqiyi.video.qyplayersdk.player.data.utils;

import org.teldetix.video.mode.PlayerStatistics;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.mp4request.Mp4AddressRequester;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;

/**
 * Reads and builds PlayerInfo: the video's ids (a missing id reads as ""), how it is played (an
 * address of type 4 or 6 is a file on hand, not an online video; ctype 3 is live), and the info a
 * VPlay answer makes of it.
 */
public final class PlayerInfoUtils {
    private PlayerInfoUtils() {
    }

    public static String getAlbumId(PlayerInfo info) {
        return info == null || info.getAlbumId() == null ? "" : info.getAlbumId();
    }

    public static String getTvId(PlayerInfo info) {
        return info == null || info.getTvId() == null ? "" : info.getTvId();
    }

    public static PlayerStatistics getPlayerStatistics(PlayerInfo info) {
        return info == null ? null : info.getStatistics();
    }

    /** The source id of the video (its tv id). */
    public static String getPlayerVideoInfoSourceId(PlayerInfo info) {
        return getTvId(info);
    }

    /** The video's duration in seconds, as text; "" when unknown. */
    public static String getDruation(PlayerInfo info) {
        return info == null || info.getVideoInfo() == null ? "" : info.getVideoInfo().getDuration();
    }

    public static int getCid(PlayerInfo info) {
        return info == null ? -1 : info.getCid();
    }

    public static boolean isQiyiPro(PlayerAlbumInfo albumInfo) {
        return albumInfo != null && albumInfo.isQiyiPro();
    }

    public static boolean isExclusivePlay(PlayerAlbumInfo albumInfo) {
        return albumInfo != null && albumInfo.isExclusivePlay();
    }

    /** The content type the video was asked with, -1 when unknown. */
    public static int getCtype(PlayerInfo info) {
        return info == null || info.getExtraInfo() == null ? -1 : info.getExtraInfo().getCtype();
    }

    public static boolean isLive(PlayerInfo info) {
        return getCtype(info) == 3;
    }

    public static boolean isPlayerAddressVideo(PlayerInfo info) {
        return info != null && info.getExtraInfo() != null && !TextUtils.isEmpty(info.getExtraInfo().getPlayAddress());
    }

    public static boolean isLocalVideo(PlayerInfo info) {
        return info != null && info.getExtraInfo() != null && isLocalAddressType(info.getExtraInfo().getPlayAddressType());
    }

    public static boolean isOnlineVideo(PlayerInfo info) {
        return info != null && !isLocalVideo(info);
    }

    /** The play data decides when there is no info yet. */
    public static boolean isOnlineVideo(PlayerInfo info, PlayData data) {
        if (info != null && info.getExtraInfo() != null) {
            return isOnlineVideo(info);
        }
        return data == null || !isLocalAddressType(data.getPlayAddressType());
    }

    private static boolean isLocalAddressType(int playAddressType) {
        return playAddressType == 4 || playAddressType == 6;
    }

    /** Whether the video is an ad's own video (those play without a vv id of their own); the player plays none through here. */
    public static boolean filterAdVideo(PlayerInfo info) {
        return false;
    }

    /** Where the title (opening credits) ends (ms); the play information tells none, so 0. */
    public static long getTitleTime(Object titleTailInfo, PlayerInfo info) {
        return 0L;
    }

    /** The info a play starts with, from what the app asked for. */
    public static PlayerInfo createFrom(PlayData data) {
        if (data == null) {
            return null;
        }
        return new PlayerInfo.Builder().ids(data.getAlbumId(), data.getTvId())
                .extraInfo(new PlayerExtraInfo.Builder().playAddress(data.getPlayAddress())
                        .playAddressType(data.getPlayAddressType()).ctype(data.getCtype()).build())
                .statistics(data.getPlayerStatistics())
                .build();
    }

    /**
     * How the native core gets a play's information: 1 plays at once (an address), 3 asks the
     * VPlay before playing (a tv id), 5 nothing to play.
     */
    public static int confirmVPlayStrategyBigCore(PlayData data, Context context, QYPlayerControlConfig config) {
        if (!TextUtils.isEmpty(data.getPlayAddress())) {
            return 1;
        }
        if (!TextUtils.isEmpty(data.getTvId()) && !"0".equals(data.getTvId())) {
            return 3;
        }
        return 5;
    }

    /** The info a VPlay answer makes, playing the given rate of its MP4 rates (or, without one, the rate the play asked for). */
    public static PlayerInfo merge(VPlayResponse response, PlayData data, PlayerRate rate) {
        PlayerVideoInfo videoInfo = response.getPlayerVideoInfo();
        if (rate == null) {
            rate = new Mp4AddressRequester().selectMp4Rate(videoInfo, data);
        }
        return new PlayerInfo.Builder().copyFrom(createFrom(data))
                .albumInfo(response.getPlayerAlbumInfo())
                .videoInfo(videoInfo)
                .bitRateInfo(new BitRateInfo(rate, videoInfo != null ? videoInfo.getMp4Res() : null))
                .trialWatchingData(response.getTrialWatchingData())
                .build();
    }

    public static PlayerInfo merge(VPlayResponse response, PlayData data) {
        return merge(response, data, null);
    }

    /** The info with the album and video info replaced by those given (null keeps the old). */
    public static PlayerInfo updateIfNonNull(PlayerInfo info, PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        PlayerInfo.Builder builder = new PlayerInfo.Builder().copyFrom(info);
        if (albumInfo != null) {
            builder.albumInfo(albumInfo);
        }
        if (videoInfo != null) {
            builder.videoInfo(videoInfo);
        }
        return builder.build();
    }
}
