/*
 * Declares the Retrofit calls for an interactive vote. Each call is keyed by interactVoteId,
 * qipuId and chatId. Vote info and the remaining options parse into InteractVoteInfo. Submitting a
 * vote and fetching the result return a raw okhttp3 ResponseBody, which the caller must parse and
 * close.
 */
package com.velreren.zt.live.room.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.velreren.zt.live.room.liveroom.interactvote.info.InteractVoteInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface InteractVoteApi {

    @GET("https://mp-live.iqiyi.com/v1/interactVote/info")
    Observable<InteractVoteInfo> getVoteInfo(
            @Query("interactVoteId") long interactVoteId,
            @Query("qipuId") long qipuId,
            @Query("chatId") long chatId);

    /**
     * Sends one choice as the voteItem string, together with the vipType, check, version and dfp
     * fields, each passed through as given.
     */
    @FormUrlEncoded
    @POST("https://mp-live.iqiyi.com/v1/interactVote/action")
    Observable<ResponseBody> submitVote(@Field("qipuId") long qipuId,
                                        @Field("chatId") long chatId,
                                        @Field("interactVoteId") long interactVoteId,
                                        @Field("voteItem") String voteItem,
                                        @Field("vipType") int vipType,
                                        @Field("check") int check,
                                        @Field("version") String version,
                                        @Field("dfp") String dfp);

    /**
     * Uses a separate endpoint but parses into the same InteractVoteInfo type as getVoteInfo.
     */
    @GET("https://mp-live.iqiyi.com/v1/interactVote/restOptions")
    Observable<InteractVoteInfo> getRestOptions(
            @Query("interactVoteId") long interactVoteId,
            @Query("qipuId") long qipuId,
            @Query("chatId") long chatId);

    @GET("https://mp-live.iqiyi.com/v1/interactVote/result")
    Observable<ResponseBody> getVoteResult(
            @Query("interactVoteId") long interactVoteId,
            @Query("qipuId") long qipuId,
            @Query("chatId") long chatId);

}
