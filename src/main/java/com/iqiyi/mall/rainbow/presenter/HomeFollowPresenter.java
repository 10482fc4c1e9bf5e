/*
 * Loads the follow tab: a paged card feed, the user's own info together with followed users, and a
 * rotating page of recommended users. fetchContent enqueues the follow-list request. On success a
 * first page clears all state and stores the recommended and followed users, and every success
 * advances pageIndex, appends cards and updates hasMore. changeRecommend asks for the recommend
 * page after recommendIndex and stores the page number and users it gets back. The getters hand
 * out cloned copies, and updateItemData patches like state on the stored cards.
 */
package com.iqiyi.mall.rainbow.presenter;

import android.text.TextUtils;

import com.iqiyi.mall.common.util.ResourceUtil;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.net.CheckResponseUtil;
import com.iqiyi.mall.net.RetrofitCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.home.HomeContentData;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.beans.home.HomeFollowCollection;
import com.iqiyi.mall.rainbow.beans.home.HomeReq;
import com.iqiyi.mall.rainbow.beans.home.HomeUser;
import com.iqiyi.mall.rainbow.beans.home.RecommendUsers;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class HomeFollowPresenter extends BaseHomePresenter {

    /**
     * Counts successful page loads since the last clear; after the first page it is 1, so
     * loadNextPage then asks for page 1.
     */
    private int pageIndex = 0;
    /**
     * Last recommend page number reported by the server; reset to 0 on each first-page load.
     */
    private int recommendIndex;
    private ArrayList<HomeUser> recommendList;
    private ArrayList<HomeUser> followedList;
    /**
     * Starts true and changes only when a reply carries a card section, so a reply without one
     * keeps the previous value.
     */
    private boolean hasMore = true;

    public void loadFirstPage(BasePresenter.OnRequestDataListener<HomeFollowCollection> listener) {
        fetchContent(0, listener);
    }

    public void loadNextPage(BasePresenter.OnRequestDataListener<HomeFollowCollection> listener) {
        // Before any successful load pageIndex is 0, so this behaves like loadFirstPage, including
        // the clear.
        fetchContent(pageIndex, listener);
    }

    private void fetchContent(int page, BasePresenter.OnRequestDataListener<HomeFollowCollection> listener) {
        // 0 = first page, 1 = next page
        int requestType = page == 0 ? 0 : 1;
        final boolean isFirstPage = page == 0;

        RBWNetApiManager.getInstance().getApi(RBWNetApi.class)
                .getHomeFollowList(new HomeReq(requestType, page))
                .enqueue(new RetrofitCallback<BaseResponse<HomeFollowCollection>>() {
                    @Override
                    public void onResponse(Response<BaseResponse<HomeFollowCollection>> response) {
                        CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                        if (result.isSucess) {
                            if (isFirstPage) {
                                // Clearing happens only after a successful reply, so a failed
                                // refresh keeps the old content.
                                clear();
                            }
                            pageIndex++;
                            HomeFollowCollection collection = response.body().getData();
                            if (isFirstPage) {
                                recommendList = collection.recommendUserList;
                                followedList = new ArrayList<>();
                                // The user's own info is always placed first, ahead of the
                                // followed users, so followedList has at least one entry after a
                                // first page.
                                followedList.add(collection.userInfo);
                                if (collection.followUserList != null) {
                                    followedList.addAll(collection.followUserList);
                                }
                            }
                            HomeContentData homeContentData = collection.cardList;
                            if (homeContentData != null) {
                                if (contentList == null) {
                                    contentList = new ArrayList<>();
                                }
                                if (homeContentData.cardList != null) {
                                    // contentList is created whenever a card section is present,
                                    // even if its card list is null, so the list exists but may
                                    // stay empty.
                                    contentList.addAll(homeContentData.cardList);
                                }
                                hasMore = TextUtils.equals(homeContentData.hasMore, "1");
                            }
                            if (listener != null) {
                                // Receives the same collection object that was stored, not a copy.
                                listener.returnDataSuccess(response.body().getData());
                            }
                        } else {
                            if (listener != null) {
                                // Any unsuccessful response reports the timeout message, whatever
                                // the error code says.
                                listener.returnDataFailed(result.code,
                                        ResourceUtil.getString(R.string.common_network_timeout_toast));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (listener != null) {
                            CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                            String errorMsg = ResourceUtil.getString(R.string.common_network_timeout_toast);
                            // Only a ConnectException switches the message to the no-network text;
                            // any other failure reports the timeout text.
                            if (t instanceof ConnectException) {
                                errorMsg = ResourceUtil.getString(R.string.common_no_network_toast);
                            }
                            listener.returnDataFailed(result.code, errorMsg);
                        }
                    }
                });
    }

    public void changeRecommend(BasePresenter.OnRequestDataListener<RecommendUsers> listener) {
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class)
                .changeRecommendUser(new HomeFollowCollection.HomeFollowReq(recommendIndex + 1))
                .enqueue(new RetrofitCallback<BaseResponse<RecommendUsers>>() {
                    @Override
                    public void onFailure(Throwable t) {
                        if (listener != null) {
                            CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                            // Unlike the feed requests, recommend failures pass on the message
                            // from the check result rather than a fixed resource string.
                            listener.returnDataFailed(result.code, result.errMsg);
                        }
                    }

                    @Override
                    public void onResponse(Response<BaseResponse<RecommendUsers>> response) {
                        CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                        if (result.isSucess) {
                            RecommendUsers recommendUsers = response.body().getData();
                            recommendIndex = recommendUsers.pageNo;
                            // Replaces the recommended users outright; the followed list and cards
                            // are untouched.
                            recommendList = recommendUsers.recommendUserList;
                            if (listener != null) {
                                listener.returnDataSuccess(response.body().getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.returnDataFailed(result.code, result.errMsg);
                            }
                        }
                    }
                });
    }

    private void clear() {
        pageIndex = 0;
        recommendIndex = 0;
        recommendList = null;
        followedList = null;
        // contentList is dropped to null here, not emptied, so getContentList returns null until a
        // reply with a card section arrives.
        contentList = null;
        hasMore = true;
    }

    public void setRecommendList(List<HomeUser> recommendList) {
        // The given list is stored by reference and cast, so it must be an ArrayList or the cast
        // fails at runtime.
        this.recommendList = (ArrayList<HomeUser>) recommendList;
    }

    /**
     * Clones each user into a new list so callers cannot change the stored users; null when none
     * are held.
     */
    public ArrayList<HomeUser> getRecommendList() {
        if (recommendList != null) {
            ArrayList<HomeUser> resultList = new ArrayList<>(recommendList.size());
            for (HomeUser user : recommendList) {
                resultList.add(user.clone());
            }
            return resultList;
        }
        return null;
    }

    public ArrayList<HomeUser> getFollowedList() {
        if (followedList != null) {
            ArrayList<HomeUser> resultList = new ArrayList<>(followedList.size());
            for (HomeUser user : followedList) {
                resultList.add(user.clone());
            }
            return resultList;
        }
        return null;
    }

    public ArrayList<HomeContentItem> getContentList() {
        if (contentList != null) {
            ArrayList<HomeContentItem> resultList = new ArrayList<>(contentList.size());
            for (HomeContentItem content : contentList) {
                resultList.add((HomeContentItem) content.clone());
            }
            return resultList;
        }
        return null;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Backward scan from min(position, size - 1) to 0 for the matching contentId, stopping at the
     * first match; cards after position are never checked, and likeNum is clamped to 0 or more.
     */
    public void updateItemData(String itemId, int likeStatus, long likeNum, int position) {
        if (contentList != null) {
            //先尝试用数据索引找到item在查一次，缩短查找时间；
            int minIndex = Math.min(position, contentList.size() - 1);
            for (int index = minIndex; index >= 0; index--) {
                if (itemId.equals(contentList.get(index).contentId)) {
                    contentList.get(index).likeStatus = likeStatus;
                    contentList.get(index).likeNum = Math.max(likeNum, 0);
                    break;//找到后退出
                }
            }
        }
    }
}
