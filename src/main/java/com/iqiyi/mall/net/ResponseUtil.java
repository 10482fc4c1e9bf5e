/*
 * Classifies a Retrofit response or thrown error into a State of success flag, code, error text
 * and toast text, and is what RetrofitCallbackWithState uses to choose between onSuccess and
 * onFailure. Response checks run in order: missing response, non-2xx status, missing body, then
 * the body's own success flag. Unlike CheckResponseUtil, State starts with default error and toast
 * texts, so branches that set only errMsg still leave a generic toast message for the user.
 */
package com.iqiyi.mall.net;

import android.text.TextUtils;

import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.util.ResourceUtil;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.net.reponse.BaseResponse;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Response;

/**
 * Description:请求返回异常的处理
 */
public class ResponseUtil {
    /**
     * Both texts are read once, when the class is first initialised.
     */
    public static final String MSG_ERROR = ResourceUtil.getString(R.string.common_server_error_msg_default);
    public static final String MSG_TOAST_ERROR = ResourceUtil.getString(R.string.common_server_error_msg_toast_default);
    public static final String CODE_SUCESS = "A00000";
    public static final String CODE_ERROR_DEFAULT = "error";
    public static final String CODE_TIME_OUT = "408";
    public static final String CODE_NO_NETWORK = "999";

    /**
     * 是否未连接网络
     */
    public static boolean isNoNetWork(String code) {
        // Constant-first equals means a null code gives false instead of throwing.
        if (CODE_NO_NETWORK.equals(code)) {
            return true;
        }
        return false;
    }

    /**
     * 是否成功
     */
    public static boolean isSucess(String code) {
        if (CODE_SUCESS.equals(code)) {
            return true;
        }
        return false;
    }

    /**
     * 是否网络超时
     */
    public static boolean isTimeOut(String code) {
        if (CODE_TIME_OUT.equals(code)) {
            return true;
        }
        return false;
    }

    /**
     * 校验返回信息
     *
     * @param response
     * @param <T>
     * @return
     */
    public static <T extends BaseResponse> State checkResult(Response<T> response) {
        State state = new State();
        // toastMsg keeps its default toast text here, as it does for a null body below.
        if (response == null) {
            state.isSucess = false;
            state.errMsg = MSG_ERROR;
            state.code = CODE_ERROR_DEFAULT;
            return state;
        }

        // A non-2xx status uses the HTTP reason phrase for both texts and the status as the code,
        // so a 500 becomes "500".
        if (!response.isSuccessful()) {
            state.isSucess = false;
            state.errMsg = response.message();
            state.toastMsg = response.message();
            state.code = response.code() + "";
            return state;
        }

        if (response.body() == null) {
            state.isSucess = false;
            state.errMsg = MSG_ERROR;
            state.code = CODE_ERROR_DEFAULT;
            return state;
        }

        // A 2xx reply whose body reports failure is still a failure; a body reporting success
        // leaves State at its success defaults.
        if (!response.body().isSuccess()) {
            state.isSucess = false;
            // With no server message, errMsg gets the generic text and toastMsg keeps its default.
            if (TextUtils.isEmpty(response.body().getMsg())) {
                state.errMsg = MSG_ERROR;
            } else {
                state.errMsg = response.body().getMsg();
                state.toastMsg = response.body().getMsg();
            }
            state.code = response.body().getCode();
//            todo：登录状态确认是否在基类中处理
            if ("A00001".equals(response.body().getCode())) {
                NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_LOGIN_NOTIFY);
            }
        }
        return state;
    }

    /**
     * 校验错误信息
     *
     * @param throwable
     * @return
     */
    public static State checkResult(Throwable throwable) {
        State state = new State();
        state.isSucess = false;
        // These defaults stand for null and for any throwable that is neither a timeout nor a
        // connection failure.
        state.code = CODE_ERROR_DEFAULT;
        state.errMsg = MSG_ERROR;
        if (throwable == null) {
            return state;
        }

//        网络请求超时
        if (throwable instanceof SocketTimeoutException) {
            state.code = CODE_TIME_OUT;
            state.errMsg = ResourceUtil.getString(R.string.common_weak_network_tip);
            state.toastMsg = ResourceUtil.getString(R.string.common_network_timeout_toast);
        }
//        未连接网络
        else if (throwable instanceof ConnectException) {
            state.code = CODE_NO_NETWORK;
            state.errMsg = ResourceUtil.getString(R.string.common_no_network_tip);
            state.toastMsg = ResourceUtil.getString(R.string.common_no_network_toast);
        }
        return state;
    }

    /**
     * Description:请求的结果
     */
    public static class State {
        /**
         * 是否成功
         */
        public boolean isSucess = true;
        /**
         * 返回码
         */
        public String code = CODE_SUCESS;
        /**
         * 错误信息
         */
        public String errMsg = MSG_ERROR;
        /**
         * toast信息
         */
        public String toastMsg = MSG_TOAST_ERROR;
    }
}
