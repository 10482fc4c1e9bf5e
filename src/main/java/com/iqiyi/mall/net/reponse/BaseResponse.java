/*
 * Generic envelope parsed from each mall API answer: callers test isSuccess, then read data, whose
 * type varies by endpoint.
 */
package com.iqiyi.mall.net.reponse;

/**
 * Envelope of every mall API answer: {"code":"A00000","msg":"...","data":T}.
 */
public class BaseResponse<T> {
    public static final String CODE_SUCCESS = "A00000";

    public String code;
    public String msg;
    public T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        // Compares from the constant's side, so a null code gives false instead of throwing.
        return CODE_SUCCESS.equals(code);
    }
}
