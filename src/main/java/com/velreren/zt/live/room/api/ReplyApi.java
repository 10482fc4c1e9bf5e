/*
 * Declares Retrofit calls for comments under host messages: paging replies, posting a comment,
 * liking and unliking content, and reading comment history. Paging is cursor based through lastId,
 * which is a long in getSecondComments but a String in getCommentHistory.
 */
package com.velreren.zt.live.room.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyHistoryInfo;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyResultInfo;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplySendResultInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface ReplyApi {

    @GET("https://mp-live.iqiyi.com/v1/hostMsg/secondComments")
    Observable<ReplyResultInfo> getSecondComments(
            @Query("contentId") long contentId,
            @Query("lastId") long lastId,
            @Query("withoutReply") int withoutReply);

    /**
     * Posts a comment tied to a track, a chat and the commentId being answered, with the reply
     * text as a form field.
     */
    @FormUrlEncoded
    @POST("https://mp-live.iqiyi.com/v1/hostMsg/comment")
    Observable<ReplySendResultInfo> sendComment(
            @Field("liveTrackId") long liveTrackId,
            @Field("chatId") long chatId,
            @Field("commentId") long commentId,
            @Field("text") String text);

    /**
     * like and removeLike send only contentId and return a raw ResponseBody, so the caller must
     * read and close the body.
     */
    @FormUrlEncoded
    @POST("https://mp-live.iqiyi.com/v1/hostMsg/like")
    Observable<ResponseBody> likeContent(@Field("contentId") long contentId);

    @FormUrlEncoded
    @POST("https://mp-live.iqiyi.com/v1/hostMsg/removeLike")
    Observable<ResponseBody> removeLike(@Field("contentId") long contentId);

    @GET("https://mp-live.iqiyi.com/v1/hostMsg/commentHistory")
    Observable<ReplyHistoryInfo> getCommentHistory(
            @Query("liveTrackId") long liveTrackId,
            @Query("lastId") String lastId,
            @Query("pageSize") int pageSize);
}
