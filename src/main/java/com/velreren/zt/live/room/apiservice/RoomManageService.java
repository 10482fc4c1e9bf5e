/*
 * Retrofit interface for chat-room moderation: reading a user's authority, granting and removing
 * admin status, banning and unbanning, and deleting messages. The targeted user always travels as
 * beOperatorId. Return types differ between calls. The admin calls parse an Integer body. The ban
 * calls return a raw Response with a Void body, so callers judge success by the HTTP status.
 * deleteMsg is a Completable that only signals completion or error.
 */
package com.velreren.zt.live.room.apiservice;

import com.velreren.zt.live.room.liveroom.tab.chat.RoomAuthority;

import io.reactivex.Completable;
import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each moderation call also carries liveStudioId. Authority and the ban and delete calls add
 * chatId as well, so callers need both ids at hand.
 */
public interface RoomManageService {

    @GET("https://live-api.example/v1/chat/authority")
    Observable<RoomAuthority> getAuthority(
            @Query("beOperatorId") long beOperatorId, @Query("chatId") long chatId, @Query("liveStudioId") long liveStudioId);

    /**
     * 给用户成为管理员
     */
    @FormUrlEncoded
    @POST("https://live-api.example/v1/roomManager/add")
    Observable<Integer> addAdmin(@Field("beOperatorId") long beOperatorId, @Field("liveStudioId") long liveStudioId);

    /**
     * 给用户解除管理员
     */
    @FormUrlEncoded
    @POST("https://live-api.example/v1/roomManager/del")
    Observable<Integer> removeAdmin(@Field("beOperatorId") long beOperatorId, @Field("liveStudioId") long liveStudioId);

    /**
     * 封禁用户
     */
    @FormUrlEncoded
    @POST("https://live-api.example/v1/chat/banUserPost")
    Observable<Response<Void>> banUser(@Field("beOperatorId") long beOperatorId, @Field("chatId") long chatId, @Field("liveStudioId") long liveStudioId, @Field("banOpAuthType") String type);

    /**
     * 解封用户
     */
    @FormUrlEncoded
    @POST("https://live-api.example/v1/chat/unBanUserPost")
    Observable<Response<Void>> unBanUser(@Field("beOperatorId") long beOperatorId, @Field("chatId") long chatId, @Field("liveStudioId") long liveStudioId);

    /**
     * Here beOperatorId is a String, while every other call sends it as a long. The msgId argument
     * goes out under the plural field name msgIds.
     */
    @FormUrlEncoded
    @POST("https://live-api.example/v1/chat/deleteMsg")
    Completable deleteMsg(@Field("beOperatorId") String beOperatorId, @Field("chatId") long chatId, @Field("liveStudioId") long liveStudioId, @Field("msgIds") String msgId);

}
