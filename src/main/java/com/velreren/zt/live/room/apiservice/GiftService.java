/*
 * Retrofit interface for gifts in a studio. Each call is a form-encoded POST keyed by
 * liveStudioId: one lists the gifts, one reads the balance and one presents a gift by id and
 * count. Results come back as RxJava Observables.
 */
package com.velreren.zt.live.room.apiservice;

import com.velreren.zt.live.room.bean.liveroom.gift.Balance;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftPresentResult;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GiftService {

    @FormUrlEncoded
    @POST("https://live-api.example/v1/gift/list")
    Observable<ArrayList<GiftInfo>> getGiftList(@Field("liveStudioId") String liveStudioId);

    @FormUrlEncoded
    @POST("https://live-api.example/v1/gift/balance")
    Observable<Balance> getBalance(@Field("liveStudioId") String liveStudioId);

    /**
     * The gift count goes out as a string form field, so callers format the number themselves.
     */
    @FormUrlEncoded
    @POST("https://live-api.example/v1/gift/present")
    Observable<GiftPresentResult> giftPresent(
            @Field("liveStudioId") String liveStudioId, @Field("giftId") String giftId, @Field("giftNumber") String giftNumber);
}
