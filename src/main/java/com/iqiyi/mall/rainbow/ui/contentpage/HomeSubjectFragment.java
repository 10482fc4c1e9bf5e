/*
 * Shows one subject's content as an optional banner followed by waterfall cards, with pull-down
 * refresh and pull-up paging. The subject id comes from the "id" argument. refresh fetches the
 * first page and loadMore fetches the next. Both callbacks store loadError and hasMore, then call
 * updateContent, which rebuilds every row from the presenter. Rebuilds are postponed while the
 * list scrolls or the fragment is paused, using resumePending, and are replayed when scrolling
 * goes idle or in onResume. The isRefreshing and isLoadingMore flags prevent overlapping requests
 * of the same kind.
 */
package com.iqiyi.mall.rainbow.ui.contentpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.PullBaseView;
import com.iqiyi.mall.common.view.recyclerview.PullRecyclerView;
import com.iqiyi.mall.common.view.recyclerview.RecyclerViewType;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiBannerInfo;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.presenter.HomeSubjectPresenter;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.ui.contentpage.item.BaseContentCardView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.ContentBannerView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;

import java.util.ArrayList;

public class HomeSubjectFragment extends BaseRvFragment {
    private final HomeSubjectPresenter presenter;

    /**
     * Holds the result flag from the first-page callback. While it is false, updateContent hides
     * the loading view.
     */
    private boolean initialLoaded;
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;

    private boolean isScrolling;
    private boolean resumePending;
    /**
     * Starts as true. It is overwritten by each page callback and read whenever a postponed
     * rebuild is replayed.
     */
    private boolean hasMore = true;
    private String subjectId;
    private static String ARG_ID = "id";
    /**
     * Null after a successful request; otherwise it holds the last error code. updateContent uses
     * it to choose between a full-screen error and a toast.
     */
    private String loadError;

    public HomeSubjectFragment() {
        presenter = new HomeSubjectPresenter();
    }

    @Override
    protected String tag() {
        return "SubjectFragment";
    }

    private void loadMore() {
        logDebug("loadMore: isLoadingMore = " + isLoadingMore);
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // The lambda's hasMore parameter shadows the field, which is why the field is assigned
        // through the qualified this.
        presenter.getContentListFromServer(subjectId, (success, renew, hasMore, error) -> {
            logDebug("getContentListFromServer:onFinished Success = " + success + ", hasMore = " + hasMore);
            isLoadingMore = false;
            loadError = success ? null : (String) error;
            HomeSubjectFragment.this.hasMore = hasMore;
            updateContent(success, hasMore);
        });
    }

    private void refresh() {
        logDebug("refresh:isRefreshing = " + isRefreshing);
        if(isRefreshing) {
            return;
        }
        isRefreshing = true;
        // Keep only the first 20 items while refreshing
        int toDelete = getInfos().size();
        for(int i = getInfos().size() - 1; i >= 20; i--) {
            getInfos().remove(i);
        }
        if(toDelete > 20) {
            updateViewByPosition(20, toDelete - 20);
        }
        HomeSubjectPresenter.Callback back = (success, result, hasMore, error) -> {
            logDebug("getFirstContentListFromServer:onFinished Success = " + success + ", hasMore = " + hasMore);

            loadError = success ? null : (String) error;
            initialLoaded = result;
            HomeSubjectFragment.this.hasMore = hasMore;
            updateContent(success, hasMore);
            // isRefreshing is cleared only after the rebuild, so another refresh cannot start in
            // the middle of it.
            isRefreshing = false;
        };
        presenter.getFirstContentListFromServer(subjectId, back);
    }

    /**
     * Rebuilds all rows from the presenter. It returns early once the fragment is no longer valid,
     * so late callbacks do not touch the UI.
     */
    private synchronized void updateContent(boolean success, boolean hasMore) {
        if(!isFragmentValid()) {
            return;
        }
        logDebug("update: isScrolling = " + isScrolling);
        if (!initialLoaded) {
            hideLoading();
        }
        // Defer updating while the list is scrolling
        if (isScrolling) {
            resumePending = true;
            // The newest hasMore is stored so that the replayed update uses it.
            this.hasMore = hasMore;
            return;
        }
        final ArrayList<BaseRvItemInfo> itemsToShow = new ArrayList<BaseRvItemInfo>();

        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        // With no content, a full-screen error or empty view is shown and both pull directions are
        // disabled, which leaves nothing to page or refresh from the list.
        if (presenter.isContentEmpty()) {
            if (loadError != null) {
                showErrorUI(loadError);
            } else {
                showEmptyUI("");
            }
            setCanPullUp(false);
            setCanPullDown(false);
        } else {
            hideErrorUI();
            // An error code of "408" shows the timeout toast, "999" shows the no-network toast,
            // and any other non-empty code also shows the timeout toast. In each case the existing
            // rows stay visible.
            if (TextUtils.equals(loadError, "408")) {
                showTimeOutToast();
            } else if (TextUtils.equals(loadError, "999")) {
                showNoNetworkToast();
            } else if (!TextUtils.isEmpty(loadError)) {
                showTimeOutToast();
            }

            setCanPullUp(hasMore);
            setCanPullDown(true);
            addBannerAndCards(itemsToShow);

            if (!hasMore) {
                itemsToShow.add(new BaseRvItemInfo(NoMoreItemView.class));
            }
        }
        updateData(itemsToShow);
    }

    /**
     * The banner row is added only when the presenter has at least one banner, and it always comes
     * before the cards.
     */
    private void addBannerAndCards(ArrayList<BaseRvItemInfo> itemsToShow) {
        ArrayList<UiBannerInfo> bannerInfoList = presenter.getBannerList();
        if (bannerInfoList != null && bannerInfoList.size() > 0) {
            itemsToShow.add(new BaseRvItemInfo(bannerInfoList, ContentBannerView.class));
        }
        ArrayList<BaseRvItemInfo> infos = BaseContentCardView.createWaterfallCards(this, presenter.getContentList());
        if (infos != null) {
            itemsToShow.addAll(infos);
        }
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> mInfoList) {
        // getArguments() must not be null here. A missing id falls back to an empty string.
        subjectId = getArguments().getString(ARG_ID, "");
        logDebug("attachData()");
        // When offline, the no-network view is shown and no request or loading indicator is
        // started.
        if(!DeviceUtil.isNetworkConnected()) {
            showNoNetWorkUI(null);
            return;
        }
        showLoading();
        refresh();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        StatusBarUtil.setStatusBarIcon(getActivity(),true, true);

        getPageView().setBackgroundResource(R.color.white);
        getRecyclerView().setPadding(getUiPx(5.0F), getUiPx(0.0F), getUiPx(5.0F), 0);
        getRecyclerView().setClipToPadding(false);
        setClipChildren(false);

        // Both pull directions stay disabled until the first updateContent decides them from the
        // data.
        setCanPullUp(false);
        setCanPullDown(false);

        setOnRefreshListener(new PullBaseView.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // When offline, the header indicator is completed right away so it does not keep
                // spinning, and no refresh starts.
                if(!DeviceUtil.isNetworkConnected()) {
                    showNoNetworkToast();
                    onHeaderRefreshComplete();
                    return;
                }
                refresh();
            }

            @Override
            public void onFooterRefresh() {
                if(!DeviceUtil.isNetworkConnected()) {
                    showNoNetworkToast();
                    onFooterRefreshComplete();
                    return;
                }
                loadMore();
            }
        });

        getRecyclerView().addOnScrollListener(new PullRecyclerView.OnScrollListener() {
            @Override
            public void onRvScrollStateChanged(RecyclerView recyclerView, int newState) {
                isScrolling = (newState != RecyclerView.SCROLL_STATE_IDLE);
                logDebug("onRvScrollStateChanged:isScrolling = " + isScrolling);
                // When scrolling stops, a postponed rebuild is replayed once with the current
                // hasMore. The error display still comes from the stored loadError.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && resumePending) {
                    resumePending = false;
                    updateContent(true, hasMore);
                }
            }

            @Override
            public void onRvScrolled(RecyclerView recyclerView, int dx, int dy) {
                logDebug("onRvScrolled:dy = " + dy);
            }
        });
    }

    /**
     * Unlike the follow feed, this does not change the row item. It computes the new count and
     * passes it to the presenter, for example likedCount 5 with isLiked false gives 4.
     */
    @Override
    protected boolean isContentLikeItemData(Object itemData, int position, String id, boolean isLiked) {
        if (itemData instanceof HomeContentItem) {
            HomeContentItem item = ((HomeContentItem) itemData);
            if (id.equals(item.contentId)) {
                LogUtils.i("isContentLikeItemData origina = " + item.likeStatus + ", changed = " + isLiked);
                long likeNum = item.likeNum + (isLiked ? 1 : -1);
                presenter.updateItemData(id, (isLiked ? 1 : 0), likeNum, position);
                return true;
            }
        }
        if (itemData instanceof UiContentInfo) {
            UiContentInfo item = ((UiContentInfo) itemData);
            if (id.equals(item.id)) {
                LogUtils.i("isContentLikeItemData origina = " + item.liked + ", changed = " + isLiked);
                long likedCount = item.likedCount + (isLiked ? 1 : -1);
                presenter.updateItemData(id, (isLiked ? 1 : 0), likedCount, position);
                return true;
            }
        }
        return super.isContentLikeItemData(itemData, position, id, isLiked);
    }

    @Override
    public void obtainMessage(int what, Object data, BaseUiFragment.RvCallBack callback) {
        super.obtainMessage(what, data, callback);
        switch (what) {
            case 1002: {
                if (data != null) {
                    int position = (int) data;
                    HomeContentItem item = presenter.getContentList().get(position);
                    // The callback's own hasMore is ignored; the rebuild uses the stored field,
                    // because a like request does not change paging.
                    presenter.setLike(item.contentId, item.likeStatus != 1, (success, result, hasMore, error) -> {
                        if (callback != null) {
                            callback.OnFinished(1002, null);
                        }
                        updateContent(success, HomeSubjectFragment.this.hasMore);
                    });
                    // The event action is chosen from the status before the toggle: a status of 1
                    // sends "cancel_amazing", and anything else sends "amazing". It is sent right
                    // after the request starts, whatever the outcome.
                    String action = item.likeStatus == 1 ? "cancel_amazing" : "amazing";
                    PingbackSender.sendEvent(PingbackSender.storyPage, "list", action, item.contentId);
                }
            }
            break;
            case 1003: {
                // Rebuilds from the presenter's current data without any request.
                updateContent(true, HomeSubjectFragment.this.hasMore);
                break;
            }
            default:
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter.onAttached(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marking a pending update here makes every resume after a pause rebuild the list once.
        resumePending = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumePending) {
            resumePending = false;
            updateContent(true, HomeSubjectFragment.this.hasMore);
        }
        // Sends the page event with null data on every resume.
        PingbackSender.sendCustomEvent(PingbackSender.storyPage, null);
    }

    @Override
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.WATERFALL;
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        startHeaderRefresh();
    }

    @Override
    public void showNoNetworkToast() {
        showToast(getString(R.string.common_no_network_toast));
    }
}
