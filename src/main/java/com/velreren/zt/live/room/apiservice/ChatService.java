/*
 * Retrofit interface for chat: one call sends a message with its media type, and one fetches a
 * chat's latest messages as a list. Both results come back as RxJava Observables.
 */
package com.velreren.zt.live.room.apiservice;

import com.velreren.zt.live.room.bean.liveroom.LastMsgBean;
import com.velreren.zt.live.room.bean.liveroom.SendMsgResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ChatService {

    /**
     * The liveRoomId argument is sent as the chatId form field.
     */
    @FormUrlEncoded
    @POST("https://live-api.example/v1/chat/send")
    Observable<SendMsgResult> sendMsg(@Field("chatId") long liveRoomId, @Field("content") String content, @Field("mediaType") int mediaType);

    @GET("https://live-api.example/v1/chat/latestMsg")
    Observable<List<LastMsgBean>> getLatestMsg(@Query("chatId") String chatId);

}
