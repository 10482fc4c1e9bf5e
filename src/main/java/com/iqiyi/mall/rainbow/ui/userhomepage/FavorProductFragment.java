/*
 * Shows the products one user has favourited as a paged list and lets each row toggle its
 * favourite state. Paging works as in the other favourite lists: loadPage fetches a page and
 * handleResult builds and appends the rows. Here the repository instance also keeps the fetched
 * favourites across pages, and each row carries its position in that whole list. A 1002 message
 * from a row uses that position to find the favourite in the repository and asks the repository to
 * flip its state. On success, updateFavourites rebuilds the list from the repository.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.os.Bundle;

import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Favourites;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.RainbowerFavouritesBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.p.UserHomePresenter;
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.FavorProductItemView;

import java.util.ArrayList;

public class FavorProductFragment extends UserHomeBaseFragment {

    /**
     * Holds the favourites of the loaded pages. handleResult writes to it; obtainMessage and
     * updateFavourites read from it.
     */
    UserHomePresenter repository = new UserHomePresenter();

    /**
     * Rebuilds the whole list via updateData. Null or empty input leaves the list as it is.
     * Indices here run across the whole list, as they do in handleResult.
     */
    private void updateFavourites(ArrayList<Favourites> favourites) {
        if (favourites == null || favourites.size() <= 0) {
            return;
        }
        ArrayList<BaseRvItemInfo> baseRvItemInfos = new ArrayList<>();
        ArrayList<BaseRvItemInfo> itemLists = new ArrayList<>();
        for (int i = 0; i < favourites.size(); i++) {
            final Favourites favorite = favourites.get(i);
            itemLists.add(new BaseRvItemInfo(favorite, FavorProductItemView.class,i));
        }
        baseRvItemInfos.addAll(itemLists);
        updateData(baseRvItemInfos);
    }

    public static FavorProductFragment newInstance(String rainbowerId) {
        FavorProductFragment fragment = new FavorProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_rainbower_id", rainbowerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> baseRvItemInfos) {
        loadPage(0);
    }

    @Override
    protected void loadNextPage() {
        loadPage(pageIndex + 1);
    }

    @Override
    public void loadFirstPage() {
        loadPage(0);
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // Login and logout both reload from page 0 after the base class has handled the event.
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            LogUtils.DebugTick();
            loadPage(0);
        } else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
            LogUtils.DebugTick();
            loadPage(0);
        }
    }

    public void loadPage(final int page) {

        // Only page 0 shows the loading view. Success hides it, and failure goes to
        // onRequestFailed.
        if (page == 0) {
            showLoading();
        }

        UserHomePresenter.fetchFavouritesTypeTwo(rainbowerId, page + "", new BasePresenter.OnRequestDataListener<RainbowerFavouritesBean>() {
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

    @Override
    public void obtainMessage(int what, Object obj) {
        super.obtainMessage(what, obj);
        // 1002: favourite toggle on the item at the given position
        if (what == 1002) {
            if (obj == null) {
                return;
            }
            // The position must be an index into the repository's list, and handleResult gives
            // each row offset + i for this reason. A position past the end of that list throws.
            int position = (Integer) obj;
            final Favourites favourites = repository.getFavourites().get(position);
            final String itemId = favourites.getId();
            // isFavourite is the requested new state, the opposite of the current one. The failure
            // toast depends on it.
            final boolean isFavourite = !favourites.isFavourite();
            repository.toggleFavourite(itemId, !favourites.isFavourite(), new BasePresenter.OnRequestDataListener<Boolean>() {

                @Override
                public void returnDataSuccess(Boolean aBoolean) {
                    updateFavourites(repository.getFavourites());
                }

                @Override
                public void returnDataFailed(String code, String message) {
                    // For codes 408 and 999, the server's message is shown as it is. Any other
                    // failure shows a text naming the attempted action: favouriting when
                    // isFavourite is true, unfavouriting otherwise.
                    if ("408".equals(code) || "999".equals(code)) {
                        showToast(message);
                    } else {
                        if (isFavourite) {
                            showToast("收藏失败");
                        } else {
                            showToast("取消收藏失败");
                        }
                    }
                }
            });
        }
    }



    public void handleResult(RainbowerFavouritesBean bean, int page) {
        // As in the brand list, a null reply leaves hasNext true and pull-up enabled.
        boolean hasNext = true;
        if (bean != null) {
            hasNext = bean.hasMore();
        }
        ArrayList<BaseRvItemInfo> baseRvItemInfos = new ArrayList<>();
        ArrayList<BaseRvItemInfo> itemLists = new ArrayList<>();
        if (bean != null && bean.isFavorProduct()) {
            pageIndex = page;
            // The second argument is true only for page 0.
            repository.setFavourites(bean.getFavourites(),page == 0);
            // offset is the repository's size minus this page's size. If the repository holds 20
            // after storing a 10-item page, offset is 10 and the new rows carry positions 10 to
            // 19, matching their place in the repository list.
            int offset = repository.getFavourites().size() - bean.getFavourites().size();
            for (int i = 0; i < bean.getFavourites().size(); i++) {
                final Favourites favorite = bean.getFavourites().get(i);
                itemLists.add(new BaseRvItemInfo(favorite, FavorProductItemView.class,offset + i));
            }
        }

        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        setCanPullUp(hasNext);

        // A non-empty last page gets the footer. An empty page shows the empty-goods state only
        // when it is page 0.
        if (itemLists.size() > 0) {
            baseRvItemInfos.addAll(itemLists);
            if (!hasNext) {
                baseRvItemInfos.add(new BaseRvItemInfo(NoMoreItemView.class));
            }
        } else {
            if (page == 0) {
                showEmptyGoodsState();
            }
        }
        // The second argument is true only for page 0.
        appendItems(baseRvItemInfos, page == 0);
    }
}
