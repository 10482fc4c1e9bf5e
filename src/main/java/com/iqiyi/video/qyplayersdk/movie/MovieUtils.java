/*
 * Builds Movie objects through Movie.Builder from one of three inputs: full PlayData with optional
 * PlayerInfo and control config, a bare play address, or PlayerInfo with a bit rate cap.
 * buildPlayerMovie first fixes the identity fields (tv id, id type, source type, offline flag)
 * from getPlayType and PlayerInfoUtils.isOnlineVideo. It then copies the media fields from
 * PlayData, assembles a query-style extra params string and merges control flags into the
 * extend-info JSON. The two smaller builders return null when their input is missing or unusable.
 */
package com.iqiyi.video.qyplayersdk.movie;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.core.data.model.Movie;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerUtils;
import com.velreren.baselib.utils.BaseUtils;

import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.utils.TraceUtils;

/**
 * The QYPlayerMovieUtils is used to encapsulate build {@link Movie}.
 *
 * @see Movie
 */
public class MovieUtils {
    /**
     * Data must not be null, since its getters are called without a check; playerInfo, extraInfo
     * and controlConfig may each be null and have fallbacks below.
     */
    public static Movie buildPlayerMovie(String platForm, int type, PlayData data, PlayerInfo playerInfo,
                                         String extraInfo, QYPlayerControlConfig controlConfig) {
        TraceUtils.beginTrace("QYPlayerMovieUtils.bulidPlayerMovie");

        final Movie.Builder builder = new Movie.Builder(type);
        builder.setFrameRate(data.getFrameRate());

        boolean isOnline = PlayerInfoUtils.isOnlineVideo(playerInfo, data);
        int playType = getPlayType(playerInfo);

        // With PlayerInfo present and a play type of 5, the tv id comes from PlayerInfo with id
        // type 2; in every other case it comes from PlayData with id type 1.
        if (playerInfo != null) {
            String albumId = PlayerInfoUtils.getTvId(playerInfo);
            if (playType == 5) {
                builder.setTvIdType(2);
                builder.setTvId(albumId);
            } else {
                builder.setTvId(data.getTvId());
                builder.setTvIdType(1);
            }
        } else {
            builder.setTvId(data.getTvId());
            builder.setTvIdType(1);
        }
        // Later settings override earlier ones: an offline video forces id type 8, and any
        // assigned value other than -1 then replaces that, so an offline video with an assigned
        // value of 3 ends with id type 3.
        if (!isOnline) {
            builder.setTvIdType(8);
        }
        if (data.getAssignTvidOrVid() != -1) {
            builder.setTvIdType(data.getAssignTvidOrVid());
        }
        // Address type 100 clears the play address to an empty string; any other type passes
        // PlayData's address through.
        if (data.getPlayAddressType() == 100) {
            builder.setPlayAddress("");
        } else {
            builder.setPlayAddress(data.getPlayAddress());
        }
        builder.setOffline(!isOnline);
        builder.setSourceType(playType);

        builder.setHdrType(data.getHdrType());
        builder.setBr(data.getBr());
        builder.setPlayTime(data.getPlayTime());
        builder.setBitRate(data.getBitRate());
        // A null or empty platform argument falls back to the default from PlayerUtils.
        builder.setPlatform(TextUtils.isEmpty(platForm) ? PlayerUtils.getPlatform() : platForm);
        // offline videos without an audio type fall back to 2
        builder.setAudioType(isOnline ? data.getAudioType() : data.getAudioType() == 0 ? 2 : data.getAudioType());
        builder.setAudioChannelType(data.getAudioChannelType());
        // This value is always replaced below by the extend info.
        builder.setExtendInfo(String.valueOf(data.getAudioLang()));
        builder.setSubtitleLang(data.getSubtitleLang());
        builder.setSkipTitle(controlConfig != null ? controlConfig.isAutoSkipTitle() : false);
        builder.setSkipTrailer(controlConfig != null ? controlConfig.isAutoSkipTrailer() : false);
        // Example: su abc, app lang en, HDR type 1, VRS param x=1 and from types 2 and 3 give
        // su=abc&applang=en&dr=1&x=1&from_type=2&from_sub_type=3; an extraInfo of a=b is then put
        // in front as a=b&su=abc and so on.
        String extraParams = "su=" + data.getSu() + "&applang="
                + data.getAppLang() + "&dr=" + data.getHdrType();
        if (!TextUtils.isEmpty(data.getVrsParam())) {
            extraParams += "&" + data.getVrsParam();
        }
        if (data.getPlayerStatistics() != null) {
            extraParams += "&from_type=" + data.getPlayerStatistics().getFromType() + "&from_sub_type=" + data.getPlayerStatistics().getFromSubType();
        }
        if (!TextUtils.isEmpty(extraInfo)) {
            builder.setExtraParams(extraInfo + "&" + extraParams);
        } else {
            builder.setExtraParams(extraParams);
        }
        // kFrom is set only when it is non-empty, leaving the builder's own value otherwise.
        String property = data.getK_from();
        if (!TextUtils.isEmpty(property)) {
            builder.setKFrom(property);
        }
        property = data.getExtend_info();
        // With a control config, the extend info is parsed as JSON, or an empty object is used
        // when it is blank, and the three config flags are added; if parsing throws, jsonObject
        // stays null and the original string is kept.
        if (controlConfig != null) {
            JSONObject jsonObject = null;
            try {
                if (TextUtils.isEmpty(property)) {
                    jsonObject = new JSONObject();
                } else {
                    jsonObject = new JSONObject(property);
                }
                jsonObject.put("only_play_audio", controlConfig.getOnlyPlayAudio());
                jsonObject.put("support_qibubble", controlConfig.getSupportBubble());
                jsonObject.put("support_pre_qibubble", controlConfig.getSupportPreBubble());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                builder.setExtendInfo(jsonObject.toString());
            } else {
                builder.setExtendInfo(property);
            }
        } else {
            // Without a control config, the extend info string is passed on unparsed.
            builder.setExtendInfo(data.getExtend_info());
        }

        TraceUtils.endTrace();
        return builder.build();
    }

    /**
     * Only address type 4 with a non-empty address yields a movie, marked offline with source type
     * 4 and id type 8; a null input, an empty address or any other address type returns null.
     */
    public static Movie buildAddressMovie(PlayData mPlayData) {
        if (mPlayData == null) {
            return null;
        }

        final Movie.Builder builder = new Movie.Builder(0);
        if (mPlayData.getPlayAddressType() == 4) {
            String playAddress = mPlayData.getPlayAddress();
            if (BaseUtils.isEmpty(playAddress)) {
                return null;
            }

            builder.setPlatform(PlayerUtils.getPlatform());
            builder.setOffline(true);
            builder.setSourceType(4);
            builder.setTvIdType(8);
            builder.setPlayAddress(playAddress);
            return builder.build();
        }

        return null;
    }

    /**
     * Returns null when there is no PlayerInfo; otherwise builds an online movie with id type 1,
     * source type 1, the tv id from PlayerInfo and maxBitRate as its bit rate.
     */
    public static Movie buildInfoMovie(PlayerInfo playerInfo, int maxBitRate) {
        if (playerInfo == null) {
            return null;
        }

        final Movie.Builder builder = new Movie.Builder(0);
        builder.setTvIdType(1);
        builder.setOffline(false);
        builder.setTvId(PlayerInfoUtils.getTvId(playerInfo));
        builder.setSourceType(1);
        builder.setBitRate(maxBitRate);
        builder.setPlatform(PlayerUtils.getPlatform());
        return builder.build();
    }

    /**
     * Resolves the source type from the play address of the player's extra info.
     */
    private static int getPlayType(PlayerInfo playerInfo) {
        int sourceType = 1;
        String playAddress = "";
        int playAddressType = 0;
        if (playerInfo != null && playerInfo.getExtraInfo() != null) {
            PlayerExtraInfo playerExtraInfo = playerInfo.getExtraInfo();
            playAddress = playerExtraInfo.getPlayAddress();
            playAddressType = playerExtraInfo.getPlayAddressType();
        }
        // An empty address gives 5 when the content type is 3, else 1; address type 100 gives 1;
        // any other positive type is returned as is; zero or negative gives 1. So a non-empty
        // address with type 4 yields 4.
        if (TextUtils.isEmpty(playAddress)) {
            if (PlayerInfoUtils.getCtype(playerInfo) == 3) {
                sourceType = 5;
            }
            return sourceType;
        } else if (playAddressType == 100) {
            return 1;
        } else if (playAddressType > 0) {
            return playAddressType;
        } else {
            return sourceType;
        }
    }
}
