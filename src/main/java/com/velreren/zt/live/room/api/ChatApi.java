/*
 * Declares the Retrofit endpoints for chat: two form-encoded POSTs to the same send endpoint and a
 * GET for a chat's latest messages. Each call returns an RxJava Observable, so no request goes out
 * until something subscribes.
 */
package com.velreren.zt.live.room.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.velreren.zt.live.room.bean.liveroom.LastMsgBean;
import com.velreren.zt.live.room.bean.liveroom.SendMsgResult;

import io.reactivex.Observable;

import java.util.List;

public interface ChatApi {

    @FormUrlEncoded
    @POST("https://mp-live.iqiyi.com/v1/chat/send")
    Observable<SendMsgResult> sendMessage(@Field("chatId") long chatId, @Field("content") String msgText,
                                          @Field("mediaType") int type);

    /**
     * Same endpoint and fields as sendMessage, plus dmColor, which is sent as the caller's string.
     */
    @FormUrlEncoded
    @POST("https://mp-live.iqiyi.com/v1/chat/send")
    Observable<SendMsgResult> sendColoredMessage(@Field("chatId") long chatId, @Field("content") String msgText,
                                                 @Field("mediaType") int type, @Field("dmColor") String dmColor);

    /**
     * chatId is a String here, while both send calls take it as a long.
     */
    @GET("https://mp-live.iqiyi.com/v1/chat/latestMsg")
    Observable<List<LastMsgBean>> getLatestMsgs(@Query("chatId") String chatId);


}
