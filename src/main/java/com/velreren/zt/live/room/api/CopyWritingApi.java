/*
 * Declares one Retrofit GET that fetches the copywriting configuration, sending the caller's
 * cwVersion string as a query parameter.
 */
package com.velreren.zt.live.room.api;

import retrofit2.http.GET;
import retrofit2.http.Query;
import com.velreren.zt.live.room.bean.CopyWriting;

import io.reactivex.Observable;

public interface CopyWritingApi {

    @GET("https://mp-live.iqiyi.com/v1/config/copywriting")
    Observable<CopyWriting> fetchCopyWriting(@Query("cwVersion") String cwVersion);

}
