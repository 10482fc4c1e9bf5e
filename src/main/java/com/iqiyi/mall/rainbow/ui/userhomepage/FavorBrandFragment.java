/*
 * Shows one user's favourite brands in a paged, pull-to-refresh list. Every load goes through
 * loadPage, which asks UserHomePresenter for a page by index and passes the reply to handleResult.
 * handleResult turns each favourite into a brand row, updates the refresh and pull-up state, and
 * appends the rows. The first page is loaded from attachData, loadFirstPage or a login or logout
 * notification. Later pages come from loadNextPage, which builds on pageIndex, the last page
 * handleResult accepted.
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
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.FavorBrandItemView;

import java.util.ArrayList;

public class FavorBrandFragment extends UserHomeBaseFragment {
    /**
     * Only page 0 shows the loading view, but success hides it for any page. A failure goes to
     * onRequestFailed. The page is sent as decimal text, so page 2 goes out as "2".
     */
    private void loadPage(final int page) {
        if (page == 0) {
            showLoading();
        }
        UserHomePresenter.fetchFavouritesTypeSix(rainbowerId, page + "", new BasePresenter.OnRequestDataListener<RainbowerFavouritesBean>() {
            @Override
            public void returnDataSuccess(RainbowerFavouritesBean bean) {
                hideLoading();
                handleResult(bean, page);
            }

            @Override
            public void returnDataFailed(String code, String message) {
                onRequestFailed(code, message);
            }
        });
    }

    public static FavorBrandFragment newInstance(String rainbowerId) {
        FavorBrandFragment fragment = new FavorBrandFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_rainbower_id", rainbowerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void handleResult(RainbowerFavouritesBean bean, int page) {
        // A null reply leaves hasNext true, so pull-up stays enabled and the user can ask for the
        // page again.
        boolean hasNext = true;
        if (bean != null) {
            hasNext = bean.hasMore();
        }
        ArrayList<BaseRvItemInfo> itemInfos = new ArrayList<>();
        if (bean != null && bean.isFavorBrand()) {
            // pageIndex moves only when a brand reply arrives. After a failed or mismatched reply,
            // the next pull-up requests the page after the last good one.
            pageIndex = page;
            for (int i = 0; i < bean.getFavourites().size(); i++) {
                Favourites favourites = bean.getFavourites().get(i);
                itemInfos.add(new BaseRvItemInfo(favourites, FavorBrandItemView.class));
            }
        }
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        setCanPullUp(hasNext);
        // The no-more footer is added only after real rows. The empty state is shown only for an
        // empty first page; an empty later page adds nothing.
        if (itemInfos.size() > 0) {
            if (!hasNext) {
                itemInfos.add(new BaseRvItemInfo(NoMoreItemView.class));
            }
        } else {
            if (page == 0) {
                showEmptyBrandState();
            }
        }
        // The second argument is true only for page 0.
        appendItems(itemInfos, page == 0);
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> baseRvItemInfos) {
        loadPage(0);
    }

    @Override
    protected void loadNextPage() {
        // With pageIndex at 2, this requests page 3.
        loadPage(pageIndex + 1);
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

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The top padding comes from getUiPx(0.0F); left, right and bottom are set to 0.
        getRecyclerView().getView().setPadding(0, getUiPx(0.0F), 0, 0);
    }
}
