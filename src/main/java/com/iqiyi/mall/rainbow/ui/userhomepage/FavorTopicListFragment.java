/*
 * Fills a paged list with the topics one user has favourited, shown on the user home page.
 * loadPage requests a page from UserHomePresenter and hands the reply to bindFavourites.
 * bindFavourites builds topic rows, updates the inherited pageIndex and adds the rows through
 * appendItems. Attaching, pulling down, login and logout reload page 0, while pulling up requests
 * the page after pageIndex.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Favourites;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.RainbowerFavouritesBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.p.UserHomePresenter;
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.FavorTopicItemView;

import java.util.ArrayList;

/**
 * 个人主页-我的收藏(别人的我的收藏)
 * 话题收藏;
 */

public class FavorTopicListFragment extends UserHomeBaseFragment {

    public static FavorTopicListFragment newInstance(String rainbowerId) {
        FavorTopicListFragment fragment = new FavorTopicListFragment();
        Bundle args = new Bundle();
        args.putString("key_rainbower_id", rainbowerId);
        fragment.setArguments(args);
        return fragment;
    }

    public void bindFavourites(RainbowerFavouritesBean bean, int pageNo) {
        // Pull-up stays enabled when the reply is null, which leaves a way to retry.
        boolean hasMore = true;
        if (bean != null) {
            hasMore = bean.hasMore();
        }
        ArrayList<BaseRvItemInfo> items = new ArrayList<>();
        // Replies that are not topic favourites leave pageIndex and the rows untouched, so a later
        // pull-up repeats the same page.
        if (bean != null && bean.isFavorTopic()) {
            this.pageIndex = pageNo;
            for (int i = 0; i < bean.getFavourites().size(); i++) {
                Favourites favourites = bean.getFavourites().get(i);
                items.add(new BaseRvItemInfo(favourites, FavorTopicItemView.class));
            }
        }
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        setCanPullUp(hasMore);
        // A no-more marker is added only under real rows. An empty first page shows the topic
        // empty view. An empty later page adds nothing.
        if (items.size() > 0) {
            if (!hasMore) {
                items.add(new BaseRvItemInfo(NoMoreItemView.class));
            }
        } else {
            if (pageNo == 0) {
                showEmptyTopicState();
            }
        }
        // A request for page 0 clears the earlier rows, and any other page is added after the
        // existing ones.
        appendItems(items, pageNo == 0);
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> list) {
        loadPage(0);
    }

    @Override
    protected void loadNextPage() {
        loadPage(this.pageIndex + 1);
    }

    @Override
    public void loadFirstPage() {
        loadPage(0);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The base handler is empty, so login and logout both just reload from page 0.
        super.didReceivedNotification(id, args);
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            loadPage(0);
        } else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
            loadPage(0);
        }
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // Removes the base padding entirely, including the side margins.
        getRecyclerView().getView().setPadding(0, getUiPx(0.0F), 0, 0);
    }

    private void loadPage(int pageNo) {
        // The loading animation appears only for the first page.
        if (pageNo == 0) {
            showLoading();
        }
        // A failure goes to the base onRequestFailed, which shows an error view or a toast
        // depending on whether rows exist.
        UserHomePresenter.fetchFavouritesTypeFour(rainbowerId, "" + pageNo, new BasePresenter.OnRequestDataListener<RainbowerFavouritesBean>() {
            @Override
            public void returnDataSuccess(RainbowerFavouritesBean dataBean) {
                FavorTopicListFragment.this.hideLoading();
                FavorTopicListFragment.this.bindFavourites(dataBean, pageNo);
            }

            @Override
            public void returnDataFailed(String code, String msg) {
                FavorTopicListFragment.this.onRequestFailed(code, msg);
            }
        });
    }
}
