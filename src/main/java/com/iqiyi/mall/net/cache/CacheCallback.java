/*
 * Extends Retrofit's Callback with an extra hook that receives a cached response.
 */
package com.iqiyi.mall.net.cache;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public interface CacheCallback<T> extends Callback<T> {
    void onGetCache(Call<T> call, Response<T> response);
}
