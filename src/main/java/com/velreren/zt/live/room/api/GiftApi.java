package com.velreren.zt.live.room.api;

import com.velreren.zt.live.retrofit2.q.c_2;
import com.velreren.zt.live.retrofit2.q.e_2;
import com.velreren.zt.live.retrofit2.q.f_2;
import com.velreren.zt.live.retrofit2.q.n;
import com.velreren.zt.live.retrofit2.q.s;
import com.velreren.zt.live.room.bean.liveroom.gift.Balance;
import com.velreren.zt.live.room.bean.liveroom.gift.FreeGiftInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftPresentResult;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftStarInfo;

import io.reactivex.Observable;

public interface GiftApi {

    /**
     * Every field here is a String except giftPay, which is bound from the parameter named type.
     * giftNumber is sent as text, not as a number.
     */
    @e_2
    @n("https://mp-live.iqiyi.com/v1/gift/present")
    Observable<GiftPresentResult> presentGift(@c_2("liveStudioId") String liveStudioId,
                                              @c_2("giftId") String giftId,
                                              @c_2("giftNumber") String giftNumber,
                                              @c_2("liveTrackId") String liveTrackId,
                                              @c_2("receiverId") String receiverId,
                                              @c_2("giftPay") int type);

    /**
     * liveStudioId and liveTrackId are longs here but Strings in presentGift, so callers convert
     * them differently per method.
     */
    @e_2
    @n("https://mp-live.iqiyi.com/v1/giftFree/receive")
    Observable<FreeGiftInfo> receiveFreeGift(@c_2("receiveType") int receiveType,
                                             @c_2("receiverId") String receiverId,
                                             @c_2("liveStudioId") long id,
                                             @c_2("liveTrackId") long liveTrackId,
                                             @c_2("giftId") String giftId);

    @e_2
    @n("https://mp-live.iqiyi.com/v1/gift/balance")
    Observable<Balance> getBalance(@c_2("liveStudioId") String liveStudioId);

    /**
     * all is sent as an int, not a boolean, so callers pass the numeric value the server expects.
     */
    @f_2("https://mp-live.iqiyi.com/v1/gift/giftStarInfo")
    Observable<GiftStarInfo> getGiftStarInfo(@s("liveStudioId") String id,
                                             @s("all") int all,
                                             @s("liveTrackId") String liveTrackId);
}
