/*
 * Keeps the home page content in memory as a banner list, a hot-tag label list and a flat list of
 * content cards, all filled from the home-list request. The public methods wrap a Callback in a
 * cache-aware listener and pass it to the private three-argument getContentListFromServer, which
 * builds a HomeReq from request type, page number and the last card id, then enqueues it. A cached
 * reply is parsed into memory only while nothing is held. A live first-page success clears memory
 * first, and each live success advances pageNo and appends the new cards. The getters hand out
 * cloned copies, while updateItemData patches like state on the stored cards.
 */
package com.iqiyi.mall.rainbow.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.net.RetrofitCacheCallbackWithStateNoCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.beans.content.BannerDataItem;
import com.iqiyi.mall.rainbow.beans.content.UiBannerInfo;
import com.iqiyi.mall.rainbow.beans.content.UiLabelInfo;
import com.iqiyi.mall.rainbow.beans.home.HomeBannerData;
import com.iqiyi.mall.rainbow.beans.home.HomeCollection;
import com.iqiyi.mall.rainbow.beans.home.HomeContentData;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.beans.home.HomeReq;
import com.iqiyi.mall.rainbow.beans.home.TagDataBean;
import com.iqiyi.mall.rainbow.beans.home.TagDataItem;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;
import com.iqiyi.mall.rainbow.ui.contentpage.item.BaseContentCardView;

import java.util.ArrayList;
import java.util.List;

public class HomeContentPresenter extends BaseHomePresenter {

    /**
     * Receives every outcome in one call: success, whether data came from cache, whether more
     * pages exist, and a payload whose type depends on the path (raw cache string, HomeCollection,
     * waterfall data, error code or item id).
     */
    public interface Callback {
        void onFinished(boolean success, boolean hasCache, boolean hasMore, Object data);
    }

    /**
     * Only a displayFlag equal to 1 shows a section; 0 and any other value hide it.
     */
    private static final int DISPLAYFLAG_DISPLAY = 1;
    private static final int DISPLAYFLAG_HIDE = 0;

    private ArrayList<UiBannerInfo> bannerList;
    private ArrayList<UiLabelInfo> labelList;
    /**
     * Held for page sizing, but no request built here sends it.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Counts live successful loads since the last reset; the first page resets it to 0 and then
     * advances it to 1, so next-page requests start at 1.
     */
    private int pageNo = 0;

    /**
     * Returns 0 for null or non-numeric text because the parse exception is swallowed; for example
     * "12" gives 12 and "abc" gives 0.
     */
    private int parseInt(String value) {
        int digit = 0;
        try {
            digit = Integer.parseInt(value);
        } catch (Exception e) {

        }
        return digit;
    }

    /**
     * Returns null rather than an empty list for null or empty input, so callers can tell "nothing
     * to show" from a parsed result. Null items are skipped, but index keeps the source position:
     * for input [a, null, b] the result holds two entries with index 0 and 2.
     */
    private ArrayList<UiBannerInfo> parseUIBanner(List<BannerDataItem> banner) {
        ArrayList<UiBannerInfo> bannerList = null;
        if (banner != null && !banner.isEmpty()) {
            bannerList = new ArrayList<>(banner.size());
            for (int i = 0; i < banner.size(); i++) {
                UiBannerInfo info = parseUiBannerInfo(banner.get(i));
                if (info != null) {
                    info.index = i;
                    bannerList.add(info);
                }
            }
        }
        return bannerList;
    }

    /**
     * Maps each tag to a UiLabelInfo and turns its raw viewCount into display text with the
     * application context; null or empty input gives null.
     */
    private ArrayList<UiLabelInfo> parseUIHotTag(ArrayList<TagDataItem> label) {
        ArrayList<UiLabelInfo> labelList = null;
        if (label != null && !label.isEmpty()) {
            labelList = new ArrayList<>(label.size());
            for (TagDataItem item : label) {
                UiLabelInfo info = new UiLabelInfo();
                info.target = item.target;
                info.text = item.title;
                info.viewCount = BaseContentCardView.getViewCountMsg(MallBaseApplication.getInstance(),
                        item.viewCount);
                labelList.add(info);
            }
        }
        return labelList;
    }

    private UiBannerInfo parseUiBannerInfo(BannerDataItem item) {
        if (item == null) {
            return null;
        }
        UiBannerInfo info = new UiBannerInfo();
        info.imgUrl = item.imgUrl;
        info.target = item.target;
        return info;
    }

    /*
     * 缓存内容列表
     */
    private void saveContentListInCache(HomeCollection collection) {
        HomeBannerData bannerData = collection.banner;
        if (bannerData != null && checkDisplayFlag(bannerData.displayFlag)) {
            ArrayList<UiBannerInfo> bannerList = parseUIBanner(bannerData.bannerList);
            if (bannerList != null) {
                this.bannerList = bannerList;
            }
        }
        TagDataBean hotTags = collection.hotTags;
        if (hotTags != null && checkDisplayFlag(hotTags.displayFlag)) {
            ArrayList<UiLabelInfo> labelList = parseUIHotTag(hotTags.tagList);
            if (labelList != null) {
                this.labelList = labelList;
            }
        }
        HomeContentData recommendCards = collection.recommendCards;
        if (recommendCards != null && recommendCards.cardList != null) {
            if (contentList == null) {
                contentList = new ArrayList<>();
            }
            contentList.addAll(recommendCards.cardList);
        }

        HomeContentData waterfallCards = collection.waterfallCards;
        if (waterfallCards != null && waterfallCards.cardList != null) {
            if (contentList == null) {
                contentList = new ArrayList<>();
            }
            contentList.addAll(waterfallCards.cardList);
        }
    }

    /*
     * 重置列表缓存
     */
    private void resetMomeryCache() {
        pageNo = 0;

        if (bannerList != null) {
            bannerList.clear();
        }

        if (labelList != null) {
            labelList.clear();
        }

        if (contentList != null) {
            contentList.clear();
        }
    }

    private boolean checkDisplayFlag(int displayFlag) {
        return displayFlag == DISPLAYFLAG_DISPLAY;
    }

    //获取内容列表，会删掉所有缓存数据重新请求
    public void getFirstContentListFromServer(Callback callback) {
        // Stays null when callback is null, so the request still runs and updates memory but
        // reports to nobody.
        BasePresenter.OnRequestCacheDataListener<HomeCollection> listener = null;
        if (callback != null) {
            listener = new BasePresenter.OnRequestCacheDataListener<HomeCollection>() {
                @Override
                public void returnCacheData(String string) {
                    // hasMore is always reported as true on this path; the payload is the raw
                    // cached response text, not a parsed object.
                    callback.onFinished(true, true, true, string);
                }

                @Override
                public void returnDataSuccess(HomeCollection homeCollection) {
                    callback.onFinished(true, false, true, homeCollection);
                }

                @Override
                public void returnDataFailed(String error, String msg) {
                    // The payload on failure is the error code; msg is not passed on.
                    callback.onFinished(false, false, true, error);
                }
            };
        }
        getFirstContentListFromServer(listener);
    }


    private void getFirstContentListFromServer(BasePresenter.OnRequestCacheDataListener<HomeCollection> listener) {
        // Page number 0 is sent with request type 0; pageNo is reset to 0 and then advanced to 1
        // only if the reply succeeds.
        getContentListFromServer(0, 0, listener);
    }

    public void getContentListFromServer(Callback callback) {
        BasePresenter.OnRequestCacheDataListener<HomeCollection> listener = null;
        if (callback != null) {
            listener = new BasePresenter.OnRequestCacheDataListener<HomeCollection>() {
                @Override
                public void returnCacheData(String string) {

                }

                @Override
                public void returnDataSuccess(HomeCollection homeCollection) {
                    // hasMore is true only when waterfallCards exists and its hasMore is exactly
                    // "1"; a missing section or any other value such as "0" or null reports false.
                    // Only the waterfall section is passed on, not the whole collection.
                    HomeContentData homeContentData = homeCollection.waterfallCards;
                    boolean hasMore = homeContentData != null
                            && TextUtils.equals(homeContentData.hasMore, "1");
                    callback.onFinished(true, false, hasMore, homeCollection.waterfallCards);
                }

                @Override
                public void returnDataFailed(String error, String msg) {
                    callback.onFinished(false, false, true, error);
                }
            };
        }
        getContentListFromServer(listener);
    }

    private void getContentListFromServer(BasePresenter.OnRequestCacheDataListener<HomeCollection> listener) {
        // Sends the current pageNo as the next page; after one successful first load that is 1.
        getContentListFromServer(1, pageNo, listener);
    }

    // reqType: 0 = first page, 1 = next page
    private void getContentListFromServer(int reqType, int pageNo,
            BasePresenter.OnRequestCacheDataListener<HomeCollection> listener) {
        // The pageNo logged here is the parameter, which for first-page loads is always 0 and not
        // the field.
        LogUtils.i(HomeContentPresenter.class.getSimpleName() + ": getContentListFromServer, pageIndex = " + pageNo);

        String itemId = "0";
        // A next-page request needs contentList to hold at least one card, because the id of the
        // last stored card tells the server where to continue; call it only after a successful
        // load.
        if (reqType == 1) {
            itemId = contentList.get(contentList.size() - 1).contentId;
        }
        // The boolean passed to getHomeList is true only for the first-page request.
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class)
                .getHomeList(reqType == 0, new HomeReq(reqType, pageNo, itemId))
                .enqueue(new RetrofitCacheCallbackWithStateNoCallback<>(new BasePresenter.OnRequestCacheDataListener<HomeCollection>() {
                    @Override
                    public void returnCacheData(String result) {
                        // Cache is applied only while all three lists are empty, so a cached reply
                        // arriving after live data neither overwrites it nor appends duplicate
                        // cards. The cache path never changes pageNo.
                        if (isContentEmpty()) {
                            Gson gson = new Gson();
                            BaseResponse<HomeCollection> response = gson.fromJson(result,
                                    new TypeToken<BaseResponse<HomeCollection>>() {
                                    }.getType());
                            HomeCollection collection = response.getData();
                            saveContentListInCache(collection);
                        }
                        if (listener != null) {
                            // The outer listener is told only after memory is filled, so a
                            // callback reading the getters sees the cached content.
                            listener.returnCacheData(result);
                        }
                    }

                    @Override
                    public void returnDataSuccess(HomeCollection data) {
                        if (reqType == 0) {
                            // A first-page success clears the old state before storing, so a
                            // refresh replaces content instead of appending to it.
                            resetMomeryCache();
                        }
                        // The counter is advanced before storing the cards and before the listener
                        // runs, so a next-page request made from inside the callback already uses
                        // the new page number.
                        HomeContentPresenter.this.pageNo++;
                        saveContentListInCache(data);
                        if (listener != null) {
                            listener.returnDataSuccess(data);
                        }

                    }

                    @Override
                    public void returnDataFailed(String error, String msg) {
                        if (listener != null) {
                            listener.returnDataFailed(error, msg);
                        }
                    }
                }, mParam));
    }

    /**
     * True only when isListEmpty holds for the banner, label and content lists together; any one
     * non-empty list makes it false.
     */
    public boolean isContentEmpty() {
        return isListEmpty(bannerList) && isListEmpty(labelList) && isListEmpty(contentList);
    }

    /**
     * Returns a new list of cloned items, so callers may change the result without touching the
     * stored banners; returns null when nothing was ever parsed.
     */
    public ArrayList<UiBannerInfo> getBannerList() {
        if (bannerList != null) {
            ArrayList<UiBannerInfo> list = new ArrayList<>(bannerList.size());
            for (UiBannerInfo data : bannerList) {
                list.add((UiBannerInfo) data.clone());
            }
            return list;
        }
        return null;
    }

    public ArrayList<UiLabelInfo> getLabelList() {
        if (labelList != null) {
            ArrayList<UiLabelInfo> list = new ArrayList<>(labelList.size());
            for (UiLabelInfo data : labelList) {
                list.add((UiLabelInfo) data.clone());
            }
            return list;
        }
        return null;
    }

    /**
     * Same copy rule as the other getters: each card is cloned, and null is returned if no cards
     * were ever stored.
     */
    public ArrayList<HomeContentItem> getContentList() {
        if (contentList != null) {
            ArrayList<HomeContentItem> list = new ArrayList<>(contentList.size());
            for (HomeContentItem data : contentList) {
                list.add((HomeContentItem) data.clone());
            }
            return list;
        }
        return null;
    }

    /**
     * Scans backwards from position toward 0 for the first card whose contentId equals itemId, so
     * a card stored after position is not found. For example, with 3 cards and position 5 the scan
     * starts at index 2. An empty list or a negative position skips the loop entirely.
     */
    public void updateItemData(String itemId, int likeStatus, long likeNum, int position) {
        if (contentList != null) {
            //先尝试用数据索引找到item在查一次，缩短查找时间；
            int minIndex = Math.min(position, contentList.size() - 1);
            for (int index = minIndex; index >= 0; index--) {
                if (itemId.equals(contentList.get(index).contentId)) {
                    contentList.get(index).likeStatus = likeStatus;
                    // Negative counts are clamped, so a likeNum of -1 is stored as 0.
                    contentList.get(index).likeNum = Math.max(likeNum, 0);
                    break;//找到后退出
                }
            }
        }
    }

    public void setLike(String itemId, boolean like, Callback callback) {
        BasePresenter.OnRequestDataListener<String> listener = null;
        if (callback != null) {
            listener = new BasePresenter.OnRequestDataListener<String>() {
                @Override
                public void returnDataSuccess(String itemId) {
                    // The like request never reports cache or more pages; on success the payload
                    // is the item id returned by the request.
                    callback.onFinished(true, false, false, itemId);
                }

                @Override
                public void returnDataFailed(String error, String msg) {
                    callback.onFinished(false, false, false, error);
                }
            };
        }
        super.setLike(itemId, like, listener);
    }

}
