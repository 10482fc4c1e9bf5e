/*
 * Serializable holder for one social-account binding, with an int bind type, an int bind status
 * and a name, plus an enum of the bindable sites.
 */
package com.iqiyi.passportsdk.model;

import java.io.Serializable;

public class SNSType implements Serializable {

    public enum SNSBIND_TYPE
    {
        QIYI, 
        SINA, 

        QZONE, 
        QWEIBO, 
        RENREN,   
        KAIXIN,  

        BAIDU  
    }

    private static final long serialVersionUID = 1559865917059201129L;
    public int bindType;
    public int bindStatus;

    public String name;
}
