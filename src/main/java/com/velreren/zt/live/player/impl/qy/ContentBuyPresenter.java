/*
 * Sends an auth request for a video id and, when it does not succeed, a content-buy request whose
 * JSON reply is parsed into a BuyInfo. requestAuth starts the chain on a new thread. A success
 * code ends in onAuthenticated. Any other code or a network error falls through to
 * requestContentBuy, which reports either onError or onUnauthorized with the parsed BuyInfo. The
 * parse helpers keep no state; the only instance state is the auth base URL.
 */
package com.velreren.zt.live.player.impl.qy;

import android.text.TextUtils;

import com.velreren.zt.live.base.log.LogUtils2;
import com.velreren.zt.live.player.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyCommonData;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/* package */ class ContentBuyPresenter {

    private static final String TAG = "ContentBuyPresenter";

    private static final String HOST_VIDEO_AUTH = "https://api.vip.video.example/";

    private static final char EQ = '=';

    private static final char AND = '&';

    private static String CONTENT_BUY_HOST = "https://serv.vip.video.example/";
    /**
     * Built once when the class loads, so assigning CONTENT_BUY_HOST later does not change this
     * URL. Each request appends its own parameters after the trailing '&'.
     */
    private static String CONTENT_BUY = CONTENT_BUY_HOST + "services/contentBuy.action?version=6.0&platformType=phone&";


    /**
     * An instance field; the auth query parameters are appended directly after the '?'.
     */
    private String VIDEO_AUTH = HOST_VIDEO_AUTH + "services/at.action?";

    private static final String ALIPAY_PLATFORM_GHONE_VALUE = "YOUR_PLATFORM_ID";


    /**
     * Always returns a BuyInfo, never null. The code and msg fields are read first, so they are
     * set even when later parsing fails.
     */
    private BuyInfo updateBuyInfo(JSONObject info) {
        BuyInfo buyInfo = new BuyInfo();
        try {
            buyInfo.code = info.optString("code", "");
            buyInfo.msg = info.optString("msg", "");

            // A reply with "common" takes the common form: only code, msg and buyCommonData are
            // filled, and every other field keeps its default. buyCommonData is still null if
            // "common" is not a JSON object.
            if (info.has("common")) {
                buyInfo.buyCommonData = parseBuyCommonData(info);
                return buyInfo;
            }

            buyInfo.personalTip = info.optString("personalTip", "");
            buyInfo.supportVodCoupon = info.optString("supportVodCoupon", "");
            buyInfo.couponType = info.optString("couponType", "");
            buyInfo.contentChannel = info.optInt("contentChannel", 0);
            buyInfo.hasValidCoupon = info.optBoolean("hasValidCoupon", false);
            buyInfo.contentCategory = info.optInt("contentCategory", 0);

            buyInfo.vipContentType = info.optString("vipContentType", "0");
            buyInfo.vipType = info.optInt("vipType", 0);
            buyInfo.vodCouponCount = info.optString("vodCouponCount", "");
            buyInfo.leftCoupon = info.optString("leftCoupon", "");
            buyInfo.useUrl = info.optString("useUrl", "");
            buyInfo.preSaleFlag = info.optString("preSaleFlag", "");
            buyInfo.vipTestCode = info.optString("vipTestCode", "");
            buyInfo.testGroup = info.optString("testGroup", "");
            buyInfo.groupInfo = info.optString("groupInfo", "");
            buyInfo.pictureUrl = info.optString("pictureUrl", "");
            buyInfo.videoUrl = info.optString("videoUrl", "");
            buyInfo.audioUrl = info.optString("audioUrl", "");
            buyInfo.copy = info.optString("copy", "");

            // getJSONArray and getJSONObject throw when "data" is not an array or an element is
            // not an object; for example, [{...}, 5] fails at index 1. The catch then returns the
            // fields already set, and mBuyDataList stays unassigned because the list is stored
            // only after the loop finishes.
            if (info.has("data")) {
                ArrayList<BuyData> buyList = new ArrayList<>();
                JSONArray buyDatas = info.getJSONArray("data");
                for (int i = 0; i < buyDatas.length(); i++) {
                    buyList.add(json2_buy_data(buyDatas.getJSONObject(i)));
                }
                buyInfo.mBuyDataList = buyList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buyInfo;
    }

    /**
     * Returns null only for null input. Missing numbers default to 0 and missing strings to "".
     */
    private BuyData json2_buy_data(JSONObject json_data) {
        BuyData data = null;
        if (json_data != null) {
            data = new BuyData();
            String code = json_data.optString("code", "");
            String name = json_data.optString("name", "");
            String period = json_data.optString("period", "");
            String periodUnit = json_data.optString("periodUnit", "");
            data.price = json_data.optInt("price", 0);
            int vipPrice = json_data.optInt("vipPrice", 0);
            data.originPrice = json_data.optInt("originPrice", 0);
            int halfPrice = json_data.optInt("halfPrice", 0);
            data.type = json_data.optInt("type", 0);
            String payUrl = json_data.optString("payUrl", "");
            data.pid = json_data.optString("pid", "");
            data.serviceCode = json_data.optString("serviceCode", "");
            int discountPrice = json_data.optInt("discountPrice", 0);
            int packageType = json_data.optInt("packageType", 0);
        }
        return data;
    }


    /**
     * Returns null when "common" is missing or is not a JSON object.
     */
    private BuyCommonData parseBuyCommonData(JSONObject json) {
        JSONObject jsonCommon = json.optJSONObject("common");
        if (jsonCommon == null) {
            return null;
        }

        BuyCommonData data = new BuyCommonData();
        JSONObject jsonContentInfo = jsonCommon.optJSONObject("contentInfo");
        if (jsonContentInfo != null) {
            new BuyCommonData.ContentInfo();
            jsonContentInfo.optString("info");
        }

        // The userRights and purchases lists are assigned only when their arrays exist; otherwise
        // those fields keep their defaults.
        JSONArray jsonUserRights = jsonCommon.optJSONArray("userRights");
        if (jsonUserRights != null) {
            parserUserRightArray(data, jsonUserRights);
        }

        JSONArray jsonPurchse = jsonCommon.optJSONArray("purchase");
        if (jsonPurchse != null) {
            parsePurchaseArray(data, jsonPurchse);
        }
        return data;
    }

    /**
     * Adds one Purchase for each element that is a JSON object and skips the rest, so [{...}, "x",
     * {...}] yields two entries.
     */
    private void parsePurchaseArray(BuyCommonData data, JSONArray jsonPurchase) {
        List<BuyCommonData.Purchase> list = new ArrayList<>();
        for (int i = 0, j = jsonPurchase.length(); i < j; i++) {
            JSONObject purchaseJson = jsonPurchase.optJSONObject(i);
            if (purchaseJson != null) {
                BuyCommonData.Purchase purchase =
                        new BuyCommonData.Purchase();
                purchaseJson.optString("info");
                purchaseJson.optString("copywriting");
                purchaseJson.optInt("type");
                purchaseJson.optString("url");
                purchaseJson.optString("imgUrl");
                list.add(purchase);
            }
        }
        data.purchases = list;
    }

    /**
     * Same rule as parsePurchaseArray: non-object elements are skipped, so the list can be shorter
     * than the array.
     */
    private void parserUserRightArray(BuyCommonData data, JSONArray jsonUserRights) {
        List<BuyCommonData.UserRight> list = new ArrayList<>();
        for (int i = 0, j = jsonUserRights.length(); i < j; i++) {
            JSONObject jsObject = jsonUserRights.optJSONObject(i);
            if (jsObject != null) {
                BuyCommonData.UserRight right =
                        new BuyCommonData.UserRight();
                jsObject.optInt("usable");
                jsObject.optString("exchange");
                jsObject.optInt("exchangeType");
                jsObject.optString("info");
                jsObject.optString("url");
                jsObject.optString("imgUrl");
                jsObject.optInt("rightsType");
                list.add(right);
            }
        }
        data.userRights = list;
    }

    /**
     * requestAuth reports its result through exactly one of these methods: onAuthenticated,
     * onUnauthorized or onError.
     */
    interface IAuthCallback {
        void onAuthenticated();

        void onError(HttpException error);

        void onUnauthorized(BuyInfo buyInfo);
    }

    /**
     * A network error is logged and passed on. Every reply, whatever its code, is parsed and sent
     * to onUnauthorized.
     */
    private void requestContentBuy(String finalQpId, IAuthCallback callback) {
        Request r = getContentBuyRequest(finalQpId);
        r.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onErrorResponse(HttpException error) {
                LogUtils2.log("apiservice", "get recommend info failed %s", error.getMessage());
                callback.onError(error);
            }

            @Override
            public void onResponse(JSONObject info) {
                BuyInfo buyInfo = updateBuyInfo(info);
                if (buyInfo != null ) {
                    callback.onUnauthorized(buyInfo);
                }
            }
        });
    }

    /**
     * Parameters are appended in this order: cid, aid, device id, platform. The platform value is
     * empty unless isForeignUser is true.
     */
    private Request<JSONObject> getAuthRequest(String qpId, boolean isForeignUser) {
        String devId = DeviceUtils.getDeviceId();

        String finalUrl = VIDEO_AUTH +
                "cid" + EQ + "YOUR_CID" +
                AND + "aid" + EQ + qpId +
                AND + "P00001" + EQ + devId +
                AND + "platform" + EQ + (isForeignUser ? "YOUR_TW_PLATFORM_ID" : "");
        Request.Builder<JSONObject> b = new Request.Builder<>();
        b.url(finalUrl);
        b.disableAutoAddParams();
        return b.build(JSONObject.class);
    }

    private Request<JSONObject> getContentBuyRequest(String qpId) {
        String devId = DeviceUtils.getDeviceId();
        String uuid = UUID.randomUUID().toString();

        // Each call draws a new random UUID as messageId, so no two requests share one. An empty
        // or null device id is sent as an empty value.
        String finalUrl = CONTENT_BUY + "messageId" + EQ + uuid
                + AND + "aid" + EQ + qpId
                + AND + "platform" + EQ + ALIPAY_PLATFORM_GHONE_VALUE
                + AND + "P00001" + EQ + (TextUtils.isEmpty(devId) ? "" : devId);
        Request.Builder<JSONObject> b = new Request.Builder<>();
        b.url(finalUrl);
        b.disableAutoAddParams();
        return b.build(JSONObject.class);
    }

    /**
     * Building and sending happen on a new thread, so the caller returns at once, before any
     * callback.
     */
    void requestAuth(final String qpId, final boolean isForeignUser, final IAuthCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request<JSONObject> r = getAuthRequest(qpId, isForeignUser);
                r.sendRequest(new IHttpCallback<JSONObject>() {
                    @Override
                    public void onErrorResponse(HttpException error) {
                        // A failed auth request does not reach onError directly. It falls back to
                        // the content-buy request, and only that request's failure ends in
                        // onError.
                        LogUtils2.log(TAG, "authVideo onAPIError");
                        requestContentBuy(qpId, callback);
                    }

                    @Override
                    public void onResponse(JSONObject info) {
                        // A missing code reads as "", which fails the equality check and leads to
                        // the content-buy request.
                        String code = info.optString("code", "");
                        if (TextUtils.equals(code, "A00000")) {
                            callback.onAuthenticated();
                            return;
                        }
                        requestContentBuy(qpId, callback);
                    }
                });
            }
        }).start();
    }
}
