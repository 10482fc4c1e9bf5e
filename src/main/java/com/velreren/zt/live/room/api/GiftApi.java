/*
 * Declares the Retrofit calls for gifts in a live studio: presenting a paid gift, receiving a free
 * one, reading the balance and reading gift star info. Each returns an RxJava Observable that
 * sends its request only when subscribed. The studio and track ids are Strings in presentGift,
 * getBalance and getGiftStarInfo but longs in receiveFreeGift, so callers must convert them to
 * match each signature.
 */
package com.velreren.zt.live.room.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.velreren.zt.live.room.bean.liveroom.gift.Balance;
import com.velreren.zt.live.room.bean.liveroom.gift.FreeGiftInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftPresentResult;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftStarInfo;

import io.reactivex.Observable;

public interface GiftApi {

    /**
     * The gift count goes out as a form string rather than a number, and giftPay carries whatever
     * int type code the caller passes in type.
     */
    @FormUrlEncoded
    @POST("https://mp-live.iqiyi.com/v1/gift/present")
    Observable<GiftPresentResult> presentGift(@Field("liveStudioId") String liveStudioId,
                                              @Field("giftId") String giftId,
                                              @Field("giftNumber") String giftNumber,
                                              @Field("liveTrackId") String liveTrackId,
                                              @Field("receiverId") String receiverId,
                                              @Field("giftPay") int type);

    @FormUrlEncoded
    @POST("https://mp-live.iqiyi.com/v1/giftFree/receive")
    Observable<FreeGiftInfo> receiveFreeGift(@Field("receiveType") int receiveType,
                                             @Field("receiverId") String receiverId,
                                             @Field("liveStudioId") long id,
                                             @Field("liveTrackId") long liveTrackId,
                                             @Field("giftId") String giftId);

    /**
     * The balance is read with a form-encoded POST, not a GET, so the studio id travels in the
     * request body.
     */
    @FormUrlEncoded
    @POST("https://mp-live.iqiyi.com/v1/gift/balance")
    Observable<Balance> getBalance(@Field("liveStudioId") String liveStudioId);

    /**
     * all is an int query flag, and the studio id is passed as the String id.
     */
    @GET("https://mp-live.iqiyi.com/v1/gift/giftStarInfo")
    Observable<GiftStarInfo> getGiftStarInfo(@Query("liveStudioId") String id,
                                             @Query("all") int all,
                                             @Query("liveTrackId") String liveTrackId);
}
