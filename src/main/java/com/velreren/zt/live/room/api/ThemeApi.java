/*
 * Declares one GET request that fetches a theme preview for a given scope and partner as an RxJava
 * Observable.
 */
package com.velreren.zt.live.room.api;

import retrofit2.http.GET;
import retrofit2.http.Query;
import com.velreren.zt.live.room.bean.liveroom.ThemePreview;

import io.reactivex.Observable;

public interface ThemeApi {
    /**
     * colorFormat and scopeType go out as decimal integers exactly as passed, and a null
     * scopeTypeId or partnerId is left out of the query.
     */
    @GET("https://studio.example/v1/live/themes/preview")
    Observable<ThemePreview> getThemePreview(@Query("colorFormat") int colorFormat,
                                                       @Query("scopeType") int scopeType,
                                                       @Query("scopeTypeId") String scopeTypeId,
                                                       @Query("partnerId") String partnerId);

}
