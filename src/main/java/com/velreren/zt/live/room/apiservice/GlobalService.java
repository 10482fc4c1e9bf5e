/*
 * Retrofit interface with one GET that fetches the live-room copywriting, passing a version string
 * as the cwVersion query.
 */
package com.velreren.zt.live.room.apiservice;

import com.velreren.zt.live.room.bean.CopyWriting;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GlobalService {

    /**
     * 获取直播间文案
     */
    @GET("https://live-api.example/v1/config/copywriting")
    Observable<CopyWriting> getCopyWriting(
            @Query("cwVersion") String cwVersion);

}
