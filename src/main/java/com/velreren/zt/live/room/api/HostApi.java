/*
 * Declares Retrofit calls for host messages, following a user, reading follow status and voting on
 * a host message. These paths are relative, so they resolve against the base URL of the Retrofit
 * instance that creates this interface.
 */
package com.velreren.zt.live.room.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.HostMsgVoteResp;
import com.velreren.zt.live.room.bean.HostSns;

import io.reactivex.Observable;

public interface HostApi {

    @GET("/v1/hostMsg/list")
    Observable<HostMsgData> getHostMsgList(@Query("chatId") long chatId, @Query("liveTrackId") long liveTrackId, @Query("page") int page);

    /**
     * The follow flag is sent as an int field, and the response is read into a plain Object, so
     * callers get no typed result.
     */
    @FormUrlEncoded
    @POST("/v1/user/follow")
    Observable<Object> follow(@Field("partnerId") String uid, @Field("userId") long qtid, @Field("follow") int follow);

    @GET("/v1/user/followSnsStatus")
    Observable<HostSns> getFollowStatus(@Query("followUid") long followUid);

    @FormUrlEncoded
    @POST("/v1/hostMsg/vote")
    Observable<HostMsgVoteResp> voteHostMsg(@Field("chatId") long chatId, @Field("topicId") long topicId,
                                            @Field("voteId") int voteId);
}
