/*
 * Response bean that adds the screen_name value to the inherited error fields.
 */
package com.iqiyi.mall.rainbow.beans.weibo;

import com.google.gson.annotations.SerializedName;

public class WeiBoAccountInfoBean extends WeiBoBaseBean {
    @SerializedName("screen_name")
    public String screenName;
}
