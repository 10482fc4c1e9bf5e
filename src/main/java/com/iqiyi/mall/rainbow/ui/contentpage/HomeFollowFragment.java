/*
 * Shows a follow feed in a waterfall list. When the presenter holds recommended users, the feed is
 * a recommendation block. Otherwise it is a row of followed bloggers followed by content cards.
 * Recommended users come from an outside FollowDataSource given through setDataProvider, and both
 * attachData and pull-down go through that provider. rebuildList turns the presenter's lists into
 * row items and is postponed while the list scrolls, using isScrolling and pendingRefresh, which
 * the scroll listener maintains. Row messages 1002 and 1004 start presenter requests whose
 * callbacks rebuild the list.
 */
package com.iqiyi.mall.rainbow.ui.contentpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.PullBaseView;
import com.iqiyi.mall.common.view.recyclerview.PullRecyclerView;
import com.iqiyi.mall.common.view.recyclerview.RecyclerViewType;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.beans.home.HomeUser;
import com.iqiyi.mall.rainbow.beans.home.RecommendUsers;
import com.iqiyi.mall.rainbow.presenter.HomeFollowPresenter;
import com.iqiyi.mall.rainbow.ui.contentpage.item.BaseContentCardView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.BloggerGroupView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.BloggerItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.MyBloggerItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoFollowedItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.RecommendBloggerGroupView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.RecommendBloggerItemView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.RecommendChangeItemView;

import java.util.ArrayList;
import java.util.List;

public class HomeFollowFragment extends BaseRvFragment implements NotificationUtil.NotificationCenterDelegate {
    /**
     * Owns all list data. It is bound to this fragment in onAttach, and every rebuild reads from
     * it.
     */
    private HomeFollowPresenter presenter = new HomeFollowPresenter();
    /**
     * Null until setDataProvider is called. While it is null, loadRecommendList and pull-down do
     * nothing.
     */
    private FollowDataSource dataProvider;
    /**
     * Set by the scroll listener to true for any state other than idle. pendingRefresh records a
     * rebuild that was skipped during a scroll so it can be replayed when the list goes idle.
     */
    private boolean isScrolling = false;
    private boolean pendingRefresh = false;

    @Override
    protected String tag() {
        return "FollowedFragment";
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
    }

    /**
     * Rebuilds every visible row from the presenter. A non-empty recommended list takes priority
     * over followed users and content, and pull-up is enabled only when the presenter reports more
     * content.
     */
    private void rebuildList() {
        // Loading is hidden even when the rebuild is postponed, so the spinner never waits for the
        // scroll to end.
        hideLoading();
        // Defer rebuilding while the list is scrolling
        if(isScrolling) {
            pendingRefresh = true;
            return;
        }
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        final ArrayList<BaseRvItemInfo> itemsToShow = new ArrayList<BaseRvItemInfo>();
        ArrayList<HomeUser> recommendUsers = presenter.getRecommendList();
        if (!isListEmpty(recommendUsers)) {
            boolean hasLogin = UserInfoGetter.getInstance().hasLogin();
            // The first recommendation row is given the current login state as its data.
            itemsToShow.add(new BaseRvItemInfo(hasLogin, NoFollowedItemView.class));
            ArrayList<BaseRvItemInfo> infos = new ArrayList<>();
            for (int i = 0; i < recommendUsers.size(); i++) {
                // Each recommended user keeps its index, so three users become items 0, 1 and 2
                // inside a single group row.
                infos.add(new BaseRvItemInfo(recommendUsers.get(i), RecommendBloggerItemView.class, i));
            }
            itemsToShow.add(new BaseRvItemInfo(infos, RecommendBloggerGroupView.class));
            itemsToShow.add(new BaseRvItemInfo(RecommendChangeItemView.class));
            // The recommendation layout has no paging, so pull-up is turned off.
            setCanPullUp(false);
        } else {
            ArrayList<HomeUser> followedUsers = presenter.getFollowedList();
            if (!isListEmpty(followedUsers)) {
                ArrayList<BaseRvItemInfo> infos = new ArrayList<>();
                for (int i = 0; i < followedUsers.size(); i++) {
                    // The first followed user gets its own view type. With three users the row
                    // holds MyBloggerItemView at 0, then BloggerItemView at 1 and 2.
                    if (i == 0) {
                        infos.add(new BaseRvItemInfo(followedUsers.get(i), MyBloggerItemView.class, i));
                    } else {
                        infos.add(new BaseRvItemInfo(followedUsers.get(i), BloggerItemView.class, i));
                    }
                }
                itemsToShow.add(new BaseRvItemInfo(infos, BloggerGroupView.class));
            }
            ArrayList<BaseRvItemInfo> infos = BaseContentCardView.createWaterfallCards(this, presenter.getContentList());
            if (infos != null) {
                itemsToShow.addAll(infos);
            }
            if(presenter.hasMore()) {
                setCanPullUp(true);
            } else {
                // With no more pages, a closing footer row is added and pull-up is disabled, so
                // the footer is the last item.
                itemsToShow.add(new BaseRvItemInfo(NoMoreItemView.class));
                setCanPullUp(false);
            }
        }

        updateData(itemsToShow);
        setCanPullDown(true);
    }

    private boolean isListEmpty(List<?> users) {
        return users == null || users.isEmpty();
    }

    /**
     * Reports a failed request. If nothing is shown yet, a full-screen error appears, or an empty
     * view when the error code is empty. If rows already exist, they stay and only a toast with
     * the message appears.
     */
    private void handleLoadFailure(String error, String message) {
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        if (getInfos() == null || getInfos().isEmpty()) {
            if (TextUtils.isEmpty(error)) {
                showEmptyUI("");
            } else {
                showErrorUI(error);
            }
        } else {
            showToast(message);
        }
    }

    /**
     * Pulls recommended users from the provider. A null or empty result is ignored, so the
     * presenter keeps its previous list and no rebuild happens.
     */
    public void loadRecommendList() {
        if(dataProvider == null) {
            return;
        }
        List<HomeUser> users = dataProvider.getRecommendUsers();
        if (users != null && users.size() > 0) {
            presenter.setRecommendList(users);
            rebuildList();
        }
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> mInfoList) {
        // The base list passed in is not used; the first content comes from the provider's
        // recommended users.
        loadRecommendList();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        getRecyclerView().setBackgroundResource(R.color.black);
        getRecyclerView().setPadding(getUiPx(5.0F), getUiPx(0.0F), getUiPx(5.0F), 0);
        getRecyclerView().setClipToPadding(false);
        setClipChildren(false);

        // Pull-up starts disabled and is turned on only by rebuildList when the presenter has more
        // content.
        setCanPullDown(true);
        setCanPullUp(false);

        setOnRefreshListener(new PullBaseView.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // The header indicator is dismissed at once. This fragment sends no request of its
                // own on pull-down and only notifies the provider.
                onHeaderRefreshComplete();
                if (dataProvider != null) {
                    dataProvider.onRefresh();
                }
            }

            @Override
            public void onFooterRefresh() {
            }
        });
        getRecyclerView().addOnScrollListener(new PullRecyclerView.OnScrollListener() {
            @Override
            public void onRvScrollStateChanged(RecyclerView recyclerView, int newState) {
                isScrolling = (newState != RecyclerView.SCROLL_STATE_IDLE);
                // Replays at most one postponed rebuild each time scrolling stops, then clears the
                // flag.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && pendingRefresh) {
                    pendingRefresh = false;
                    rebuildList();
                }
            }

            @Override
            public void onRvScrolled(RecyclerView recyclerView, int dx, int dy) {
                logDebug("onRvScrolled:dy = " + dy);
            }
        });
    }

    /**
     * Applies a like change to a matching row item. The item is updated in place and the same
     * values are passed to the presenter. It returns true on a match and otherwise defers to the
     * base class.
     */
    @Override
    protected boolean isContentLikeItemData(Object itemData, int position, String id, boolean isLiked) {
        if (itemData instanceof HomeContentItem) {
            HomeContentItem item = ((HomeContentItem) itemData);
            if (id.equals(item.contentId)) {
                LogUtils.i("isContentLikeItemData origina = " + item.likeStatus + ", changed = " + isLiked);
                item.likeStatus = isLiked ? 1 : 0;
                // Example: likeNum 10 with isLiked true becomes 11 and likeStatus becomes 1. With
                // isLiked false it becomes 9 and likeStatus becomes 0.
                item.likeNum += isLiked ? 1 : -1;
                presenter.updateItemData(id, item.likeStatus, item.likeNum, position);
                return true;
            }
        }
        if (itemData instanceof UiContentInfo) {
            UiContentInfo item = ((UiContentInfo) itemData);
            if (id.equals(item.id)) {
                LogUtils.i("isContentLikeItemData origina = " + item.liked + ", changed = " + isLiked);
                item.liked = isLiked;
                item.likedCount += isLiked ? 1 : -1;
                // UiContentInfo stores a boolean, so it is turned into 1 or 0 for the presenter.
                presenter.updateItemData(id, (isLiked ? 1 : 0), item.likedCount, position);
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
                    // data must be a boxed Integer that is a valid index into the presenter's
                    // content list.
                    int position = (int) data;
                    HomeContentItem item = presenter.getContentList().get(position);
                    // Asks for the opposite of the current state: a status of 1 sends false
                    // (unlike), and any other status sends true.
                    presenter.setLike(item.contentId, item.likeStatus != 1, new BasePresenter.OnRequestDataListener<String>() {
                        @Override
                        public void returnDataSuccess(String result) {
                            if (callback != null) {
                                // The caller's callback runs on both success and failure, and the
                                // list is rebuilt either way so it reflects the presenter's state.
                                callback.OnFinished(1002, null);
                            }
                            rebuildList();
                        }

                        @Override
                        public void returnDataFailed(String code, String message) {
                            if (callback != null) {
                                callback.OnFinished(1002, null);
                            }
                            rebuildList();
                        }
                    });
                }
            }
            break;
            case 1004: {
                // Asks the presenter for another batch of recommended users. A failure goes
                // through handleLoadFailure, so existing rows are kept and only a toast is shown.
                presenter.changeRecommend(new BasePresenter.OnRequestDataListener<RecommendUsers>() {
                    @Override
                    public void returnDataSuccess(RecommendUsers result) {
                        rebuildList();
                    }

                    @Override
                    public void returnDataFailed(String error, String message) {
                        handleLoadFailure(error, message);
                    }
                });
                break;
            }
            default:
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is given this fragment before any data is loaded.
        presenter.onAttached(this);
    }

    @Override
    public void onResume() {
        super.onResume();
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
    protected void registerNotifications() {
        super.registerNotifications();
    }


    @Override
    protected void unRegisterNotifications() {
        super.unRegisterNotifications();
    }

    public void setDataProvider(FollowDataSource dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Source of recommended users and target of pull-down. getRecommendUsers may return null or an
     * empty list, and either leaves the feed unchanged.
     */
    public interface FollowDataSource {
        List<HomeUser> getRecommendUsers();
        void onRefresh();
    }

}
