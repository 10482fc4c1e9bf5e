/*
 * Holds the paging state and cached results for three lists tied to one tag: hot content, latest
 * content and products. It also sends a one-shot detail request and a favor toggle. Each list
 * loader checks its own loading flag, resets page and cache on refresh, and enqueues a Retrofit
 * request; on response it advances the page, appends items and records how much is left before
 * notifying the listener. Fragments read the same ArrayList instances back through the getters, so
 * they render straight from the lists this class changes. Each loading flag is set before
 * enqueuing and cleared in both callback branches, so an overlapping call of the same kind is
 * dropped rather than queued.
 */
package com.iqiyi.mall.rainbow.ui.tag.detail;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.net.RetrofitCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.beans.tag.TagDetailFavorReq;
import com.iqiyi.mall.rainbow.beans.tag.TagDetailListReq;
import com.iqiyi.mall.rainbow.beans.tag.TagDetailReq;
import com.iqiyi.mall.rainbow.beans.tag.bean.BWTagDetailBean;
import com.iqiyi.mall.rainbow.beans.tag.bean.TagDetailHotBean;
import com.iqiyi.mall.rainbow.beans.tag.bean.TagDetailLatestBean;
import com.iqiyi.mall.rainbow.beans.tag.bean.TagDetailProductBean;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.ShopBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class TagDetailModel {

    /**
     * One guard per request kind. While a request of that kind is in flight, a second call returns
     * at once and its listener is never called.
     */
    private boolean isHotLoading;
    private boolean isLatestLoading;
    private boolean isDetailLoading;
    private boolean isProductLoading;

    /**
     * Hot paging state: the next page to request (starting at 1), the total count the server last
     * reported, and every item appended so far.
     */
    private int hotPage = 1;
    private int hotTotal = 0;
    private ArrayList<HomeContentItem> hotList = new ArrayList<>();

    private int latestPage = 1;
    private int latestTotal = 0;
    private ArrayList<HomeContentItem> latestList = new ArrayList<>();

    /**
     * Product paging has no total count. productHasMore is worked out from each response's sizes
     * instead, and it starts true so the first load goes ahead.
     */
    private int productPage = 1;
    private boolean productHasMore = true;
    private ArrayList<ShopBean.Product> productList = new ArrayList<>();

    public boolean hasMoreProducts() {
        return productHasMore;
    }

    public ArrayList<ShopBean.Product> getProductList() {
        return productList;
    }

    /**
     * True only once a total has arrived and the cache is still shorter than it. For example, a
     * total of 45 with 40 cached gives true. Before any response the total is 0, so this gives
     * false. Configured cards are appended to hotList too, so they count toward its size.
     */
    public boolean hasMoreHot() {
        return hotTotal > 0 && hotList.size() < hotTotal;
    }

    /**
     * Same rule as hasMoreHot, applied to the latest list and its last reported total.
     */
    public boolean hasMoreLatest() {
        return latestTotal > 0 && latestList.size() < latestTotal;
    }

    /**
     * Returns the live cache. Later loads append to this same instance and a refresh clears it.
     */
    public ArrayList<HomeContentItem> getHotList() {
        return hotList;
    }

    public ArrayList<HomeContentItem> getLatestList() {
        return latestList;
    }

    /**
     * On refresh, the page is reset to 1, paging is re-enabled and the cache is emptied before the
     * request is built, so the cursor below is taken from an empty list and sent as "".
     */
    public void loadProducts(boolean fromResresh, String tagId,
                             BasePresenter.OnRequestDataListener<TagDetailProductBean> requestListener) {
        // A call dropped here gets no callback at all, so the caller's loading UI is not closed by
        // this call.
        if (isProductLoading) return;

        if (fromResresh) {
            productPage = 1;
            productHasMore = true;
            productList.clear();
        }

        isProductLoading = true;

        // the id of the last loaded product is the paging cursor
        TagDetailListReq req = new TagDetailListReq(tagId, productPage,
                productList.isEmpty() ? "" :
                        productList.get(productList.size() - 1).getItemId());
        RBWNetApiManager.getInstance()
                .getApi(RBWNetApi.class)
                .tagDetailProduct(req)
                .enqueue(new RetrofitCallback<BaseResponse<TagDetailProductBean>>() {
                    @Override
                    public void onFailure(Throwable t) {
                        // On failure the page number and cache are left unchanged, so the next
                        // request asks for the same page again.
                        requestListener.returnDataFailed("", t.getMessage());
                        isProductLoading = false;
                    }

                    @Override
                    public void onResponse(Response<BaseResponse<TagDetailProductBean>> response) {
                        // The page advances on any delivered response, even one with a null body
                        // or null data, so the next call asks for the following page.
                        productPage++;
                        TagDetailProductBean data =
                                response.body() != null ? response.body().getData() : null;
                        if (data != null) {
                            List<ShopBean.Product> itemList = data.itemList;
                            if (itemList != null && !itemList.isEmpty()) {
                                productList.addAll(itemList);
                            }
                            // A full page means more may follow. With pageSize 20, a returnSize of
                            // 20 keeps paging on and a returnSize of 7 turns it off. When data is
                            // null, the previous value is kept.
                            productHasMore = data.returnSize >= data.pageSize;
                        }
                        // Success is reported even when data is null; the listener gets null and
                        // renders from whatever is cached.
                        requestListener.returnDataSuccess(data);
                        // The flag is cleared only after the listener returns. A load started from
                        // inside the listener is therefore dropped by the guard above.
                        isProductLoading = false;
                    }
                });
    }

    /**
     * Fetches the tag's details with no paging or refresh state. The callback must accept null,
     * which is what it receives both on failure and when the body or its data is missing.
     */
    public void loadTagDetail(String tagId, TagDetailCallback callback) {
        if (isDetailLoading) return;
        isDetailLoading = true;

        TagDetailReq req = new TagDetailReq(tagId);
        RBWNetApiManager.getInstance()
                .getApi(RBWNetApi.class)
                .fetchTagDetail(req)
                .enqueue(new RetrofitCallback<BaseResponse<BWTagDetailBean>>() {
                    @Override
                    public void onFailure(Throwable t) {
                        // A transport failure is reported as null, the same as an empty body, so
                        // callers cannot tell the two apart.
                        callback.onLoaded(null);
                        isDetailLoading = false;
                    }

                    @Override
                    public void onResponse(Response<BaseResponse<BWTagDetailBean>> response) {
                        callback.onLoaded(response.body() != null ? response.body().getData() : null);
                        isDetailLoading = false;
                    }
                });
    }

    /**
     * Pages through the latest content by page number alone. Unlike loadProducts, the cursor
     * argument is always empty.
     */
    public void loadLatest(
            boolean fromResresh,
            String tagId,
            BasePresenter.OnRequestDataListener<TagDetailLatestBean> requestListener) {

        if (isLatestLoading) return;

        // Resetting the total to 0 makes hasMoreLatest false until the first new response arrives.
        if (fromResresh) {
            latestPage = 1;
            latestTotal = 0;
            latestList.clear();
        }

        isLatestLoading = true;

        TagDetailListReq req = new TagDetailListReq(tagId, latestPage, "");

        RBWNetApiManager.getInstance()
                .getApi(RBWNetApi.class)
                .tagDetailNew(req)
                .enqueue(new RetrofitCallback<BaseResponse<TagDetailLatestBean>>() {
                    @Override
                    public void onFailure(Throwable t) {
                        requestListener.returnDataFailed("", t.getMessage());
                        isLatestLoading = false;
                    }

                    @Override
                    public void onResponse(Response<BaseResponse<TagDetailLatestBean>> response) {
                        latestPage++;
                        // The flag is cleared before the listener runs, unlike loadProducts, so
                        // the listener can start another load of this kind.
                        isLatestLoading = false;
                        if (response.body() != null && response.body().getData() != null) {
                            ArrayList<HomeContentItem> list =
                                    response.body().getData().latestContentList;

                            if (list != null && !list.isEmpty()) {
                                latestList.addAll(list);
                            }

                            // The total is overwritten on every response. hasMoreLatest compares
                            // the cache size with the most recent value.
                            latestTotal = response.body().getData().totalCount;
                            requestListener.returnDataSuccess(response.body().getData());
                        } else {
                            // A missing body or data is reported as a failure with an empty code
                            // and message. loadProducts instead reports success with null in this
                            // case.
                            requestListener.returnDataFailed("", "");
                        }
                    }
                });
    }

    /**
     * Same flow as loadLatest, except that each page carries two lists that are both merged into
     * hotList.
     */
    public void loadHot(
            boolean fromResresh,
            String tagId,
            BasePresenter.OnRequestDataListener<TagDetailHotBean> requestListener) {

        if (isHotLoading) return;
        if (fromResresh) {
            hotPage = 1;
            hotTotal = 0;
            hotList.clear();
        }

        isHotLoading = true;

        TagDetailListReq req = new TagDetailListReq(tagId, hotPage, "");

        RBWNetApiManager.getInstance()
                .getApi(RBWNetApi.class)
                .tagDetailHot(req)
                .enqueue(new RetrofitCallback<BaseResponse<TagDetailHotBean>>() {
                    @Override
                    public void onFailure(Throwable t) {
                        requestListener.returnDataFailed("", t.getMessage());
                        isHotLoading = false;
                    }

                    @Override
                    public void onResponse(Response<BaseResponse<TagDetailHotBean>> response) {
                        hotPage++;
                        isHotLoading = false;
                        if (response.body() != null && response.body().getData() != null) {
                            ArrayList<HomeContentItem> confiruredCardList =
                                    response.body().getData().confiruredCardList;

                            // Configured cards are appended before hot content on every page. Both
                            // add to hotList.size(), which hasMoreHot compares with totalCount.
                            if (confiruredCardList != null && !confiruredCardList.isEmpty()) {
                                hotList.addAll(confiruredCardList);
                            }

                            ArrayList<HomeContentItem> hotContentList =
                                    response.body().getData().hotContentList;

                            if (hotContentList != null && !hotContentList.isEmpty()) {
                                hotList.addAll(hotContentList);
                            }

                            hotTotal = response.body().getData().totalCount;
                            requestListener.returnDataSuccess(response.body().getData());
                        } else {
                            requestListener.returnDataFailed("", "");
                        }
                    }
                });
    }

    /**
     * Sends the opposite of the current state together with the current user id. An
     * originFavorType of 0 sends "1", and any other value sends "0"; for example, 1 or 2 both give
     * "0". There is no loading guard, so repeated calls each send a request.
     */
    public void setFavor(String channelId, int originFavorType, BasePresenter.OnRequestDataListener<Boolean> listener) {
        TagDetailFavorReq req = new TagDetailFavorReq(channelId,
                (originFavorType == 0 ? "1" : "0"),
                UserInfoGetter.getInstance().getUserId());

        RBWNetApiManager.getInstance()
                .getApi(RBWNetApi.class)
                .tagDetailFavor(req)
                .enqueue(new RetrofitCallback<BaseResponse>() {
                    @Override
                    public void onFailure(Throwable t) {
                        listener.returnDataFailed("", t.getMessage());
                    }

                    @Override
                    public void onResponse(Response<BaseResponse> response) {
                        // Only an HTTP success whose body code matches the expected string yields
                        // true. A non-2xx response or any other code yields success(false), and
                        // only a transport failure reaches returnDataFailed.
                        if (response.isSuccessful() && response.body() != null &&
                                "A00000".equals(response.body().getCode())) {
                            listener.returnDataSuccess(true);
                        } else {
                            listener.returnDataSuccess(false);
                        }
                    }
                });
    }

    /**
     * Receives the tag detail bean, or null when the request failed or returned no data.
     */
    public interface TagDetailCallback {
        void onLoaded(BWTagDetailBean bean);
    }
}
