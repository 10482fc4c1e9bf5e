/*
 * Turns a Retrofit response or a thrown error into a CheckResult holding a success flag, a code
 * and messages for display. The response path checks in order: missing response, non-2xx HTTP
 * status, missing body, then the body's own success flag, and the first failing check decides the
 * result. The throwable path maps timeouts and connection failures to their own codes and tips.
 * The code-test helpers compare against the same constants, so callers can branch on
 * CheckResult.code.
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
 * 校验返回的结果
 */
public class CheckResponseUtil {
    /**
     * Read once, when the class is first initialised.
     */
    public static final String MSG_ERROR = ResourceUtil.getString(R.string.common_server_error_msg_default);
    public static final String CODE_SUCESS = "A00000";
    public static final String CODE_ERROR_DEFAULT = "error";
    public static final String CODE_TIME_OUT = "408";
    public static final String CODE_NO_NETWORK = "999";

    /**
     * 是否未连接网络
     */
    public static boolean isNoNetWork(String code) {
        // Constant-first equals makes a null code return false rather than throw.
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
    public static <T extends BaseResponse> CheckResult checkResult(Response<T> response) {
        CheckResult result = new CheckResult();
        if (response == null) {
            result.isSucess = false;
            result.errMsg = MSG_ERROR;
            result.toastMsg = MSG_ERROR;
            result.code = CODE_ERROR_DEFAULT;
            return result;
        }

        // For a non-2xx status the HTTP reason phrase becomes both messages and the status number
        // the code, so a 404 gives code "404".
        if (!response.isSuccessful()) {
            result.isSucess = false;
            result.errMsg = response.message();
            result.toastMsg = response.message();
            result.code = response.code() + "";
            return result;
        }

        if (response.body() == null) {
            result.isSucess = false;
            result.errMsg = MSG_ERROR;
            result.toastMsg = MSG_ERROR;
            result.code = CODE_ERROR_DEFAULT;
            return result;
        }

        // An HTTP success can still carry a business failure reported by the body; a body
        // reporting success falls through with the default success fields.
        if (!response.body().isSuccess()) {
            result.isSucess = false;
            // An empty server message falls back to the generic error text.
            if (TextUtils.isEmpty(response.body().getMsg())) {
                result.errMsg = MSG_ERROR;
                result.toastMsg = MSG_ERROR;
            } else {
                result.errMsg = response.body().getMsg();
                result.toastMsg = response.body().getMsg();
            }
            result.code = response.body().getCode();
//            todo：登录状态确认是否在基类中处理
            if ("A00001".equals(response.body().getCode())) {
                NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_LOGIN_NOTIFY);
            }
        }
        return result;
    }

    /**
     * 校验错误信息
     *
     * @param throwable
     * @return
     */
    public static CheckResult checkResult(Throwable throwable) {
        CheckResult result = new CheckResult();
        result.isSucess = false;
        // These defaults cover null and any other throwable; toastMsg stays empty in those cases.
        result.code = CODE_ERROR_DEFAULT;
        result.errMsg = MSG_ERROR;
        if (throwable == null) {
            return result;
        }

//        网络请求超时
        if (throwable instanceof SocketTimeoutException) {
            result.code = CODE_TIME_OUT;
            result.errMsg = ResourceUtil.getString(R.string.common_weak_network_tip);
            result.toastMsg = ResourceUtil.getString(R.string.common_network_timeout_toast);
        }
//        未连接网络
        else if (throwable instanceof ConnectException) {
            result.code = CODE_NO_NETWORK;
            result.errMsg = ResourceUtil.getString(R.string.common_no_network_tip);
            result.toastMsg = ResourceUtil.getString(R.string.common_no_network_toast);
        }
        return result;
    }

    /**
     * Defaults describe a success, so checkResult only overwrites fields on failure paths.
     */
    public static class CheckResult {
        public boolean isSucess = true;
        public String code = CODE_SUCESS;
        public String errMsg = "";
        public String toastMsg = "";
    }
}
