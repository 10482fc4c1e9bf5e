/*
 * Lets the user pick up to ten products from the presenter's product list, keeping the picks in
 * its own ordered list of cloned products. initBottomView seeds that list from the presenter's
 * saved selection and shows it in a bottom bar. Each toggle event adds or removes a product,
 * renumbers the picks and updates the title button. It then calls refreshProductList, which copies
 * each pick's flag and order number onto the presenter's products by id and rebuilds both the main
 * list and the bottom bar. Event 1203 writes the picks back to the presenter and closes the
 * activity, while 1204 closes without saving.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishProductInfo;
import com.iqiyi.mall.rainbow.presenter.PublishPresenter;
import com.iqiyi.mall.rainbow.ui.publish.item.SearchProductItemView;
import com.iqiyi.mall.rainbow.ui.publish.item.SearchProductSelectedItemView;
import com.iqiyi.mall.rainbow.ui.publish.view.SearchTitleView;
import com.iqiyi.mall.rainbow.ui.publish.view.SearchProductBottomView;

import java.util.ArrayList;

/**
 * Desc: 搜索商品
 */
public class SearchProductFragment extends BaseRvFragment {

    private SearchTitleView titleView;
    private SearchProductBottomView selectedProductBar;
    /**
     * 记录已选择的商品
     */
    private final ArrayList<BaseRvItemInfo> selectedItemInfos = new ArrayList<>();
    /**
     * Cloned picks in selection order, each with num set to its one-based position;
     * selectedItemInfos is rebuilt from this list whenever the bottom bar is refreshed.
     */
    private final ArrayList<UiPublishProductInfo> selectedProducts = new ArrayList<>();
    private PublishPresenter presenter = PublishPresenter.getInstance();
    /**
     * 最多可选择的商品数量
     */
    private final int maxSelectCount = 10;

    /**
     * Ignores the list passed in and builds the rows itself from the presenter's products.
     */
    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> list) {
        refreshProductList();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        StatusBarUtil.setStatusBarIcon(getActivity(), true, true);
        setBackgroundColor(Color.WHITE);
        // The whole list comes from the presenter in one piece, so pull-down and pull-up are both
        // off.
        setCanPullDown(false);
        setCanPullUp(false);

        initTitleView();
        initBottomView();
    }

    /**
     * Mutates the presenter's own product objects: each one is reset and then marked from
     * selectedProducts before its row is created.
     */
    private void refreshProductList() {
        ArrayList<BaseRvItemInfo> infos = new ArrayList<>();
        ArrayList<UiPublishProductInfo> productInfos = presenter.getProductInfos();

        for (int i = 0; i < productInfos.size(); i++) {
            syncSelectionState(productInfos.get(i));
            infos.add(new BaseRvItemInfo(productInfos.get(i), SearchProductItemView.class));
        }
        // The bar exists only after initBottomView, so before that only the main list is rebuilt.
        if (selectedProductBar != null) {
            selectedItemInfos.clear();
            for (int i = 0; i < selectedProducts.size(); i++) {
                selectedItemInfos.add(new BaseRvItemInfo(selectedProducts.get(i), SearchProductSelectedItemView.class));
            }
            selectedProductBar.setData(selectedItemInfos);
        }

        updateData(infos);
    }

    private void initTitleView() {
        //Title bar
        titleView = new SearchTitleView(this, getTitleView());
        titleView.setType(SearchTitleView.Type.PRODUCT);
        titleView.show();
        showTitleView();
    }

    private void initBottomView() {
        //商品栏
        selectedProductBar = new SearchProductBottomView(this, getBottomView());
        // The body is cast to RelativeLayout.LayoutParams and placed above the 106dp bottom bar so
        // the bar does not cover the last rows.
        getBottomView().getLayoutParams().height = dip2px(106f);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) getBodyView().getLayoutParams();
        rlp.addRule(RelativeLayout.ABOVE, getBottomView().getId());

        // These are the presenter's saved objects themselves, not clones; later picks added by
        // addSelectedProduct are clones.
        selectedProducts.addAll(presenter.getSelectedproductInfos());
        for (int i = 0; i < selectedProducts.size(); i++) {
            selectedItemInfos.add(new BaseRvItemInfo(selectedProducts.get(i), SearchProductSelectedItemView.class));
        }
        selectedProductBar.setData(selectedItemInfos);
        selectedProductBar.show();

        // Adds a 0.5dp light grey line to the bottom bar.
        View divider = new View(getContext());
        RelativeLayout.LayoutParams dividerlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(0.5f));
        divider.setBackgroundColor(0xFFEEEEEE);
        divider.setLayoutParams(dividerlp);
        getBottomView().addView(divider);
    }

    @Override
    public void obtainMessage(int eventCode, Object object) {
        super.obtainMessage(eventCode, object);
        switch (eventCode) {
            // The product's isSelected flag was set by syncSelectionState, so false means add and
            // true means remove. When ten are already picked, an add returns early and nothing on
            // screen changes.
            case 1202:
                if (object != null) {
                    UiPublishProductInfo productInfo = (UiPublishProductInfo) object;
                    //新增已选商品
                    if (productInfo.isSelected == false) {
                        if (selectedProducts.size() >= maxSelectCount) {
                            //超过 maxSelectCount个
                            return;
                        }
                        addSelectedProduct(productInfo);
                    } else {
                        //移除已选商品
                        removeSelectedProduct(productInfo);
                    }
                    // With three picks the button reads "完成(3/10)" in dark grey; with none it
                    // reads "完成" in light grey.
                    if (titleView != null) {
                        if (selectedProducts.size() > 0) {
                            titleView.getRightBtn().setText("完成" + "(" + selectedProducts.size() + "/" + maxSelectCount + ")");
                            titleView.getRightBtn().setTextColor(0xFF444444);
                        } else {
                            titleView.getRightBtn().setText("完成");
                            titleView.getRightBtn().setTextColor(0xFF999999);
                        }
                    }
                    //刷新列表
                    refreshProductList();
                }
                break;
            case 1203:
                //设置已选择的商品
                presenter.saveSelectedProductInfos(selectedProducts);
                getActivity().finish();
                break;
            case 1204:
                getActivity().finish();
                break;
        }
    }

    /**
     * Removes every entry with a matching id, walking backwards so a removal does not shift an
     * unvisited index, then renumbers from 1. For example, A1, B2, C3 with B removed becomes A1,
     * C2.
     */
    private void removeSelectedProduct(UiPublishProductInfo productInfo) {
        if (productInfo == null) {
            return;
        }
        for (int i = selectedProducts.size() - 1; i >= 0; i--) {
            if (DataUtil.equals(selectedProducts.get(i).id, productInfo.id)) {
                selectedProducts.remove(i);
            }
        }
        for (int i = 0; i < selectedProducts.size(); i++) {
            selectedProducts.get(i).num = i + 1;
        }
    }

    /**
     * Stores a clone because syncSelectionState resets the presenter's object to unselected with
     * num -1 before matching it. A stored original would then match itself and copy back -1. The
     * clone gets num equal to the new size, so the third pick gets 3.
     */
    private void addSelectedProduct(UiPublishProductInfo productInfo) {
        if (productInfo == null) {
            return;
        }
        UiPublishProductInfo selectedInfo = (UiPublishProductInfo) productInfo.clone();
        selectedProducts.add(selectedInfo);
        selectedInfo.isSelected = true;
        selectedInfo.num = selectedProducts.size();
    }

    /**
     * Starts as unselected with num -1, then takes the flag and number from the first pick with
     * the same id.
     */
    private void syncSelectionState(UiPublishProductInfo productInfo) {
        if (productInfo == null) {
            return;
        }
        productInfo.isSelected = false;
        productInfo.num = -1;
        for (int j = 0; j < selectedProducts.size(); j++) {
            if (DataUtil.equals(selectedProducts.get(j).id, productInfo.id)) {
                productInfo.isSelected = true;
                productInfo.num = selectedProducts.get(j).num;
                break;
            }
        }
    }

}
