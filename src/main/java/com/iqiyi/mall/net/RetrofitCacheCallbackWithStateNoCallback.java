/*
 * Hands a listener any cached JSON stored under the request URL, then the network result, and
 * writes the fresh body back to the cache when the request carried a "cache" header of true.
 * onSuccess reads the cache flag and key that onGetCache(Call, Response) records, so nothing is
 * stored unless that ran first. The base class suppresses results only when a Param was given and
 * is destroyed.
 */
package com.iqiyi.mall.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.net.cache.CacheManager;
import com.iqiyi.mall.net.reponse.BaseResponse;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 先返回缓存、再返回网络数据的retrofit回调类
 *
 * @param <T>
 */
public class RetrofitCacheCallbackWithStateNoCallback<T extends BaseResponse> extends RetrofitCallbackWithState<T> {
    private static final String TAG = RetrofitCacheCallbackWithStateNoCallback.class.getSimpleName();

    private BasePresenter.OnRequestCacheDataListener mListener;
    /**
     * 已返回的缓存数据
     */
    private String mCacheJson;
    private String mKey;
    private boolean isCache;

    public RetrofitCacheCallbackWithStateNoCallback(BasePresenter.OnRequestCacheDataListener listener) {
        this.mListener = listener;
    }

    public RetrofitCacheCallbackWithStateNoCallback(BasePresenter.OnRequestCacheDataListener listener, BasePresenter.Param param) {
        this.mListener = listener;
        this.mParam = param;
    }

    @Override
    public void onFailure(ResponseUtil.State state) {
        // toastMsg, not errMsg, is passed as the failure message.
        if (mListener != null) mListener.returnDataFailed(state.code, state.toastMsg);
    }

    @Override
    public void onGetCache(Call<T> call, Response<T> response) {
        Request request = call.request();
        // A missing header parses as false, so nothing is written back.
        isCache = Boolean.parseBoolean(request.header("cache"));
        mKey = request.url().toString();
        onGetCache(CacheManager.getInstance().getCache(mKey));
    }

    /**
     * 获取缓存数据
     *
     * @param cacheJson
     */
    public void onGetCache(String cacheJson) {
        try {
            // Empty or missing cache JSON is skipped, and the listener gets no cache callback.
            if (mListener != null && !TextUtils.isEmpty(cacheJson)) {
                this.mCacheJson = cacheJson;
                LogUtils.d(TAG, "Return cache：" + mCacheJson);
                mListener.returnCacheData(cacheJson);
            }
        } catch (Exception e) {
            // If the listener throws while handling cached data, the entry under this URL is
            // removed.
            if (!TextUtils.isEmpty(mKey)) {
                CacheManager.getInstance().removeCache(mKey);
            }
            LogUtils.d(TAG, "Remove key：" + mKey);
        }
    }

    @Override
    public void onSuccess(Response<T> response) {
        if (mListener != null) {
            // The whole response body, not only its data, is serialised as the cached value.
            String cache = new Gson().toJson(response.body());
            mListener.returnDataSuccess(response.body().getData());
            if (isCache) {
                CacheManager.getInstance().putCache(mKey, cache);
            }
        }
    }

}
