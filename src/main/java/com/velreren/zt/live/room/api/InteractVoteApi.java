package com.velreren.zt.live.room.api;

import com.velreren.zt.live.retrofit2.q.c_2;
import com.velreren.zt.live.retrofit2.q.e_2;
import com.velreren.zt.live.retrofit2.q.f_2;
import com.velreren.zt.live.retrofit2.q.n;
import com.velreren.zt.live.retrofit2.q.s;
import com.velreren.zt.live.room.liveroom.interactvote.info.InteractVoteInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface InteractVoteApi {

    /**
     * This takes the same three ids as getRestOptions and getVoteResult, and both info calls
     * return InteractVoteInfo.
     */
    @f_2("https://mp-live.iqiyi.com/v1/interactVote/info")
    Observable<InteractVoteInfo> getVoteInfo(
            @s("interactVoteId") long interactVoteId,
            @s("qipuId") long qipuId,
            @s("chatId") long chatId);

    /**
     * voteItem is sent as a String, and the client version and dfp travel with each vote.
     */
    @e_2
    @n("https://mp-live.iqiyi.com/v1/interactVote/action")
    Observable<ResponseBody> submitVote(@c_2("qipuId") long qipuId,
                                        @c_2("chatId") long chatId,
                                        @c_2("interactVoteId") long interactVoteId,
                                        @c_2("voteItem") String voteItem,
                                        @c_2("vipType") int vipType,
                                        @c_2("check") int check,
                                        @c_2("version") String version,
                                        @c_2("dfp") String dfp);

    @f_2("https://mp-live.iqiyi.com/v1/interactVote/restOptions")
    Observable<InteractVoteInfo> getRestOptions(
            @s("interactVoteId") long interactVoteId,
            @s("qipuId") long qipuId,
            @s("chatId") long chatId);

    /**
     * The result comes back as a raw ResponseBody, which the caller parses and must close.
     */
    @f_2("https://mp-live.iqiyi.com/v1/interactVote/result")
    Observable<ResponseBody> getVoteResult(
            @s("interactVoteId") long interactVoteId,
            @s("qipuId") long qipuId,
            @s("chatId") long chatId);

}
