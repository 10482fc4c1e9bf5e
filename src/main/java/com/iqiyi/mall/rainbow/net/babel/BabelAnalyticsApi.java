/*
 * Declares the Retrofit endpoints for analytics events, resolved against the base URL from
 * FFBabelApiManager. Several methods share one path and differ only in the fixed "t" query value,
 * which marks the event type. The caller's map becomes query or form fields, and
 * BabelAnalyticsParamInterceptor adds the common parameters.
 */
package com.iqiyi.mall.rainbow.net.babel;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface BabelAnalyticsApi {

    /**
     * This is the only POST endpoint; the interceptor rewrites its form body so that only the msg
     * field stays in it.
     */
    @FormUrlEncoded
    @POST("/qos")
    Call<ResponseBody> recordUrlCostTime(@FieldMap Map<String, String> params);

    @GET("v5/alt/act?t=30")
    Call<ResponseBody> recordPageStayTime(@QueryMap Map<String, String> params);

    @GET("qos?t=0")
    Call<ResponseBody> recordErrorPage(@QueryMap Map<String, String> params);

    /**
     * Same "b" path as appExitForBabel; t=3 marks start and t=14 marks exit.
     */
    @GET("b?t=3")
    Call<ResponseBody> appStartForBabel(@QueryMap Map<String, String> params);

    @GET("b?t=14")
    Call<ResponseBody> appExitForBabel(@QueryMap Map<String, String> params);

    @GET("v5/alt/act?t=20")
    Call<ResponseBody> userClick(@QueryMap Map<String, String> params);

    @GET("v5/alt/act?t=22")
    Call<ResponseBody> userBrowse(@QueryMap Map<String, String> params);

    @GET("v5/alt/act?t=21")
    Call<ResponseBody> userBlockBrowse(@QueryMap Map<String, String> params);
}
