/*
 * Retrofit interface that sends pingbacks to caller-supplied URLs, either singly as a GET with the
 * map entries as query parameters or batched as a form-encoded POST with one msg field.
 */
package com.velreren.zt.live.room.apiservice;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface PingbackService {

    @GET
    Call<Void> sendPingback(
            @Url String url,
            @QueryMap Map<String, Object> args
    );

    @FormUrlEncoded
    @POST
    Call<Void> sendBatchPingback(
            @Url String url,
            @Field("msg") String msg
    );
}
