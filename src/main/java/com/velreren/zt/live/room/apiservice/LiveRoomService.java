/*
 * Retrofit interface for live-room data: the initial room info and its attach info, following,
 * share info, the carousel playlist, other video sources, upvotes and the web widget
 * configuration. Most endpoints are absolute URLs, which Retrofit calls as given. The carousel
 * path is relative with a leading slash, so it resolves against the host of the Retrofit base URL
 * of whatever instance creates this service.
 */
package com.velreren.zt.live.room.apiservice;

import com.velreren.zt.live.room.bean.liveroom.CarouselPlayList;
import com.velreren.zt.live.room.bean.liveroom.ChannelInfo;
import com.velreren.zt.live.room.bean.liveroom.InitialAttachInfo;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.bean.liveroom.UpvoteInterval;
import com.velreren.zt.live.room.bean.liveroom.webplugin.WebWidgetConfigure;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Some wire names differ from parameter names. getCarouselPlayList sends its qipuId argument as
 * liveStudioId. follow sends the target in userId and the int flag in the follow field.
 */
public interface LiveRoomService {

    /**
     * 直播间初始化信息
     */
    @GET("https://live-api.example/v1/live/initial")
    Observable<LiveRoomInfo> loadLiveRoomInfo(
            @Query("liveStudioId") String liveStudioId);

    /**
     * 直播间初始化附加信息
     */
    @GET("https://live-api.example/v1/live/initialAttach")
    Observable<InitialAttachInfo> loadLiveRoomAttachInfo(
            @Query("attaches") String attaches,
            @Query("liveStudioId") String liveStudioId);

    /**
     * 关注/取消关注主播
     */
    @FormUrlEncoded
    @POST("https://live-api.example/v1/user/follow")
    Observable<Integer> follow(
            @Field("userId") String userId, @Field("follow") int follow);

    /**
     * 分享信息
     */
    @GET("https://live-api.example/v1/studio/shareInfo")
    Observable<ShareInfo> getShareInfo(
            @Query("liveStudioId") String liveStudioId);

    /**
     * 轮播列表
     */
    @GET("/v1/live/carousel/playlist")
    Observable<CarouselPlayList> getCarouselPlayList(
            @Query("partnerId") String partnerId,
            @Query("liveStudioId") String qipuId
    );

    /**
     * 获取直播的其他视频源
     */
    @GET("https://live-api.example/v1/studio/multiList")
    Observable<List<ChannelInfo>> getMultiList(@Query("liveStudioId") String liveStudioId);

    /**
     * A form-encoded POST that sends the studio's qipuId and an upvote count, both as longs. The
     * reply is parsed into an UpvoteInterval.
     */
    @FormUrlEncoded
    @POST("https://live-api.example/v1/studio/upvote")
    Observable<UpvoteInterval> upvote(@Field("qipuId") long qipuId,
                                      @Field("upvoteNum") long upvoteNum);

    /**
     * 获取网页插件配置
     */
    @GET("https://live-api.example/v1/live/webview")
    Observable<WebWidgetConfigure> getWebWidgetConfigure(@Query("liveStudioId") String liveStudioId);

}
