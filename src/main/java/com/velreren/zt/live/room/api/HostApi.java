package com.velreren.zt.live.room.api;

import com.velreren.zt.live.retrofit2.q.c_2;
import com.velreren.zt.live.retrofit2.q.e_2;
import com.velreren.zt.live.retrofit2.q.f_2;
import com.velreren.zt.live.retrofit2.q.n;
import com.velreren.zt.live.retrofit2.q.s;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.HostMsgVoteResp;
import com.velreren.zt.live.room.bean.HostSns;

import io.reactivex.Observable;

public interface HostApi {

    /**
     * These paths are relative, unlike the absolute URLs in the other interfaces, so the host
     * comes from the client that builds this interface.
     */
    @f_2("/v1/hostMsg/list")
    Observable<HostMsgData> getHostMsgList(@s("chatId") long chatId, @s("liveTrackId") long liveTrackId, @s("page") int page);

    /**
     * The parameter uid is sent as partnerId and qtid as userId. The response body is left untyped
     * as Object.
     */
    @e_2
    @n("/v1/user/follow")
    Observable<Object> follow(@c_2("partnerId") String uid, @c_2("userId") long qtid, @c_2("follow") int follow);

    @f_2("/v1/user/followSnsStatus")
    Observable<HostSns> getFollowStatus(@s("followUid") long followUid);

    /**
     * voteId is an int, while chatId and topicId are longs.
     */
    @e_2
    @n("/v1/hostMsg/vote")
    Observable<HostMsgVoteResp> voteHostMsg(@c_2("chatId") long chatId, @c_2("topicId") long topicId,
                                            @c_2("voteId") int voteId);
}
