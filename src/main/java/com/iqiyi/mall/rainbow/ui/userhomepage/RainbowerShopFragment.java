/*
 * Shows one rainbower's shop products in a paged list driven by the base fragment's refresh
 * callbacks. First attach, an explicit reload and a login or logout notification all request page
 * 0; a pull-up requests the page after pageIndex. Every request goes through loadPage to the
 * presenter. On success, showPage turns the result into list items; on failure, the error goes to
 * onLoadFailed. pageIndex is the state shared between these steps, and only showPage writes it.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.os.Bundle;

import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.userhomepage.p.UserHomePresenter;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.ShopBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.ShopProductItemView;

import java.util.ArrayList;

/**
 * Shop tab of a rainbower's page. Products are loaded page by page through
 * UserHomePresenter.fetchShopProducts; page 0 rebuilds the list and each later page is added after it.
 */
public class RainbowerShopFragment extends RainbowerBaseFragment {

    /**
     * The id is put in the fragment's arguments bundle under "key_rainbower_id", which Android
     * keeps when the fragment is re-created.
     */
    public static RainbowerShopFragment newInstance(String rainbowerId) {
        RainbowerShopFragment fragment = new RainbowerShopFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_rainbower_id", rainbowerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> dataList) {
        // The dataList passed in is not used here; the list is filled later, when page 0 arrives.
        loadPage(0);
    }

    @Override
    protected void loadMore() {
        // pageIndex moves forward only when a page returned products, so a failed or empty page
        // is requested again on the next pull-up.
        loadPage(pageIndex + 1);
    }

    @Override
    public void reloadData() {
        loadPage(0);
    }

    @Override
    public void obtainMessage(int id, Object params) {
        super.obtainMessage(id, params);

    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // A login or a logout restarts the list from page 0, so it is rebuilt rather than
        // extended.
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            LogUtils.DebugTick();
            loadPage(0);
        } else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
            LogUtils.DebugTick();
            loadPage(0);
        }
    }

    public void loadPage(final int page) {
        // Only the first page shows the full loading state; later pages rely on the pull-up
        // footer, which showPage completes.
        if (page == 0) {
            showLoading();
        }
        // page is final so the callback can pass the page it asked for on to showPage.
        UserHomePresenter.fetchShopProducts(rainbowerId, page, new BasePresenter.OnRequestDataListener() {
            @Override
            public void returnDataSuccess(Object data) {
                // The cast expects the presenter to deliver a ShopBean; a null result still
                // reaches showPage, which treats it as a page without products.
                handleShop((ShopBean) data);
            }

            public void handleShop(ShopBean data) {
                RainbowerShopFragment.this.hideLoading();
                RainbowerShopFragment.this.showPage(data, page);
            }

            @Override
            public void returnDataFailed(String state, String message) {
                RainbowerShopFragment.this.onLoadFailed(state, message);
            }
        });
    }

    public void showPage(ShopBean bean, int page) {
        // hasMore starts as true, so a null bean leaves pull-up enabled; only a non-null bean that
        // reports no more pages turns it off.
        boolean hasMore = true;
        if (bean != null && !bean.hasMore()) {
            hasMore = false;
        }
        ArrayList<BaseRvItemInfo> mList = new ArrayList<>();
        ArrayList<BaseRvItemInfo> products = new ArrayList<>();
        if (bean != null && bean.getProductList() != null && bean.getProductList().size() > 0) {
            pageIndex = page;
            for (int i = 0; i < bean.getProductList().size(); i++) {
                ShopBean.Product product = bean.getProductList().get(i);
                // The position i restarts at 0 on every page, so it is the item's index within its
                // page, not within the whole list.
                products.add(new BaseRvItemInfo(product, ShopProductItemView.class, i));
            }
        }
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        setCanPullUp(hasMore);
        if (products.size() > 0) {
            mList.addAll(products);
            // The "no more" footer is added only after a page that brought products; e.g. page 2
            // with 3 products and hasMore false gives 3 product items followed by one
            // NoMoreItemView.
            if (!hasMore) {
                mList.add(new BaseRvItemInfo(NoMoreItemView.class));
            }
        } else {
            // Only an empty page 0 shows the empty state; an empty later page just passes an empty
            // list on to append.
            if (page == 0) {
                showEmptyUI("");
            }
        }

        // The refresh flag depends only on the page number, so even an empty page 0 reaches
        // refreshList with refresh true.
        boolean refresh = page == 0;
        refreshList(mList, refresh);
    }
}
