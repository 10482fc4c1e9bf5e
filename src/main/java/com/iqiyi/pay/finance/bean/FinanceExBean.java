package com.iqiyi.pay.finance.bean;

import android.content.Context;

import org.velreren.video.module.icommunication.ModuleBean;

/** A request to the finance module, by action id (1000 opens its page at url). */
public class FinanceExBean extends ModuleBean {
    public Context context;
    public String url;

    public static FinanceExBean obtain(int action) {
        FinanceExBean bean = new FinanceExBean();
        bean.mAction = action;
        return bean;
    }
}
