/*
 * Holds stateless static converters between the player SDK's objects and the app's own model
 * types. PlayerInfo, d, g, BuyInfo and user data become LiveVideoInfo, VideoTypeInfo, PlayerState,
 * LiveBuyInfo and LiveCommonUserData, and LiveAudioTrack becomes a_2. getQYLiveStatus parses a
 * live-status JSON response into LiveStatus, and getLiveState reduces that result to a LiveState.
 * A full-screen flag is read and written through SpUtils under one shared key.
 */
package com.velreren.zt.live.player.impl.qy;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.c.g;
import com.iqiyi.video.qyplayersdk.player.data.model.a_2;
import com.iqiyi.video.qyplayersdk.player.data.model.d;
import com.velreren.zt.live.player.model.LiveAudioTrack;
import com.velreren.zt.live.player.model.LiveBuyInfo;
import com.velreren.zt.live.player.model.LiveCommonUserData;
import com.velreren.zt.live.player.model.LiveProduct;
import com.velreren.zt.live.player.model.LiveState;
import com.velreren.zt.live.player.model.LiveStatus;
import com.velreren.zt.live.player.model.LiveVideoInfo;
import com.velreren.zt.live.player.model.PlayerState;
import com.velreren.zt.live.player.model.VideoTypeInfo;
import com.velreren.zt.live.player.util.SpUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

class QYPlayerUtils {

    /**
     * Always returns a non-null LiveVideoInfo. Any part of playerInfo that is null leaves its
     * fields unset.
     */
    static LiveVideoInfo getVideoInfo(PlayerInfo playerInfo) {
        LiveVideoInfo videoInfo = new LiveVideoInfo();
        if (playerInfo != null) {
            if (playerInfo.a() != null) {
                videoInfo.setAlbumId(playerInfo.a().a());
                // The video counts as live only when playerInfo.a().h() returns 3.
                videoInfo.setLive(playerInfo.a().h() == 3);
            }
            if (playerInfo.b() != null) {
                videoInfo.setVideoId(playerInfo.b().h());
                videoInfo.setVideoTitle(playerInfo.b().c());
            }
            if (playerInfo.f() != null) {
                // A non-null f() overwrites the id taken from b().h(), so f().b() takes
                // precedence.
                videoInfo.setVideoId(playerInfo.f().b());
            }
        }
        return videoInfo;
    }

    /**
     * Builds a JSON object and parses it back. video_type is 2 when d() is greater than 1,
     * otherwise 0: d() = 1 gives 0 and d() = 3 gives 2. t_pano carries d() unchanged. If reading
     * d() throws, the catch leaves the JSON without keys and the builder keeps its defaults.
     */
    static VideoTypeInfo getQYVideoInfo(d qyVideoInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("video_type", qyVideoInfo.d() > 1 ? 2 : 0);
            json.put("t_pano", qyVideoInfo.d());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String data = json.toString();
        VideoTypeInfo.Builder videoInfo = VideoTypeInfo.builder();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonData = new JSONObject(data);
                // Each key is applied only if present. A JSONException stops reading and keeps
                // whatever was already set on the builder.
                if (jsonData.has("video_type")) {
                    videoInfo.setVideoType(jsonData.getInt("video_type"));
                }
                if (jsonData.has("t_pano")) {
                    videoInfo.setPanoType(jsonData.getInt("t_pano"));
                }
            } catch (JSONException e) {

            }
        }
        return videoInfo.build();
    }

    /**
     * Linear search over every PlayerState for one whose getCode equals state.a(). It returns null
     * when no code matches, so callers must check for null.
     */
    static PlayerState getPlayerState(g state) {
        PlayerState[] states = PlayerState.values();
        for (PlayerState playerState : states) {
            if (playerState.getCode() == state.a()) {
                return playerState;
            }
        }
        return null;
    }

    static a_2 getQYAudioTrack(LiveAudioTrack audioTrack) {
        // Values go to the a_2 constructor in this order: language, type, channel type, extend
        // info.
        return new a_2(audioTrack.getLanguage(), audioTrack.getType(), audioTrack.getChannelType(),
                audioTrack.getExtendInfo());
    }

    /**
     * A null response gives a LiveStatus with only the status and raw text. Invalid JSON returns
     * null. The opt methods supply "", false or 0 for missing keys, so absent fields never fail
     * the parse. Key names, including "eposideInfo", must match the response exactly.
     */
    static LiveStatus getQYLiveStatus(int status, String response) {
        try {
            LiveStatus qyLiveStatus = new LiveStatus(status, response);
            if (response != null) {
                JSONObject jsonObjectResult = new JSONObject(response);
                LiveStatus.MSGBody msgBody = new LiveStatus.MSGBody();
                msgBody.setMsgType(jsonObjectResult.optString("msgType"));
                JSONObject msgBodyJson = jsonObjectResult.optJSONObject("msgBody");
                if (msgBodyJson != null) {
                    LiveStatus.DataModel dataModel = new LiveStatus.DataModel();
                    dataModel.setCharge(msgBodyJson.optBoolean("is_charge"));
                    dataModel.setVrsResult(msgBodyJson.optString("vrsResult"));
                    dataModel.setType(msgBodyJson.optString("type"));
                    JSONObject epsosideInfoJson = msgBodyJson.optJSONObject("eposideInfo");
                    if (epsosideInfoJson != null) {
                        LiveStatus.EposideInfo episodeInfo = new LiveStatus.EposideInfo();
                        episodeInfo.setStartTime(epsosideInfoJson.optLong("startTime"));
                        episodeInfo.setEndTime(epsosideInfoJson.optLong("endTime"));
                        episodeInfo.setServerTime(epsosideInfoJson.optLong("serverTime"));
                        episodeInfo.setCanReplay(epsosideInfoJson.optBoolean("canReplay"));
                        episodeInfo.setStartFillerTime(epsosideInfoJson.optLong("startFillerTime"));
                        dataModel.setEposideInfo(episodeInfo);
                    }
                    msgBody.setDataModel(dataModel);

                }
                // updateState runs after the data model, if any, is attached, whether or not
                // msgBody was present.
                msgBody.updateState();
                qyLiveStatus.setMsgBody(msgBody);
            }
            return qyLiveStatus;
        } catch (JSONException e) {

        }
        return null;
    }

    /**
     * Always returns a LiveState. Its state stays at the default when the status or its body is
     * null.
     */
    static LiveState getLiveState(LiveStatus liveStatus) {
        LiveState liveState = new LiveState();
        if (liveStatus != null && liveStatus.getMsgBody() != null) {
            liveState.setState(liveStatus.getMsgBody().getState());
        }
        return liveState;
    }

    static LiveCommonUserData getLiveCommonUserData(com.iqiyi.video.qyplayersdk.core.a.a.c qyLiveCommonUserData) {
        LiveCommonUserData liveCommonUserData = new LiveCommonUserData();
        liveCommonUserData.setData(qyLiveCommonUserData.b());
        liveCommonUserData.setExtraData(qyLiveCommonUserData.c());
        liveCommonUserData.setData(qyLiveCommonUserData.d());
        liveCommonUserData.setData(qyLiveCommonUserData.a());
        return liveCommonUserData;
    }

    /**
     * The product list is never null and is empty when k is null. Each BuyData maps k to pid, b to
     * price and f to type.
     */
    static LiveBuyInfo getLiveBuyInfo(BuyInfo qyBuyInfo) {
        LiveBuyInfo buyInfo = new LiveBuyInfo();
        buyInfo.setPreSaleFlag(qyBuyInfo.s);
        buyInfo.setVipContentType(qyBuyInfo.q);
        ArrayList<LiveProduct> liveProducts = new ArrayList<>();
        if (qyBuyInfo.k != null) {
            for (BuyData data : qyBuyInfo.k) {
                LiveProduct liveProduct = new LiveProduct();
                liveProduct.setPid(data.k);
                liveProduct.setPrice(data.b);
                liveProduct.setType(data.f);
                liveProducts.add(liveProduct);
            }
        }
        buyInfo.setProducts(liveProducts);
        return buyInfo;
    }

    /**
     * Reads the flag stored by setFullScreen under the same key, defaulting to false when it was
     * never written.
     */
    static boolean isFullScreen(Context context) {
       return SpUtils.getBoolean(context, "key_is_full_screen", false);
    }

    static void setFullScreen(Context context, boolean isFullScreen) {
        SpUtils.putBoolean(context, "key_is_full_screen", isFullScreen);
    }

}
