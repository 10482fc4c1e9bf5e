/*
 * Shows a user's liked tags as a paged list. The first attach, a reload and a login or logout
 * notification each start again from page 0, while loadMore asks for the page after pageIndex.
 * loadPage requests a page through UserHomePresenter and passes the reply to showFavorites.
 * showFavorites turns each Favourites entry into a FavorTagItemView row and sets the pull-up,
 * empty and no-more states. pageIndex is inherited state and moves forward only when a reply is
 * accepted as tag data, so a rejected page is asked for again on the next loadMore.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.userhomepage.p.UserHomePresenter;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Favourites;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.RainbowerFavouritesBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.FavorTagItemView;

import java.util.ArrayList;

/**
 * 喜欢的标签
 */
public class FavorTagFragment extends RainbowerBaseFragment {

    public static FavorTagFragment newInstance(String rainbowerId) {
        FavorTagFragment fragment = new FavorTagFragment();
        Bundle args = new Bundle();
        // Stores the id in the arguments bundle, which Android keeps across fragment recreation.
        args.putString("key_rainbower_id", rainbowerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> datas) {
        // The passed-in datas are ignored, so the list is always filled from a fresh request for
        // the first page.
        loadPage(0);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        getRecyclerView().getView().setPadding(0, getUiPx(0.0f), 0, 0);
    }

    @Override
    protected void loadMore() {
        // For example, once page 2 has been shown pageIndex is 2, so this requests page 3.
        loadPage(pageIndex + 1);
    }

    @Override
    public void reloadData() {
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

    public void loadPage(final int page) {
        if (page == 0) {
            // The full loading view is shown only for the first page; later pages finish through
            // the footer refresh state.
            showLoading();
        }
        UserHomePresenter.fetchFavouritesTypeThree(rainbowerId,
                String.valueOf(page),
                new BasePresenter.OnRequestDataListener<RainbowerFavouritesBean>() {

                    @Override
                    public void returnDataSuccess(RainbowerFavouritesBean obj) {
                        onFavoritesLoaded(obj);
                    }

                    public void onFavoritesLoaded(RainbowerFavouritesBean rainbowerFavouritesBean) {
                        hideLoading();
                        showFavorites(rainbowerFavouritesBean, page);
                    }

                    @Override
                    public void returnDataFailed(String code, String errorMessage) {
                        onLoadFailed(code, errorMessage);
                    }
                });
    }

    public void showFavorites(RainbowerFavouritesBean rainbowerFavouritesBean, int page) {
        // A null reply counts as having more, so pull-up stays on and the user can try again.
        boolean hasMore = rainbowerFavouritesBean != null ? rainbowerFavouritesBean.hasMore() : true;
        ArrayList<BaseRvItemInfo> dataList = new ArrayList<>();
        // A reply that is not tag data adds no rows and keeps pageIndex unchanged.
        if (rainbowerFavouritesBean != null && rainbowerFavouritesBean.isFavorTag()) {
            pageIndex = page;
            for (int i = 0; i < rainbowerFavouritesBean.getFavourites().size(); i++) {
                Favourites item = rainbowerFavouritesBean.getFavourites().get(i);
                dataList.add(new BaseRvItemInfo(item, FavorTagItemView.class));
            }
        }
        // Both indicators are stopped, whichever of them started the request.
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        setCanPullUp(hasMore);
        if (dataList.size() > 0) {
            // The no-more row is added only after a non-empty page. An empty later page adds
            // nothing.
            if (!hasMore) {
                dataList.add(new BaseRvItemInfo(NoMoreItemView.class));
            }
        } else if (page == 0) {
            // An empty first page shows the empty-state view, and refreshList still runs with the
            // empty list.
            showNoCollectedTags();
        }
        // Passes true only for page 0, the same condition that chose the loading view.
        refreshList(dataList, page == 0);
    }
}
