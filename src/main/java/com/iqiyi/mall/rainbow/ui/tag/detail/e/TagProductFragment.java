/*
 * Shows the tag's products as rows built from the model's productList, each row carrying its
 * index. It pages through loadProducts with the same refresh, spinner and end-marker rules as the
 * content tabs.
 */
package com.iqiyi.mall.rainbow.ui.tag.detail.e;

import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.beans.tag.bean.TagDetailProductBean;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.ShopBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.ShopProductItemView;

import java.util.ArrayList;

public class TagProductFragment extends TagListBaseFragment {

    public TagProductFragment() {
    }

    public TagProductFragment(String cashId) {
        super(cashId);
    }

    public static TagProductFragment newInstance(String tagId) {
        return new TagProductFragment(tagId);
    }

    @Override
    protected void renderList() {
        // This flag comes from the size of the last page, not from a total. The end marker appears
        // once a page arrives with fewer items than the page size.
        boolean hasMore = model.hasMoreProducts();
        ArrayList<ShopBean.Product> products = model.getProductList();
        ArrayList<BaseRvItemInfo> items = new ArrayList<>();
        if (products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                ShopBean.Product item = products.get(i);
                // Each row gets its index in productList.
                items.add(new BaseRvItemInfo(item, ShopProductItemView.class, i));
            }
        }

        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        setCanPullUp(hasMore);

        // An empty product list shows the empty state instead of the end marker.
        if (items.size() > 0) {
            hideErrorUI();
            if (!hasMore) {
                items.add(new BaseRvItemInfo(NoMoreItemView.class));
            }
        } else {
            showEmptyUI("还没有任何商品哦...");
        }

        updateData(items);
    }

    @Override
    protected void requestData(boolean needClean) {
        // The spinner shows only while no products are cached, so paging keeps the existing rows
        // visible.
        if (model.getProductList().isEmpty()) {
            showLoading();
        }

        // The model reports success even when the response carried no data, so this path still
        // re-renders from the cached products.
        model.loadProducts(needClean, tagId, new BasePresenter.OnRequestDataListener<TagDetailProductBean>() {
            @Override
            public void returnDataSuccess(TagDetailProductBean data) {
                hideLoading();
                renderList();
            }

            @Override
            public void returnDataFailed(String code, String msg) {
                handleLoadFailure(code, msg);
            }
        });
    }
}
