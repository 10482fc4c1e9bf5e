/*
 * Declares the Retrofit calls behind a live room screen: configuration, channel list,
 * subscriptions, stop and share info, rankings, widgets, follow, praise, reporting and feedback.
 * Reads are GET requests with query parameters and state changes are form-encoded POSTs. Reporting
 * is a multipart POST built from a part map the caller supplies, and playback feedback posts a
 * JSON body the caller builds to a separate support host. Results come back as RxJava Observables
 * of beans decoded by the Retrofit converter, except reportStudio, which hands back the raw
 * ResponseBody for the caller to read and close. Retrofit leaves out a query or form field whose
 * argument is null, so passing null drops that parameter instead of sending an empty value.
 */
package com.velreren.zt.live.room.api;

import com.google.gson.JsonObject;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import com.velreren.zt.live.room.bean.liveroom.CarouselAuthResult;
import com.velreren.zt.live.room.bean.liveroom.CarouselPlayList;
import com.velreren.zt.live.room.bean.liveroom.ChannelInfo;
import com.velreren.zt.live.room.bean.liveroom.FansRank;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.PlayFeedBackResult;
import com.velreren.zt.live.room.bean.liveroom.RankInfo;
import com.velreren.zt.live.room.bean.liveroom.ReportItem;
import com.velreren.zt.live.room.bean.liveroom.RoomConfig;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.bean.liveroom.StopInfo;
import com.velreren.zt.live.room.bean.liveroom.UpvoteInterval;
import com.velreren.zt.live.room.bean.liveroom.ViewMoreGroup;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FansInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.InitialAttachInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;
import com.velreren.zt.live.room.bean.liveroom.webplugin.WebWidgetConfigure;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Identifiers are not typed the same way across calls: getRoomConfig takes studioId and
 * liveTrackId as long, while most other methods take liveStudioId and liveTrackId as String, so a
 * caller holding one form must convert before calling. Paging values such as page in
 * getSubscribeList and pageNo in getViewMoreGroupDetail are sent exactly as passed, and nothing
 * here checks their range. submitPlayFeedback fixes the Content-Type header to JSON in UTF-8, and
 * because its argument is already a RequestBody, Retrofit sends it without any conversion.
 */
public interface LiveStudioApi {

    /**
     * 获取直播间配置 /config/studio
     **/
    @GET("https://studio.example/v1/config/studio")
    Observable<RoomConfig> getRoomConfig(@Query("partnerId") String partnerId,
                                         @Query("studioId") long studioId,
                                         @Query("keys") String configKey,
                                         @Query("liveTrackId") long liveTrackId);


    /**
     * 获取多频道信息  /studio/multiList
     **/
    @GET("https://studio.example/v1/studio/multiList")
    Observable<List<ChannelInfo>> getStudioChannels(@Query("liveStudioId") String liveStudioId);

    /**
     * 获取订阅列表  studio/subscribeList
     **/
    @GET("https://studio.example/v1/studio/subscribeList")
    Observable<SubscribeList> getSubscribeList(@Query("liveStudioId") String liveStudioId,
                                               @Query("page") int page);

    /**
     * 获取关闭窗口的信息 /live/stopInfo
     **/
    @GET("https://studio.example/v1/live/stopInfo")
    Observable<StopInfo> getStopInfo(@Query("liveStudioId") String liveStudioId,
                                     @Query("partnerId") String partnerId);

    /**
     * 分享信息
     */
    @GET("https://studio.example/v1/studio/shareInfo")
    Observable<ShareInfo> getShareInfo(@Query("liveStudioId") String liveStudioId);

    /**
     * Unlike the v1 calls above, this initial-load request uses the v2 path, and its Java names
     * differ from the wire names: studioId is sent as liveStudioId and trackId as liveTrackId,
     * both as strings.
     */
    @GET("https://studio.example/v2/live/initial")
    Observable<LiveRoomInfo> getLiveRoomInfo(@Query("liveStudioId") String studioId,
                                             @Query("liveTrackId") String trackId);

    /**
     * This path has no host, and neither do the paths of getStarContributeRank and
     * getStarFansRank. The leading slash makes Retrofit resolve each of them against the host of
     * its base URL and discard any path on that base. As a result, these three calls reach
     * whichever server the creating Retrofit instance was built with, which need not be the host
     * named in the absolute URLs.
     */
    @GET("/v1/live/carousel/playlist")
    Observable<CarouselPlayList> getCarouselPlayList(@Query("partnerId") String partnerId,
                                                     @Query("liveStudioId") String liveStudioId);

    /**
     * 用户举报类型
     *
     * @param category 举报主体
     */
    @GET("https://studio.example/v1/user/report/types")
    Observable<List<ReportItem>> getReportTypes(@Query("category") String category);

    /**
     * 轮播节目详情
     *
     * @param platform 页面来源
     */
    @GET("https://studio.example/v1/live/singleAuth")
    Observable<CarouselAuthResult> getCarouselAuth(@Query("videoQpId") String qipuId,
                                                   @Query("platform") String platform);

    /**
     * 举报
     *
     * @param partsMap 举报内容，multipart 表单各部分
     */
    @Multipart
    @POST("https://studio.example/v1/user/report/studio")
    Observable<ResponseBody> reportStudio(@PartMap Map<String, RequestBody> partsMap);

    /**
     * 直播舆情反馈
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("https://support.example/feedbacks")
    Observable<PlayFeedBackResult> submitPlayFeedback(@Body RequestBody body);

    /**
     * liveTrackId  直播过程id
     * action  订阅 或者取消订阅
     **/
    @FormUrlEncoded
    @POST("https://studio.example/v1/live/subscribe")
    Observable<JsonObject> subscribeLive(
            @Field("liveTrackId") String liveTrackId,
            @Field("action") String action);

    /**
     * @param partnerId       主播平台id
     * @param studioId        直播间id
     * @param praiseNum       本次点赞数量
     * @param episodeQpId     剧集id
     * @param comboSum        连击总数
     * @param comboTm         连击后变成点赞的总数量
     */
    @POST("https://studio.example/v1/studio/clickPraise")
    @FormUrlEncoded
    Observable<UpvoteInterval> clickPraise(
            @Field("partnerId") String partnerId,
            @Field("studioId") String studioId,
            @Field("praiseNum") int praiseNum,
            @Field("episodeQpId") long episodeQpId,
            @Field("comboSum") int comboSum,
            @Field("comboTm") int comboTm);

    /**
     * @param partnerId      主播平台id
     * @param liveStudioId   直播间id
     * @param liveTrackId    直播过程id
     * @param superStarFanId 主播id
     */
    @GET("/v1/gift/starContributeRank")
    Observable<FansRank> getStarContributeRank(@Query("partnerId") String partnerId,
                                               @Query("liveStudioId") String liveStudioId,
                                               @Query("liveTrackId") long liveTrackId,
                                               @Query("starId") String superStarFanId);

    /**
     * authCookie travels here as a URL query parameter, whereas the view-more calls send it as a
     * form field in the body. rankTypes is a single string, so several rank types must already be
     * joined by the caller into one value.
     */
    @GET("/v2/gift/starFansRank")
    Observable<RankInfo> getStarFansRank(@Query("partnerId") String partnerId,
                                         @Query("liveStudioId") String liveStudioId,
                                         @Query("liveTrackId") long liveTrackId,
                                         @Query("authCookie") String authCookie,
                                         @Query("rankTypes") String rankTypes
    );

    /**
     * 配置管理 /live/webview
     */
    @GET("https://studio.example/v2/live/webview")
    Observable<WebWidgetConfigure> getWebViewConfig(@Query("liveStudioId") String liveStudioId,
                                                    @Query("categoryId") String categoryId,
                                                    @Query("subCategoryId") String subCategoryId);

    /**
     * 粉丝接口
     *
     * @param partnerId    主播id
     * @param liveStudioId 直播间id
     * @param userId       用户id
     * @param follow       关注或取关；用作更新关注接口
     */
    @FormUrlEncoded
    @POST("https://studio.example/v2/user/follow")
    Observable<FansInfo> followUser(
            @Field("partnerId") String partnerId,
            @Field("liveStudioId") String liveStudioId,
            @Field("userId") String userId,
            @Field("follow") int follow);

    /**
     * 查看更多   getViewMoreGroupDetail
     *
     * @param liveStudioId 直播间id
     * @param partnerId    主播id
     * @param groupId   group id
     * @param groupType  列表类型
     * @param pageNo  页码
     */
    @FormUrlEncoded
    @POST("https://studio.example/v1/live/getViewMoreGroupDetail")
    Observable<ViewMoreGroup> getViewMoreGroupDetail(
            @Field("liveStudioId") String liveStudioId,
            @Field("partnerId") String partnerId,
            @Field("authCookie") String authCookie,
            @Field("groupId") int groupId,
            @Field("groupType") int groupType,
            @Field("pageNo") int pageNo);

    /**
     * 查看更多   getViewMoreGroup
     *
     * @param liveStudioId 直播间id
     * @param partnerId    主播id
     * @param groupTypes   多个groupType
     */
    @FormUrlEncoded
    @POST("https://studio.example/v1/live/getViewMoreGroup")
    Observable<List<ViewMoreGroup>> getViewMoreGroups(
            @Field("liveStudioId") String liveStudioId,
            @Field("partnerId") String partnerId,
            @Field("groupTypes") String groupTypes,
            @Field("authCookie") String authCookie
    );

    /**
     * 初始化挂件 attaches:挂件类型   liveStudioId:live studio id
     */
    @GET("https://studio.example/v2/live/initialAttach")
    Observable<InitialAttachInfo> getInitialAttach(@Query("attaches") String attaches,
                                                   @Query("liveStudioId") String liveStudioId);
}
