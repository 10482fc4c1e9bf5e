/*
 * Declares the Retrofit calls a live room uses to moderate chat: deleting messages, banning and
 * unbanning a user, reading a user's room authority, and adding or removing room managers. Every
 * method carries an absolute URL, so the base URL of the Retrofit instance that creates it is not
 * used for these requests. Each method returns an RxJava Observable, and with Retrofit's RxJava
 * adapter the request is only sent once that Observable is subscribed. The delete, ban and unban
 * calls post the same beOperatorId, chatId and liveStudioId form fields, and ban also sends a
 * banOpAuthType scope string.
 */
package com.velreren.zt.live.room.api;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.velreren.zt.live.room.liveroom.tab.chat.RoomAuthority;

import io.reactivex.Observable;

/**
 * Delete, ban and unban return Response<Void>, so no body is parsed and success must be read from
 * the HTTP status, while the room manager calls return an Integer decoded by the configured
 * converter. In getRoomAuthority the Java names differ from the wire names: beQueryId goes out as
 * beOperatorId and uid goes out as chatId.
 */
public interface ChatModerationApi {

    /*---------------------------消息管理--------------------------------------------------*/

    //后台删除单条消息/消息管理接口
    @FormUrlEncoded
    @POST("https://studio.example/v1/chat/deleteMsg")
    Observable<Response<Void>> deleteMessage(
            @Field("beOperatorId") String beOperatorId,
            @Field("chatId") long chatId,
            @Field("liveStudioId") long liveStudioId,
            @Field("msgIds") String msgIds);

    /**
     * 查询用户直播间权限
     * @param beQueryId 被查询用户id
     * @param uid 查询人id
     * @param liveStudioId 直播间id
     */
    @GET("https://studio.example/v1/chat/authority")
    Observable<RoomAuthority> getRoomAuthority(
            @Query("beOperatorId") long beQueryId,
            @Query("chatId") long uid,
            @Query("liveStudioId") long liveStudioId);


    /*--------------------------禁言接口-------------------------------------------------------*/

    /**
     * 后台禁言某个用户接口/消息管理接口
     *     "beOperatorId":"被禁言人id",
     *     "chatId":"当前用户id",
     *     "liveStudioId":"直播间id",
     *     "banOpAuthType":"禁言范围";
     */
    @FormUrlEncoded
    @POST("https://studio.example/v1/chat/banUserPost")
    Observable<Response<Void>> banUser(
            @Field("beOperatorId") long beId,
            @Field("chatId")long chatId,
            @Field("liveStudioId") long liveStudioId,
            @Field("banOpAuthType") String banOpAuthType);


    /**
     * 后台解除禁言 接口/消息管理接口
     *    "beOperatorId":"被解除禁言人id",
     *    "chatId":"当前用户id",
     *    "liveStudioId":"直播间id",
     */
    @FormUrlEncoded
    @POST("https://studio.example/v1/chat/unBanUserPost")
    Observable<Response<Void>> unbanUser
    (@Field("beOperatorId") long beId, @Field("chatId") long chatId,
     @Field("liveStudioId") long liveStudioId);

    /*-----------------------------------房管--------------------------------------------*/

    /**
     * 添加房管
     *     beId:被操作人id
     *     liveStudioId 直播间id
     */
    @FormUrlEncoded
    @POST("https://studio.example/v1/roomManager/add")
    Observable<Integer> addRoomManager(
            @Field("beOperatorId") long beId,
            @Field("liveStudioId") long liveStudioId);

    /**
     * 删除房管
     * beId  被操作人id
     * liveStudioId   直播间id
     */
    @FormUrlEncoded
    @POST("https://studio.example/v1/roomManager/del")
    Observable<Integer> removeRoomManager(
            @Field("beOperatorId") long beId,
            @Field("liveStudioId") long liveStudioId);

}
