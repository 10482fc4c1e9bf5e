/*
 * Shows one user's shop products as a paged pull-to-refresh list on top of UserHomeBaseFragment.
 * Attaching, first-page loads, next-page loads and login or logout notifications all go through
 * loadShopProducts. That method asks UserHomePresenter for one page and passes the reply to
 * updateShopList, which turns the products into rows, decides whether pulling up may load more,
 * and hands the rows to appendItems. The shared pageIndex field moves only when a page actually
 * returns products.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.os.Bundle;

import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.ShopBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.p.UserHomePresenter;
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.ShopProductItemView;

import java.util.ArrayList;

public class ShopListFragment extends UserHomeBaseFragment {

    /**
     * The id travels only in the argument bundle, under the key "key_rainbower_id".
     */
    public static ShopListFragment newInstance(String rainbowerId) {
        ShopListFragment fragment = new ShopListFragment();
        Bundle args = new Bundle();
        args.putString("key_rainbower_id", rainbowerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> adapterDataList) {
        loadShopProducts(0);
    }

    @Override
    protected void loadNextPage() {
        // pageIndex changes only when a non-empty page arrives, so after a failed or empty reply
        // the next pull asks for the same index again.
        loadShopProducts(this.pageIndex + 1);
    }

    @Override
    public void loadFirstPage() {
        loadShopProducts(0);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // Login and logout both restart the list from page 0.
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            LogUtils.DebugTick();
            loadShopProducts(0);
        } else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
            LogUtils.DebugTick();
            loadShopProducts(0);
        }
    }

    public void updateShopList(ShopBean result, int pageIndex) {
        boolean hasMore;
        // A null result counts as having more, so pull-up stays on; only an explicit hasMore() of
        // false turns it off.
        if (result != null && !result.hasMore()) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        ArrayList<BaseRvItemInfo> adapterDataList = new ArrayList<>();
        ArrayList<BaseRvItemInfo> adapterDataListTemp = new ArrayList<>();
        if (result != null && result.getProductList() != null && result.getProductList().size() > 0) {
            // The page index is recorded only here. A page with no products leaves it unchanged.
            this.pageIndex = pageIndex;
            for (int i = 0; i < result.getProductList().size(); i++) {
                ShopBean.Product item = result.getProductList().get(i);
                adapterDataListTemp.add(new BaseRvItemInfo(item, ShopProductItemView.class, i));
            }
        }
        // Both refresh indicators are stopped on every path, whether or not products came back.
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        setCanPullUp(hasMore);
        if (adapterDataListTemp.size() > 0) {
            adapterDataList.addAll(adapterDataListTemp);
            // On the last page, a NoMoreItemView row follows the products.
            if (!hasMore) {
                adapterDataList.add(new BaseRvItemInfo(NoMoreItemView.class));
            }
        } else if (pageIndex == 0) {
            // Empty UI
            showEmptyUI("");
        }
        // The flag is true only for page 0. A later empty page still calls this with an empty
        // list, so nothing is added.
        appendItems(adapterDataList, pageIndex == 0 ? true : false);
    }

    @Override
    public void obtainMessage(int msgCode, Object msgObj) {
        super.obtainMessage(msgCode, msgObj);
    }

    public void loadShopProducts(final int pageIndex) {
        // The loading overlay is shown only for page 0, but the success path calls hideLoading for
        // every page.
        if (pageIndex == 0) showLoading();
        // pageIndex is captured as a final parameter, so each reply is handled with the page it
        // was requested for.
        UserHomePresenter.fetchShopProducts(rainbowerId, pageIndex, new BasePresenter.OnRequestDataListener<ShopBean>() {
            @Override
            public void returnDataSuccess(ShopBean result) {
                hideLoading();
                updateShopList(result, pageIndex);
            }

            @Override
            public void returnDataFailed(String msg, String error_code) {
                onRequestFailed(msg, error_code);
            }
        });
    }
}
