package com.velreren.zt.live.room.api;

import com.velreren.zt.live.retrofit2.q.c_2;
import com.velreren.zt.live.retrofit2.q.e_2;
import com.velreren.zt.live.retrofit2.q.f_2;
import com.velreren.zt.live.retrofit2.q.n;
import com.velreren.zt.live.retrofit2.q.s;
import com.velreren.zt.live.room.bean.liveroom.LastMsgBean;
import com.velreren.zt.live.room.bean.liveroom.SendMsgResult;

import io.reactivex.Observable;

import java.util.List;

public interface ChatApi {

    @e_2
    @n("https://mp-live.iqiyi.com/v1/chat/send")
    Observable<SendMsgResult> sendMessage(@c_2("chatId") long chatId, @c_2("content") String msgText,
                                          @c_2("mediaType") int type);

    /**
     * This uses the same endpoint as sendMessage. The only difference is the additional dmColor
     * field.
     */
    @e_2
    @n("https://mp-live.iqiyi.com/v1/chat/send")
    Observable<SendMsgResult> sendColoredMessage(@c_2("chatId") long chatId, @c_2("content") String msgText,
                                                 @c_2("mediaType") int type, @c_2("dmColor") String dmColor);

    /**
     * chatId is a String here, while the send methods take it as a long.
     */
    @f_2("https://mp-live.iqiyi.com/v1/chat/latestMsg")
    Observable<List<LastMsgBean>> getLatestMsgs(@s("chatId") String chatId);


}
