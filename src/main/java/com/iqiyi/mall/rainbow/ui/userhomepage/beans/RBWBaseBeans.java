/*
 * Base for response beans that carry a network check result; isSuccess is false and getCode and
 * getMsg return "" when mResult is null.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.beans;

import com.iqiyi.mall.net.CheckResponseUtil;

public class RBWBaseBeans {

    public CheckResponseUtil.CheckResult mResult;

    /**
     * 判断请求成功
     */
    public boolean isSuccess() {
        return mResult != null && mResult.isSucess;
    }

    /**
     * 返回错误码
     */
    public String getCode() {
        // "" only when no result is attached; a null code inside the result is returned as it is.
        String code = "";
        if (mResult != null)
            code = mResult.code;
        return code;
    }

    /**
     * 返回错误信息
     */
    public String getMsg() {
        String errMsg = "";
        if (mResult != null)
            errMsg = mResult.errMsg;
        return errMsg;
    }
}
