/*
 * Fetches banners and paged content lists from the server through Retrofit, turns the raw items
 * into UI info objects, and keeps them in in-memory lists that callers read back as cloned copies.
 * Each public Callback method wraps its Callback in an OnRequestDataListener and delegates to the
 * listener-based overload. That overload enqueues the request and fills the cache before it
 * notifies the listener. Content paging shares the pageNo counter: getFirstContentListFromServer
 * resets it and the cache, and each successful page advances it by one. Like requests mark the
 * cached item as in progress, then update its liked flag and count once the server confirms.
 */
package com.iqiyi.mall.rainbow.presenter;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.net.CheckResponseUtil;
import com.iqiyi.mall.net.RetrofitCallback;
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.BannerDataBean;
import com.iqiyi.mall.rainbow.beans.content.BannerDataItem;
import com.iqiyi.mall.rainbow.beans.content.ContentDataBean;
import com.iqiyi.mall.rainbow.beans.content.ContentDataItem;
import com.iqiyi.mall.rainbow.beans.content.ContentListReq;
import com.iqiyi.mall.rainbow.beans.content.ContentReq;
import com.iqiyi.mall.rainbow.beans.content.UiBannerInfo;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;
import com.iqiyi.mall.rainbow.beans.content.UiLabelInfo;
import com.iqiyi.mall.rainbow.beans.video.LikeReq;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ContentPresenter extends BasePresenter {
    /**
     * Single result hook shared by the banner, content-list and like requests; on failure the data
     * argument is the error code string from CheckResponseUtil, or null when setLike finds no
     * network.
     */
    public interface Callback {
        /**
         * 请求完成
         *
         * @param success 成功或失败
         * @param hasMore 是否有更多数据
         * @param data    成功情况下：服务器返回的数据
         *                失败情况下：错误代码
         */
        void onFinished(boolean success, boolean hasMore, Object data);
    }

    /**
     * Banner cache, refilled by getBannerListFromServer only when the response's controlFlag is
     * "1"; read through getBannerList as clones.
     */
    private final ArrayList<UiBannerInfo> bannerList = new ArrayList<>();

    /**
     * Content cache built up page by page; setLike's cache helpers update entries here in place by
     * matching id.
     */
    private final ArrayList<UiContentInfo> contentList = new ArrayList<>();

    /**
     * Nothing in this class adds to this list, so getLabelList returns only its fixed entries
     * unless labels are put here elsewhere.
     */
    private final ArrayList<UiLabelInfo> labelList = new ArrayList<>();

    /////////////////////////////////////////////////////////////////////
    //
    // content list
    //
    /////////////////////////////////////////////////////////////////////
    private int pageNo;
    /**
     * Page size sent with every content-list request; with pageNo starting at 0, the second
     * request asks for page 1 of 20 items.
     */
    private final int PAGE_SIZE = 20;

    /////////////////////////////////////////////////////////////////////
    //
    // public
    //
    /////////////////////////////////////////////////////////////////////
    public ArrayList<UiBannerInfo> getBannerList() {
        // Each entry is cloned, so callers can edit the returned list without changing the cache.
        ArrayList<UiBannerInfo> list = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            list.add((UiBannerInfo) bannerList.get(i).clone());
        }
        return list;
    }

    /**
     * On success the callback gets the whole BannerDataBean (possibly null data), with hasMore
     * always false; on failure it gets the error code.
     */
    public void getBannerListFromServer(final Callback callback) {
        OnRequestDataListener<BannerDataBean> listener = null;
        if (callback != null) {
            listener = new OnRequestDataListener<BannerDataBean>() {
                @Override
                public void returnDataFailed(String code, String errMsg) {
                    if (callback != null) {
                        callback.onFinished(false, false, code);
                    }
                }

                @Override
                public void returnDataSuccess(BannerDataBean result) {
                    if (callback != null) {
                        callback.onFinished(true, false, result);
                    }
                }
            };
        }

        // Clearing before the request means getBannerList returns an empty list while the request
        // is in flight and after a failed one.
        bannerList.clear();
        getBannerListFromServer(listener);
    }

    public int getContentCount() {
        return contentList.size();
    }

    /**
     * Returns cloned entries, so a caller that needs cache changes such as liked state must call
     * this again after setLike completes.
     */
    public ArrayList<UiContentInfo> getContentList() {
        ArrayList<UiContentInfo> list = new ArrayList<>();
        for (int i = 0; i < contentList.size(); i++) {
            list.add((UiContentInfo) contentList.get(i).clone());
        }
        return list;
    }

    /**
     * Loads the next page at the current pageNo without resetting the cache; call
     * getFirstContentListFromServer first to start from page 0.
     */
    public void getContentListFromServer(final Callback callback) {
        OnRequestDataListener<ContentDataBean> listener = null;
        if (callback != null) {
            listener = new OnRequestDataListener<ContentDataBean>() {
                @Override
                public void returnDataFailed(String code, String errMsg) {
                    if (callback != null) {
                        // A failed page still reports hasMore as true, so the caller can retry the
                        // same page, since pageNo only advances on success.
                        callback.onFinished(false, true, code);
                    }
                }

                @Override
                public void returnDataSuccess(ContentDataBean result) {
                    boolean hasMore = false;
                    // Only the exact string "1" counts as more data; null, "0" or any other value
                    // gives hasMore false.
                    if (result.hasMore != null && result.hasMore.equals("1")) {
                        hasMore = true;
                    }
                    if (callback != null) {
                        // Passes the raw ContentDataItem list, not the parsed UiContentInfo
                        // objects, which are already appended to the cache.
                        callback.onFinished(true, hasMore, result.contentList);
                    }
                }
            };
        }

        getContentListFromServer(listener);
    }

    /**
     * Same result mapping as getContentListFromServer, but the delegate resets pageNo to 0 and
     * clears the cache first.
     */
    public void getFirstContentListFromServer(final Callback callback) {
        OnRequestDataListener<ContentDataBean> listener = null;
        if (callback != null) {
            listener = new OnRequestDataListener<ContentDataBean>() {
                @Override
                public void returnDataFailed(String code, String errMsg) {
                    callback.onFinished(false, true, code);
                }

                @Override
                public void returnDataSuccess(ContentDataBean result) {
                    boolean hasMore = false;
                    if (result.hasMore != null && result.hasMore.equals("1")) {
                        hasMore = true;
                    }
                    callback.onFinished(true, hasMore, result.contentList);
                }
            };
        }

        getFirstContentListFromServer(listener);
    }

    /**
     * Returns clones of the cached labels followed by five new entries that all carry the same
     * fixed text, so the result has at least five items.
     */
    public ArrayList<UiLabelInfo> getLabelList() {
        ArrayList<UiLabelInfo> list = new ArrayList<>();
        for (int i = 0; i < labelList.size(); i++) {
            list.add((UiLabelInfo) labelList.get(i).clone());
        }
        for (int i = 0; i < 5; i++) {
            UiLabelInfo labelInfo = new UiLabelInfo();
            labelInfo.text = "#夏日水晶妆";
            list.add(labelInfo);
        }
        return list;
    }

    /**
     * Sends the remove request only; the matching entry stays in contentList until the cache is
     * replaced or reloaded.
     */
    public void removeContent(String contentId, OnRequestDataListener<Boolean> listener) {
        ContentReq req = new ContentReq();
        req.contentId = contentId;

        RBWNetApiManager manager = RBWNetApiManager.getInstance();
        manager.getApi(RBWNetApi.class).removeContent(req)
                .enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    /**
     * A null or empty list is ignored even when clearBeforeSet is true, so this cannot be used to
     * empty the cache.
     */
    public void setContentList(ArrayList<UiContentInfo> list, boolean clearBeforeSet) {
        if (list != null && list.size() > 0) {
            if (clearBeforeSet) {
                contentList.clear();
            }
            for (int i = 0; i < list.size(); i++) {
                contentList.add((UiContentInfo) list.get(i).clone());
            }
        }
    }

    /**
     * Checks connectivity first; when offline it shows the no-network toast, reports failure with
     * null data and sends no request.
     */
    public void setLike(String contentId, boolean isLike, final Callback callback) {
        if (!isNetworkConnected()) {
            if (callback != null) {
                callback.onFinished(false, false, null);
            }
            return;
        }

        OnRequestDataListener<String> listener = null;
        if (callback != null) {
            listener = new OnRequestDataListener<String>() {
                @Override
                public void returnDataFailed(String code, String errMsg) {
                    if (callback != null) {
                        callback.onFinished(false, false, code);
                    }
                }

                @Override
                public void returnDataSuccess(String result) {
                    if (callback != null) {
                        callback.onFinished(true, false, result);
                    }
                }
            };
        }

        // With a null callback the listener is null too, yet the like request is still sent and
        // the cache still updated.
        setLike(contentId, isLike, listener);
    }

    /////////////////////////////////////////////////////////////////////
    //
    // private methods
    //
    /////////////////////////////////////////////////////////////////////
    private boolean isNetworkConnected() {
        // Showing the toast here means every false return already informed the user.
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetworkToast();
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for null, empty or non-numeric input, so missing numeric fields from the server
     * read as zero.
     */
    private int parseInt(String value) {
        int ret = 0;
        try {
            ret = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Copies only the image URL and target; a null item yields null, which the caller skips.
     */
    private UiBannerInfo parseUiBannerInfo(BannerDataItem bannerDataItem) {
        if (bannerDataItem == null) {
            return null;
        }
        UiBannerInfo uiBannerInfo = new UiBannerInfo();
        uiBannerInfo.imgUrl = bannerDataItem.imgUrl;
        uiBannerInfo.target = bannerDataItem.target;
        return uiBannerInfo;
    }

    private UiContentInfo parseUiContentInfo(ContentDataItem contentDataItem) {
        if (contentDataItem == null) {
            return null;
        }

        UiContentInfo contentInfo = new UiContentInfo();
        contentInfo.title = contentDataItem.title;
        contentInfo.imgUrl = contentDataItem.imgUrl;
        // Status 1 maps to LIVE and 2 to PLAYBACK; any other value, including a missing one parsed
        // as 0, leaves type at its default.
        int status = parseInt(contentDataItem.status);
        switch (status) {
            case 1: { // 直播
                contentInfo.type = UiContentInfo.Type.LIVE;
                // dispNum means the live count for LIVE items and the liked count for PLAYBACK
                // items, so only one of the two counters is set.
                contentInfo.liveCount = parseInt(contentDataItem.dispNum);
                break;
            }
            case 2: { // 回放
                contentInfo.type = UiContentInfo.Type.PLAYBACK;
                contentInfo.likedCount = parseInt(contentDataItem.dispNum);
                break;
            }
            default:
                break;
        }
        contentInfo.id = contentDataItem.contentId;
        contentInfo.target = contentDataItem.target;
        contentInfo.userAvatar = contentDataItem.userAvatar;
        contentInfo.duration = parseInt(contentDataItem.totalTime);
        // Defaults to 4:3; only a known width and height can switch it.
        contentInfo.scaleType = UiContentInfo.ScaleType.SCALE_4_3;
        contentInfo.liked = parseInt(contentDataItem.liked) == 1;

        int width = parseInt(contentDataItem.imgWidth);
        int height = parseInt(contentDataItem.imgHeight);
        // Skipping a zero width or height avoids a divide by zero and keeps the 4:3 default.
        if (width != 0 && height != 0) {
            float scale = width * 1.0f / height;
            // Portrait-leaning images get 9:16: 600x800 gives 0.75, below 1.333, so 9:16; 800x600
            // gives exactly 4/3, not below it, so it stays 4:3.
            if (scale < 4.0f / 3) {
                contentInfo.scaleType = UiContentInfo.ScaleType.SCALE_9_16;
            }
        }
        contentInfo.nickname = contentDataItem.nickName;
        contentInfo.userAvatar = contentDataItem.userAvatar;

        return contentInfo;
    }

    /**
     * Flags every cached entry with this id, including duplicates, while a like request is
     * pending; a blank id changes nothing.
     */
    private void setLikingInCache(String contentId, boolean isLiking) {
        if (!WeightedStringUtils.isNotBlank(contentId)) {
            return;
        }
        for (int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i) != null
                    && WeightedStringUtils.isNotBlank(contentList.get(i).id)
                    && contentList.get(i).id.equals(contentId)) {
                contentList.get(i).isSetLiking = isLiking;
            }
        }
    }

    /**
     * Applied only after the server confirms; each matching entry gets the new liked flag and its
     * likedCount moves by one, e.g. 10 becomes 11 on like or 9 on unlike.
     */
    private void setlikeInCache(String contentId, boolean isLike) {
        if (!WeightedStringUtils.isNotBlank(contentId)) {
            return;
        }
        for (int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i) != null
                    && WeightedStringUtils.isNotBlank(contentList.get(i).id)
                    && contentList.get(i).id.equals(contentId)) {
                contentList.get(i).liked = isLike;
                if (isLike) {
                    contentList.get(i).likedCount++;
                } else {
                    contentList.get(i).likedCount--;
                }
            }
        }
    }

    /**
     * Shown when a like request fails without a response, from setLike's onFailure.
     */
    private void showNetworkTimeoutToast() {
        ToastUtils.showText(MallBaseApplication.getInstance().getApplicationContext(), R.string.network_timeout);
    }

    private void showNoNetworkToast() {
        ToastUtils.showText(MallBaseApplication.getInstance().getApplicationContext(), R.string.no_network_tip);
    }

    /**
     * Shown when the server rejects an unlike request.
     */
    private void showSetDislikeErrorToast() {
        ToastUtils.showText(MallBaseApplication.getInstance().getApplicationContext(), R.string.set_dislike_error);
    }

    /**
     * Shown when the server rejects a like request.
     */
    private void showSetLikeErrorToast() {
        ToastUtils.showText(MallBaseApplication.getInstance().getApplicationContext(), R.string.set_like_error);
    }

    /////////////////////////////////////////////////////////////////////
    //
    // http request
    //
    /////////////////////////////////////////////////////////////////////
    private void getContentListFromServer(int pageNo, final OnRequestDataListener<ContentDataBean> listener) {
        RBWNetApiManager manager = RBWNetApiManager.getInstance();
        Call<BaseResponse<ContentDataBean>> call = manager.getApi(RBWNetApi.class).getContentList(new ContentListReq(pageNo, PAGE_SIZE));
        call.enqueue(new RetrofitCallback<BaseResponse<ContentDataBean>>() {
            @Override
            public void onResponse(Response<BaseResponse<ContentDataBean>> response) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);

                if (checkResult.isSucess) {
                    // Advancing the page only on success lets a failed load be retried at the same
                    // page number.
                    ContentPresenter.this.pageNo++;

                    // parse
                    ArrayList<ContentDataItem> contents = response.body().getData().contentList;
                    // Items are appended before the listener runs, so getContentList inside the
                    // success callback already includes this page; null items are dropped.
                    if (contents != null) {
                        for (int i = 0; i < contents.size(); i++) {
                            UiContentInfo contentInfo = parseUiContentInfo(contents.get(i));
                            if (contentInfo != null) {
                                ContentPresenter.this.contentList.add(contentInfo);
                            }
                        }
                    }

                    if (listener != null) {
                        listener.returnDataSuccess(response.body().getData());
                    }
                    return;
                }

                // A server-side error leaves both pageNo and the cache unchanged.
                if (listener != null) {
                    listener.returnDataFailed(checkResult.code, checkResult.errMsg);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Transport failures are turned into a code and message by CheckResponseUtil, just
                // like server errors.
                if (listener != null) {
                    CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                    listener.returnDataFailed(checkResult.code, checkResult.errMsg);
                }
            }
        });
    }

    public void getContentListFromServer(OnRequestDataListener<ContentDataBean> listener) {
        getContentListFromServer(pageNo, listener);
    }

    /**
     * Resetting pageNo and clearing the cache before the request makes the first successful page
     * request page 0 and pageNo become 1.
     */
    public void getFirstContentListFromServer(OnRequestDataListener<ContentDataBean> listener) {
        pageNo = 0;
        contentList.clear();
        getContentListFromServer(pageNo, listener);
    }

    public void getBannerListFromServer(final OnRequestDataListener<BannerDataBean> listener) {
        Call<BaseResponse<BannerDataBean>> call;
        RBWNetApiManager manager = RBWNetApiManager.getInstance();
        call = manager.getApi(RBWNetApi.class).getBannerList();
        call.enqueue(new RetrofitCallback<BaseResponse<BannerDataBean>>() {
            @Override
            public void onResponse(Response<BaseResponse<BannerDataBean>> response) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);

                if (checkResult.isSucess) {
                    // Clears again on success so a response arriving after another clear cannot
                    // leave stale banners mixed in.
                    bannerList.clear();

                    if (response.body().getData() != null) {
                        String controlFlag = response.body().getData().controlFlag;
                        // Banners are kept only when controlFlag is exactly "1"; otherwise the
                        // list stays empty, yet success is still reported.
                        if (controlFlag != null && controlFlag.equals("1")) {
                            ArrayList<BannerDataItem> banners = response.body().getData().bannerList;
                            if (banners != null) {
                                for (int i = 0; i < banners.size(); i++) {
                                    UiBannerInfo bannerInfo = parseUiBannerInfo(banners.get(i));
                                    if (bannerInfo != null) {
                                        bannerList.add(bannerInfo);
                                    }
                                }
                            }
                        }
                    }

                    if (listener != null) {
                        listener.returnDataSuccess(response.body().getData());
                    }
                    return;
                }

                if (listener != null) {
                    listener.returnDataFailed(checkResult.code, checkResult.errMsg);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (listener != null) {
                    CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                    listener.returnDataFailed(checkResult.code, checkResult.errMsg);
                }
            }
        });
    }

    public void setLike(String contentId, boolean isLike, final OnRequestDataListener<String> listener) {
        // Final copies let the anonymous callback use the arguments after this method returns.
        final boolean _isLike = isLike;
        final String _contentId = contentId;

        LikeReq req = new LikeReq();
        req.setContentId(_contentId);
        // The server expects "1" for like and "0" for unlike.
        req.setStatus(isLike ? "1" : "0");
        // Marks the item as in progress before enqueueing; every completion path below clears the
        // flag again.
        setLikingInCache(_contentId, true);

        RBWNetApiManager manager = RBWNetApiManager.getInstance();
        Call<BaseResponse> call = manager.getApi(RBWNetApi.class).contentLike(req);
        // The Call is typed with a raw BaseResponse, so the callback typed for
        // BaseResponse<String> is passed through a raw Callback cast to match it.
        call.enqueue((retrofit2.Callback<BaseResponse>) (retrofit2.Callback) new RetrofitCallback<BaseResponse<String>>() {
            @Override
            public void onResponse(Response<BaseResponse<String>> response) {
                // The pending flag is cleared before the result is checked, so it resets on both
                // success and server error.
                setLikingInCache(_contentId, false);

                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                if (checkResult.isSucess) {
                    setlikeInCache(_contentId, _isLike);

                    if (listener != null) {
                        listener.returnDataSuccess(response.body().getData());
                    }
                    return;
                }

                // Error toast wording follows the requested action: a like error when liking, a
                // dislike error when unliking.
                if (_isLike)
                    showSetLikeErrorToast();
                else
                    showSetDislikeErrorToast();

                if (listener != null) {
                    listener.returnDataFailed(checkResult.code, checkResult.errMsg);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // No response reached the client, so the timeout toast is shown and the cached
                // liked state is left unchanged.
                showNetworkTimeoutToast();
                setLikingInCache(_contentId, false);

                if (listener != null) {
                    CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                    listener.returnDataFailed(checkResult.code, checkResult.errMsg);
                }
            }
        });
    }
}
