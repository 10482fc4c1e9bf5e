/*
 * Builds a request URL by appending a fixed set of client, device, account and network query
 * parameters to the given URL. A CommonParamGenerator built from the passport adapter supplies
 * almost every value; PlayerSdkInfo.appKey supplies app_k, ApiVersionUtils supplies api_v, and
 * secure_v is fixed at 1. All values are collected first and then appended in a fixed order that
 * starts with app_k.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.velreren.baselib.utils.BaseUtils;

import org.velreren.context.utils.ApiVersionUtils;

/**
 * append common parameters to the given url.
 */
public class UrlCommonParamUtils{
    /**
     * Rebulid the URL and append all current common parameters to it. </br>
     * The result will be: "{@code url + common parameters}".
     * @return the origin url if it is empty, else the appended URL
     */
    public static String appendCommonParams(final String url, final Context c, final IPassportAdapter adapter) {
        // A null or empty URL is returned unchanged, and no generator is created.
        if(TextUtils.isEmpty(url)) return url;
        CommonParamGenerator generator = new CommonParamGenerator(adapter);
        final StringBuilder builder = new StringBuilder(url);
        //add all common parameters to the URL.
        String uid = generator.getUserId();
        String cookie = generator.getUserCookie();
        // Boolean values become "1" or "0"; unlogSub uses the same encoding.
        String isVip = generator.isVip() ? "1" : "0";
        String appVersion = generator.getClientVersion(c);
        String platFormId = generator.getPlatformId(c);
        String vcsion = generator.getCupidVersion();
        String osVersion = generator.getOSVersion();
        String mobileClientModel = generator.getMobileModel();
        String netWorkType = generator.getNetWorkType(c);
        String qyid = generator.getQYId(c);
        String screenScale = generator.getScreenScale(c);
        String platformSecret = generator.getPlatformType(c);
        String coreData = generator.getCoreParams();
        String profile = generator.getProfile(c);
        String unlogSub = generator.isUnlogSub(c) ? "1" : "0";
        String custCount = generator.getCustCount(c);
        String deviceHW = generator.getDevHW();
        String deviceInfo = generator.getDvi();
        String netIP = generator.getNetIP(c);
        // scrnSts and scrnDpi are ints and are appended as decimal text.
        int scrnSts = generator.getScrnSts();
        String scrnRes = generator.getScreenRes(c);
        int scrnDpi = generator.getScreenDpi(c);
        String appType = generator.getAppT(c);
        String province = generator.getProvinceId(c);

        String usedSkinId = generator.getSkinId();
        String servetFilter = generator.getServiceFilter();
        String serviceSort = generator.getServiceSort();

        //if url contains '?', it already has some parameters
        if(!url.contains("?")){
            builder.append('?').append("app_k").append('=').append(PlayerSdkInfo.appKey);
        }else{
            builder.append('&').append("app_k").append('=').append(PlayerSdkInfo.appKey);
        }
        builder.append('&').append("app_v").append('=').append(appVersion);
        builder.append('&').append("platform_id").append('=').append(platFormId);
        builder.append('&').append("dev_os").append('=').append(osVersion);
        // Only dev_ua and cupid_v go through BaseUtils.urlEncode; every other value is appended
        // exactly as it was returned.
        builder.append('&').append("dev_ua").append('=').append(BaseUtils.urlEncode(mobileClientModel));
        builder.append('&').append("net_sts").append('=').append(netWorkType);

        builder.append('&').append("qyid").append('=').append(qyid);
        builder.append('&').append("cupid_v").append('=').append(BaseUtils.urlEncode(vcsion));
        builder.append('&').append("psp_uid").append('=').append(uid);
        builder.append('&').append("psp_cki").append('=').append(cookie);
        builder.append('&').append("scrn_scale").append('=').append(screenScale);
        builder.append('&').append("secure_p").append('=').append(platformSecret);
        builder.append('&').append("secure_v").append('=').append("1");
        builder.append('&').append("core").append('=').append(coreData);
        // api_v comes from ApiVersionUtils, not from the generator.
        builder.append('&').append("api_v").append('=').append(ApiVersionUtils.getApiVersion());
        builder.append('&').append("profile").append('=').append(profile);
        builder.append('&').append("unlog_sub").append('=').append(unlogSub);
        builder.append('&').append("cust_count").append('=').append(custCount);
        builder.append('&').append("dev_hw").append('=').append(deviceHW);
        builder.append('&').append("net_ip").append('=').append(netIP);
        builder.append('&').append("scrn_sts").append('=').append(scrnSts);
        builder.append('&').append("scrn_res").append('=').append(scrnRes);
        builder.append('&').append("scrn_dpi").append('=').append(scrnDpi);
        builder.append('&').append("dvi").append('=').append(deviceInfo);
        builder.append('&').append("psp_vip").append('=').append(isVip);
        builder.append('&').append("app_t").append('=').append(appType);
        builder.append('&').append("province_id").append('=').append(province);

        // used_skinid is the only optional parameter: it is left out when the skin id is empty or
        // "0".
        if(!TextUtils.isEmpty(usedSkinId) && (!"0".equals(usedSkinId))){
            builder.append('&').append("used_skinid").append('=').append(usedSkinId);
        }
        
        // service_filter and service_sort are appended last, after the optional skin id, whether
        // or not that id was added.
        builder.append('&').append("service_filter").append('=').append(servetFilter);
        builder.append('&').append("service_sort").append('=').append(serviceSort);
        
        return builder.toString();
    }

}
