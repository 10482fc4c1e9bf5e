/*
 * Routes the onSuccess and onFailure overrides of RetrofitCallbackWithState to a presenter's
 * OnRequestDataListener. On success the listener gets only the envelope's data; on failure it gets
 * the state's code and toast text. With a null listener, both callbacks do nothing.
 */
package com.iqiyi.mall.net;

import com.iqiyi.mall.net.reponse.BaseResponse;

import retrofit2.Response;

/**
 * Hands the data of a successful answer, or the failure code and toast text, to a listener.
 */
public class RetrofitCallbackWithStateNoCallback<T extends BaseResponse> extends RetrofitCallbackWithState<T> {
    private final BasePresenter.OnRequestDataListener mListener;

    public RetrofitCallbackWithStateNoCallback(BasePresenter.OnRequestDataListener listener) {
        this.mListener = listener;
    }

    public RetrofitCallbackWithStateNoCallback(BasePresenter.OnRequestDataListener listener, BasePresenter.Param param) {
        super(param);
        this.mListener = listener;
    }

    @Override
    public void onFailure(ResponseUtil.State state) {
        if (mListener != null) mListener.returnDataFailed(state.code, state.toastMsg);
    }

    @Override
    public void onSuccess(Response<T> response) {
        // getData unwraps the BaseResponse envelope, so the listener receives the payload without
        // code or msg.
        if (mListener != null) mListener.returnDataSuccess(response.body().getData());
    }
}
