package com.iqiyi.passportsdk.model;

import org.velreren.video.module.icommunication.ModuleBean;

/** A request to the passport module, by action id (100 is-login, 101 user info, 201 logout). */
public class PassportExBean extends ModuleBean {
    /** The auth cookie a web page hands over, for the actions that log in or check with it. */
    public String authcookie;

    public static PassportExBean obtain(int action) {
        PassportExBean bean = new PassportExBean();
        bean.mAction = action;
        return bean;
    }
}
