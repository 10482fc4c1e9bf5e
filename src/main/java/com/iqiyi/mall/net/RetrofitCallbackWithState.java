/*
 * Base Retrofit callback that drops results once its Param is destroyed, runs each response
 * through ResponseUtil.checkResult and routes it to onSuccess or onFailure(State); thrown errors
 * are classified the same way. Without a Param nothing is suppressed. Cache delivery does nothing
 * here and is overridden by caching subclasses.
 */
package com.iqiyi.mall.net;

import com.iqiyi.mall.net.cache.CacheCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 支持状态返回的retrofit基类
 */
public abstract class RetrofitCallbackWithState<T extends BaseResponse> implements CacheCallback<T> {
    protected BasePresenter.Param mParam;
    protected long timeStamp;

    public RetrofitCallbackWithState(BasePresenter.Param param){
        this.mParam = param;
    }
    public RetrofitCallbackWithState(BasePresenter.Param param,long timeStamp){
        this.mParam = param;
        this.timeStamp = timeStamp;
    }

    public RetrofitCallbackWithState() {
    }

    @Override
    public void onGetCache(Call<T> call, Response<T> response) {
        //不做缓存处理
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Checked before classifying, so a destroyed UI gets neither success nor failure
        // callbacks.
        if (mParam != null && mParam.isDestroy()) return;
        ResponseUtil.State state = ResponseUtil.checkResult(response);
        if (state.isSucess) {
            onSuccess(response);
        } else {
            onFailure(state);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (mParam != null && mParam.isDestroy()) return;
        onFailure(ResponseUtil.checkResult(t));
    }

    public abstract void onFailure(ResponseUtil.State state);

    public abstract void onSuccess(Response<T> response);

}
