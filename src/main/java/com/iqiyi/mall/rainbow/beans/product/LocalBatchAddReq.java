/*
 * Batch add-to-cart request whose constructor sets every field: items comes from the caller,
 * authcookie and qc005 are read from UserInfoGetter and DeviceUtil once at construction,
 * shoppingcartPath is empty, odfrm is "zhanyan" and zy is "true".
 */
package com.iqiyi.mall.rainbow.beans.product;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.DeviceUtil;

public class LocalBatchAddReq {
    String authcookie;
    /**
     * 设备id
     */
    String qc005;

    String shoppingcartPath;
    String odfrm;
    String items;
    String zy;


    public LocalBatchAddReq(String items) {
        this.items = items;
        this.authcookie = UserInfoGetter.getInstance().getUserAuthCookie();
        this.qc005 = DeviceUtil.getDeviceID();
        this.shoppingcartPath = "";
        this.odfrm = "zhanyan";
        this.zy = "true";
    }
}
