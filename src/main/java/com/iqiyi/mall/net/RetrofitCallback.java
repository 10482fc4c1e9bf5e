/*
 * Turns Retrofit's two-argument callbacks into the one-argument abstract onResponse and onFailure,
 * and drops any result that arrives after the presenter behind mParam is destroyed. Answers served
 * from the cache reach onGetCache, which does nothing unless a subclass overrides it.
 */
package com.iqiyi.mall.net;

import retrofit2.Call;
import retrofit2.Response;

import com.iqiyi.mall.net.cache.CacheCallback;

/**
 * Retrofit callback that drops the answer once the presenter behind mParam is destroyed.
 */
public abstract class RetrofitCallback<T> implements CacheCallback<T> {
    /**
     * Null when built with the no-argument constructor; every result is then delivered.
     */
    protected BasePresenter.Param mParam;

    public RetrofitCallback() {
    }

    public RetrofitCallback(BasePresenter.Param param) {
        this.mParam = param;
    }

    @Override
    public void onGetCache(Call<T> call, Response<T> response) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (mParam != null && mParam.isDestroy()) return;
        onResponse(response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (mParam != null && mParam.isDestroy()) return;
        onFailure(t);
    }

    public abstract void onResponse(Response<T> response);

    public abstract void onFailure(Throwable t);
}
