/*
 * Keeps a guest shopping cart in memory and persists it through LocalHistory under
 * "key_localcart", one "skuId::num::odtrk" record per SKU. localCarts and localSkuIds are parallel
 * lists, so an index found in localSkuIds addresses the matching LocalCartSku, and totalNum holds
 * the sum of all quantities. The singleton loads the saved cart when it is created and observes
 * the login-success notification. On login, syncLocalCart uploads the cart as a JSON array and
 * clears it once the server reports success. While logged out, withLocalSkus appends the encoded
 * cart to URLs, and mergeLocalCart applies absolute quantities.
 */
package com.iqiyi.mall.rainbow.util.local;

import android.util.Log;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.net.RetrofitCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.LocalBatchAddReq;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class LocalCartManager implements NotificationUtil.NotificationCenterDelegate {
    private static LocalCartManager instance;
    /**
     * Position i here and in localSkuIds describe the same SKU, so every insert or removal must
     * touch both lists at the same index.
     */
    private final List<LocalCartSku> localCarts = new CopyOnWriteArrayList<>();
    private final List<String> localSkuIds = new CopyOnWriteArrayList<>();
    /**
     * Updated incrementally by each mutation rather than recomputed, so any new code that changes
     * a quantity must adjust it too.
     */
    private int totalNum = 0;
    /**
     * Set before the upload is enqueued and reset in both callbacks, so a second login
     * notification during an upload is ignored.
     */
    private boolean requesting;

    private LocalCartManager() {
        loadLocalCart();
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
    }

    public static synchronized LocalCartManager getInstance() {
        if (instance == null) {
            instance = new LocalCartManager();
        }
        return instance;
    }

    public int getTotalNum() {
        return totalNum;
    }

    private String getEncodedSkus() {
        String userSkus = buildSkusJson();
        String result = "";
        try {
            // If encoding throws, the empty string is returned and withLocalSkus appends an empty
            // localSkus value.
            result = URLEncoder.encode(userSkus, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private List<LocalCartSku> loadLocalCart() {
        // Storage is read only when memory is empty, so repeated calls do not add the records
        // twice.
        if (localCarts.isEmpty()) {
            List<String> histories = LocalHistory.loadHistory("key_localcart");
            if (histories != null) {
                for (String history : histories) {
                    String[] temp = history.split("::");
                    // A record saved with an empty odtrk, such as "123::2::", splits into just
                    // ["123", "2"] because split drops trailing empty strings; the length check
                    // then restores odtrk as "". "123::2::abc" gives sku 123, num 2, odtrk abc and
                    // adds 2 to totalNum.
                    localCarts.add(new LocalCartSku(temp[0], temp[1], temp.length <=2 ? "" : temp[2]));
                    localSkuIds.add(temp[0]);
                    totalNum += Integer.parseInt(temp[1]);
                }
            }
        }
        return localCarts;
    }

    public boolean hasLocalCarts() {
        return !localCarts.isEmpty();
    }

    private String buildSkusJson() {
        JSONArray skusJsonArray = new JSONArray();

        for (LocalCartSku sku :
                localCarts) {
            skusJsonArray.put(toJson(sku));
        }
        return skusJsonArray.toString();
    }

    private boolean isRequesting() {
        return requesting;
    }

    // 本地购物车合并登录函数
    public void syncLocalCart() {
        // Skips when an upload is in flight, when no user is logged in, or when there is nothing
        // to upload.
        if (isRequesting()
                || !UserInfoGetter.getInstance().hasLogin()
                || !hasLocalCarts()) {
            LogUtils.i(LocalCartManager.class.getSimpleName() + " -- localPatchAdded return --");
            return;
        }
        this.requesting = true;
        LogUtils.i(LocalCartManager.class.getSimpleName() + ":localPatchAdded ");
        LocalBatchAddReq request = new LocalBatchAddReq(buildSkusJson());
        RBWNetApi api = RBWNetApiManager.getInstance().getApi(RBWNetApi.class);
        api.localBatchAdd(request).enqueue(new RetrofitCallback<BaseResponse>() {
            @Override
            public void onResponse(Response<BaseResponse> response) {
                Log.i(getClass().getSimpleName(), " -- localPatchAdded response --");
                // The cart is cleared only if both the HTTP status and the body report success;
                // otherwise it stays and is retried on the next login.
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().isSuccess()) {
                        clearLocalCart();//清空本地购物车
                    }

                }
                requesting = false;
            }

            @Override
            public void onFailure(Throwable t) {
                requesting = false;
                Log.e(getClass().getSimpleName(), " -- localPatchAdded onFailure --" + t.getMessage());
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            syncLocalCart();
        }
    }

    private JSONObject toJson(LocalCartSku sku) {
        JSONObject json = new JSONObject();
        try {
            json.put("skuId", sku.skuId);
            // The quantity is sent as a string, not a JSON number.
            json.put("num", String.valueOf(sku.num));
            json.put("odtrk", sku.odtrk);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public boolean addSku(String skuId, String num, String odtrk) {
        // myAssert returns true for a null or empty skuId or num, so such input is rejected; num
        // must also be decimal integer text because it is parsed below.
        if (LocalCartSku.myAssert(skuId, num)) return false;
        LogUtils.i(LocalCartManager.class.getSimpleName() + ":addLocalSkuList + " + skuId + ":" + num);
        // An existing SKU keeps its position and has its quantity raised, e.g. 3 plus "5" becomes
        // 8. A new SKU goes to the front of both lists.
        if (localSkuIds.contains(skuId)) {
            localCarts.get(localSkuIds.indexOf(skuId)).num = localCarts.get(localSkuIds.indexOf(skuId)).num + Integer.parseInt(num);
        } else {
            localSkuIds.add(0, skuId);
            localCarts.add(0, new LocalCartSku(skuId, num, odtrk));
        }
        totalNum += Integer.parseInt(num);
        saveLocalCart();
        return true;
    }

    /**
     * Applies absolute quantities while logged out. An initMapFlag of "1" empties the cart first,
     * so the list replaces it. Each entry with a blank skuId is skipped. A known SKU with num at
     * or below zero is removed. A known SKU with a positive num takes that num, and totalNum moves
     * by the difference. An unknown SKU with a positive num is appended at the end.
     */
    public void mergeLocalCart(List<LocalCartSku> localList, String initMapFlag) {
        LogUtils.e(LocalCartManager.class.getSimpleName() + ":updateLocalList + " + localList);
        if (UserInfoGetter.getInstance().hasLogin()) return;
        if (localList == null) return;
        if ("1".equals(initMapFlag)) clearLocalCart();
        for (int index = 0; index < localList.size(); index++) {
            LocalCartSku cart = localList.get(index);
            if (LocalCartSku.myAssert(cart.skuId)) continue;
            if (localSkuIds.contains(cart.skuId)) {
                LocalCartSku localCartSku = localCarts.get(localSkuIds.indexOf(cart.skuId));
                if (cart.num <= 0) {//删除底层list的该skuId的LocalSku
                    // The index is taken from localSkuIds before the id is removed from it, so
                    // both lists drop the same position.
                    localCarts.remove(localSkuIds.indexOf(cart.skuId));
                    localSkuIds.remove(cart.skuId);
                    totalNum -= localCartSku.num;
                } else {
                    // For a stored 3 and an incoming 5, totalNum rises by 2 and the entry becomes
                    // 5.
                    totalNum += cart.num - localCartSku.num;
                    localCartSku.num = cart.num;
                }
            } else if (cart.num > 0) {
                localSkuIds.add(cart.skuId);
                localCarts.add(cart);
                totalNum += cart.num;
            }
        }
        // Posts the new total before saving; the save runs even when no entry changed.
        NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_SKUNUM_BY_UPDATE_SUCCESS, totalNum);
        saveLocalCart();
    }

    private void saveLocalCart() {
        List<String> records = new ArrayList<>();
        for (LocalCartSku cartSku:
             localCarts) {
            // The "::" separator must match the split in loadLocalCart, and the records are
            // written in list order.
            records.add(cartSku.skuId + "::" + cartSku.num + "::" + cartSku.odtrk);
        }
        LocalHistory.saveHistory("key_localcart", records);
    }

    public void clearLocalCart() {
        LogUtils.i(LocalCartManager.class.getSimpleName() + ":clearLocalCart !! ");
        localSkuIds.clear();
        localCarts.clear();
        totalNum = 0;
        LocalHistory.clearHistory("key_localcart");
    }

    public String withLocalSkus(String url) {
        LogUtils.i(LocalCartManager.class.getSimpleName() + ":getFormatUrl !! " + url);
        if (!UserInfoGetter.getInstance().hasLogin() && getInstance().hasLocalCarts()) {
            // The query is appended with "?", so the url is expected to carry no query string of
            // its own.
            url += "?mallType=8&localSkus=" + getEncodedSkus();
        }
        return url;
    }
}
