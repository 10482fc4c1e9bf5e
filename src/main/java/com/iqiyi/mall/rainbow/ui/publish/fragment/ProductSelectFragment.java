/*
 * Lets the user pick up to ten products from the presenter's product list, numbered in the order
 * they were picked. selectedProducts holds clones of the picks with their numbers. refreshItems
 * copies isSelected and num onto each listed product by matching id, then rebuilds the bottom
 * strip of picks. Message 1202 toggles a product and refreshes, 1203 saves the picks to the
 * presenter and closes, and 1204 closes without saving. The presenter's earlier picks are loaded
 * in setupBottomView during initView.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishProductInfo;
import com.iqiyi.mall.rainbow.presenter.PublishPresenter;
import com.iqiyi.mall.rainbow.ui.publish.item.SearchProductItemView;
import com.iqiyi.mall.rainbow.ui.publish.item.SearchProductSelectedItemView;
import com.iqiyi.mall.rainbow.ui.publish.view.SearchProductBottomView;
import com.iqiyi.mall.rainbow.ui.publish.view.SearchTitleView;

import java.util.ArrayList;

/**
 * 选择商品界面
 */
public class ProductSelectFragment extends BaseRvFragment {

    /**
     * Rows of the bottom strip, rebuilt from selectedProducts on each refresh.
     */
    private final ArrayList<BaseRvItemInfo> displayItems = new ArrayList();
    /**
     * Order here sets each pick's num; ids are compared with DataUtil.equals.
     */
    private final ArrayList<UiPublishProductInfo> selectedProducts = new ArrayList();
    private PublishPresenter presenter;
    private SearchTitleView titleView;
    private SearchProductBottomView bottomView;

    public ProductSelectFragment() {
        presenter = PublishPresenter.getInstance();
    }

    private void setupBottomView() {
        bottomView = new SearchProductBottomView(this, getBottomView());
        // The bottom area is fixed at 106dp and the body is laid out above it, so the list is not
        // covered.
        getBottomView().getLayoutParams().height = dip2px(106);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getBodyView().getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, getBottomView().getId());

        // Preloaded picks keep whatever num they already carry.
        selectedProducts.addAll(presenter.getSelectedproductInfos());
        for (int i = 0; i < selectedProducts.size(); i++) {
            displayItems.add(new BaseRvItemInfo(selectedProducts.get(i), SearchProductSelectedItemView.class));
        }

        bottomView.setData(displayItems);
        bottomView.show();

        View lineView = new View(getContext());
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dip2px((float) 0.5)); // 0.5dp
        lineView.setBackgroundColor(0xffeeeeee);
        lineView.setLayoutParams(lineParams);
        getBottomView().addView(lineView);
    }

    private void setupTitleView() {
        titleView = new SearchTitleView(this, getTitleView());
        titleView.setType(SearchTitleView.Type.PRODUCT);
        titleView.show();
        showTitleView();
    }

    private void selectProduct(UiPublishProductInfo productInfo) {
        if (productInfo == null) return;
        // A clone is stored so the list item and the pick are separate objects. The list item gets
        // its mark later from markSelection. With two picks, the new one gets num 3.
        productInfo = (UiPublishProductInfo) productInfo.clone();
        selectedProducts.add(productInfo);
        productInfo.isSelected = true;
        productInfo.num = selectedProducts.size();

    }

    private void refreshItems() {
        ArrayList<BaseRvItemInfo> productItems = new ArrayList();
        ArrayList<UiPublishProductInfo> productInfos = presenter.getProductInfos();
        for (int i = 0; i < productInfos.size(); i++) {
            markSelection(productInfos.get(i));
            productItems.add(new BaseRvItemInfo(productInfos.get(i), SearchProductItemView.class));
        }

        // Skipped until setupBottomView has created the strip.
        if (bottomView != null) {
            displayItems.clear();
            for (int i = 0; i < selectedProducts.size(); i++) {
                displayItems.add(new BaseRvItemInfo(selectedProducts.get(i), SearchProductSelectedItemView.class));
            }
            bottomView.setData(displayItems);
        }

        updateData(productItems);
    }

    private void deselectProduct(UiPublishProductInfo productInfo) {
        if (productInfo == null) return;
        // Walking backwards lets remove(j) drop every entry with the id without skipping the next
        // element.
        for (int j = selectedProducts.size() - 1; j >= 0; j--) {
            if (DataUtil.equals(selectedProducts.get(j).id, productInfo.id)) {
                selectedProducts.remove(j);
            }
        }
        // Renumbering closes gaps: picks A1, B2, C3 with B removed become A1, C2.
        for (int k = 0; k < selectedProducts.size(); k++) {
            UiPublishProductInfo selectedProduct = selectedProducts.get(k);
            selectedProduct.num = k + 1;
        }
    }

    private void markSelection(UiPublishProductInfo config) {
        if (config == null) {
            return;
        }
        // Reset first so products no longer picked lose their mark and number.
        config.isSelected = false;
        config.num = -1;
        for (int i = 0; i < selectedProducts.size(); i++) {
            if (DataUtil.equals(selectedProducts.get(i).id, config.id)) {
                config.isSelected = true;
                config.num = selectedProducts.get(i).num;
                // The first matching id decides the number.
                break;
            }
        }

    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> infos) {
        refreshItems();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        StatusBarUtil.setStatusBarIcon(getActivity(),true,true);
        setBackgroundColor(0xffffffff);
        setCanPullDown(false);
        setCanPullUp(false);
        setupTitleView();
        setupBottomView();
    }

    @Override
    public void obtainMessage(int what, Object obj) {
        super.obtainMessage(what, obj);
        switch (what) {
            case 1204:
                getActivity().finish();
                break;
            case 1203:
                presenter.saveSelectedProductInfos(selectedProducts);
                getActivity().finish();
                break;
            case 1202:
                if (obj == null) return;
                UiPublishProductInfo productInfo = (UiPublishProductInfo) obj;
                // isSelected reflects the markSelection run at the last refresh.
                if (!productInfo.isSelected) {//之前未选择时
                    // An eleventh pick returns early, with no title update and no refresh.
                    if (selectedProducts.size() >= 10) {
                        return;
                    }
                    selectProduct(productInfo);
                } else {
                    deselectProduct(productInfo);
                }
                if (titleView != null) {
                    if (selectedProducts.size() > 0) {
                        // Three picks show "3/10)" in dark text; with no picks the text is cleared
                        // and greyed.
                        titleView.getRightBtn().setText("" + selectedProducts.size() + "/10)");
                        titleView.getRightBtn().setTextColor(0xff444444);
                    } else {
                        titleView.getRightBtn().setText("");
                        titleView.getRightBtn().setTextColor(0xff999999);
                    }
                }
                refreshItems();
                break;
        }
    }
}
