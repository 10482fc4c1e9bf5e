/*
 * Plain holder for a third-party account's type, status, tokens, expiry and weibo id.
 */
package com.iqiyi.mall.rainbow.beans;

public class ThirdPartyInfo {
    public String type;
    public String status;
    public String accessToken;
    public String expiryTime;
    public String weiboId;
    public String refreshToken;
}
