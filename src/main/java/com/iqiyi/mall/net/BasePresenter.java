/*
 * Gives presenters a shared Param flag that request callbacks check before delivering results,
 * plus the listener interfaces they report to. Calling onDestory sets the flag, after which
 * RetrofitCallbackWithState drops any response or failure tied to that Param.
 */
package com.iqiyi.mall.net;

/**
 * Description:Presenter的基类,所有presenter需要继承该类
 */
public abstract class BasePresenter {
    /**
     * Passed to request callbacks; onDestory only has an effect if this same instance reaches
     * them.
     */
    protected Param mParam = new Param();

    /**
     * UI销毁时调用，之后的请求结果不再回调
     */
    public void onDestory() {
        mParam.isDestroy = true;
    }

    /**
     * Description:回调接口参数,记录是否已销毁
     */
    public static class Param {
        /**
         * Only onDestory sets it, and only to true.
         */
        private boolean isDestroy;

        public boolean isDestroy() {
            return isDestroy;
        }
    }

    /**
     * Description:回调接口
     */
    public interface OnRequestDataListener<T> {
        /**
         * 返回数据成功
         *
         * @param data 返回的数据
         */
        void returnDataSuccess(T data);

        /**
         * 返回数据失败
         *
         * @param code 返回失败的code码
         * @param msg  提示的消息
         */
        void returnDataFailed(String code, String msg);
    }

    /**
     * Description:缓存回调,先返回缓存，后返回网络数据
     */
    public interface OnRequestCacheDataListener<T> extends OnRequestDataListener<T> {
        /**
         * 回调缓存数据
         *
         * @param cacheJson
         */
        void returnCacheData(String cacheJson);
    }
}
