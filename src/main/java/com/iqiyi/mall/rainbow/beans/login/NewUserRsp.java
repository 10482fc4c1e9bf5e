/*
 * Login response whose string codes are read by the two methods: role "2" marks a fans-station
 * account and isNew "1" marks a first login, while any other value, null included, reads as false.
 */
package com.iqiyi.mall.rainbow.beans.login;

import java.io.Serializable;

public class NewUserRsp implements Serializable {
    /**
     * role = 2 粉丝站帐号
     */
    public String role;

    public boolean isFansStation() {
        return "2".equals(role);
    }

    /**
     * 是否是第一次打开app
     * 用户类型。1:首次登录
     */
    public String isNew;

    public boolean isNewUser() {
        //只有第一次登录app是这个状态
        return "1".equals(isNew);
    }

    /**
     * 星球编号
     */
    public String starId;


}
