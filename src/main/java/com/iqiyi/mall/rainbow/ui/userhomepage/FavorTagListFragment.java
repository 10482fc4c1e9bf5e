/*
 * Loads one user's favourited tags into a paged list on the user home page. loadPage asks
 * UserHomePresenter for a page, passing the page number as a string, and the reply goes to
 * bindFavourites. bindFavourites turns each favourite into a tag row, records the bound page in
 * the inherited pageIndex and passes the rows to appendItems. First attach, pull-down, login and
 * logout all restart from page 0, while pull-up asks for pageIndex + 1.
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
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.FavorTagItemView;

import java.util.ArrayList;

/**
 * 个人主页-我的收藏(别人的我的收藏)
 * 标签收藏;
 */

public class FavorTagListFragment extends UserHomeBaseFragment {
    public static FavorTagListFragment newInstance(String rainbowerId) {
        FavorTagListFragment fragment = new FavorTagListFragment();
        Bundle args = new Bundle();
        args.putString("key_rainbower_id", rainbowerId);
        fragment.setArguments(args);
        return fragment;
    }

    public void bindFavourites(RainbowerFavouritesBean bean, int pageNo) {
        // A null reply leaves pull-up enabled, so the user can try again by pulling.
        boolean hasMore = true;
        if (bean != null) {
            hasMore = bean.hasMore();
        }
        ArrayList<BaseRvItemInfo> items = new ArrayList<>();
        // pageIndex moves only when the reply holds tag favourites, so after any other reply the
        // next pull-up asks for the same page again.
        if (bean != null && bean.isFavorTag()) {
            this.pageIndex = pageNo;
            for (int i = 0; i < bean.getFavourites().size(); i++) {
                Favourites favourites = bean.getFavourites().get(i);
                items.add(new BaseRvItemInfo(favourites, FavorTagItemView.class));
            }
        }
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        setCanPullUp(hasMore);
        // The no-more row goes only under real rows, and an empty page after the first shows
        // nothing new. Example: page 2 with 5 tags and hasMore false gives 6 rows and turns
        // pull-up off.
        if (items.size() > 0) {
            if (!hasMore) {
                items.add(new BaseRvItemInfo(NoMoreItemView.class));
            }
        } else {
            if (pageNo == 0) {
                showEmptyTagState();
            }
        }
        // Page 0 replaces the rows held by the base fragment, and later pages are added after
        // them.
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
        super.didReceivedNotification(id, args);
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            loadPage(0);
        } else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
            loadPage(0);
        }
    }

    public void loadPage(int pageNo) {
        // Only page 0 shows the loading animation.
        if (pageNo == 0) {
            showLoading();
        }
        UserHomePresenter.fetchFavouritesTypeThree(rainbowerId, "" + pageNo, new BasePresenter.OnRequestDataListener<RainbowerFavouritesBean>() {
            @Override
            public void returnDataSuccess(RainbowerFavouritesBean dataBean) {
                FavorTagListFragment.this.hideLoading();
                FavorTagListFragment.this.bindFavourites(dataBean, pageNo);
            }

            @Override
            public void returnDataFailed(String code, String msg) {
                FavorTagListFragment.this.onRequestFailed(code, msg);
            }
        });
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // Clears the base initView's padding, side margins included.
        getRecyclerView().getView().setPadding(0, getUiPx(0.0F), 0, 0);
    }
}
