package com.velreren.zt.live.room.api;

import com.velreren.zt.live.retrofit2.q.c_2;
import com.velreren.zt.live.retrofit2.q.e_2;
import com.velreren.zt.live.retrofit2.q.f_2;
import com.velreren.zt.live.retrofit2.q.n;
import com.velreren.zt.live.retrofit2.q.s;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyHistoryInfo;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyResultInfo;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplySendResultInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface ReplyApi {

    /**
     * lastId is a long here but a String in getCommentHistory, so the paging cursors are not
     * interchangeable.
     */
    @f_2("https://mp-live.iqiyi.com/v1/hostMsg/secondComments")
    Observable<ReplyResultInfo> getSecondComments(
            @s("contentId") long contentId,
            @s("lastId") long lastId,
            @s("withoutReply") int withoutReply);

    @e_2
    @n("https://mp-live.iqiyi.com/v1/hostMsg/comment")
    Observable<ReplySendResultInfo> sendComment(
            @c_2("liveTrackId") long liveTrackId,
            @c_2("chatId") long chatId,
            @c_2("commentId") long commentId,
            @c_2("text") String text);

    /**
     * This returns the raw ResponseBody, which the caller must read or close to release the
     * connection.
     */
    @e_2
    @n("https://mp-live.iqiyi.com/v1/hostMsg/like")
    Observable<ResponseBody> likeContent(@c_2("contentId") long contentId);

    @e_2
    @n("https://mp-live.iqiyi.com/v1/hostMsg/removeLike")
    Observable<ResponseBody> removeLike(@c_2("contentId") long contentId);

    /**
     * pageSize caps the batch size, and lastId is the cursor for the next page.
     */
    @f_2("https://mp-live.iqiyi.com/v1/hostMsg/commentHistory")
    Observable<ReplyHistoryInfo> getCommentHistory(
            @s("liveTrackId") long liveTrackId,
            @s("lastId") String lastId,
            @s("pageSize") int pageSize);
}
