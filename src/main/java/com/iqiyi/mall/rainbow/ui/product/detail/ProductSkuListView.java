/*
 * Shows the SKU picker as a bottom sheet: a half-transparent black overlay with a white body
 * starting 252 UI pixels from the top. The body holds a title header, a list and a confirm footer.
 * bindProductInfo turns each SKU property into a group row of value items and appends a buy-count
 * row. Tapping the overlay dismisses the sheet, and confirm posts message 1105 to the fragment.
 */
package com.iqiyi.mall.rainbow.ui.product.detail;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.BaseRvView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.UiProductInfo;
import com.iqiyi.mall.rainbow.beans.product.UiSkuValueInfo;
import com.iqiyi.mall.rainbow.ui.product.item.SkuBuyCountItemView;
import com.iqiyi.mall.rainbow.ui.product.item.SkuTypeListGroupView;
import com.iqiyi.mall.rainbow.ui.product.item.SkuTypeListItemView;

import java.util.ArrayList;

public class ProductSkuListView extends BaseRvView {

    private ProductSkuTitleView titleView;

    public ProductSkuListView(BaseUiFragment fragment, ViewGroup container) {
        super(fragment, container);
    }

    @Override
    public void initView(Context context, View view) {
        super.initView(context, view);
        // 0x80000000 is black at about half alpha, dimming the page behind the sheet.
        getView().setBackgroundColor(0x80000000);
        getBodyView().setBackgroundColor(Color.WHITE);
        ((RelativeLayout.LayoutParams)getBodyView().getLayoutParams()).topMargin = getUiPx(252.0F);
        
        // Inflated straight into the footer; passing true attaches it there.
        View confirmView = LayoutInflater.from(getContext()).inflate(R.layout.item_product_sku_confirm, getFooterView(), true);
        confirmView.findViewById(R.id.tv_confirm).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                getFragment().obtainMessage(1105);
            }
        });

        ((android.widget.RelativeLayout.LayoutParams) getRecyclerView()
                .getLayoutParams()).addRule(RelativeLayout.ABOVE, getFooterView().getId());

        // Setting even a null listener makes the body clickable, so taps inside the body are
        // consumed and never reach the overlay's dismiss listener.
        getBodyView().setOnClickListener(null);
        getView().setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                dismissWithAnimation();
            }
        });
        // The title sits in the list's header view and is shown once here; bindProductInfo later
        // refreshes its data.
        titleView = new ProductSkuTitleView(getFragment(), getRvHeaderView());
        titleView.show();
    }

    /**
     * A null product leaves the list and title unchanged. Otherwise the whole list is rebuilt, so
     * repeated calls replace the rows rather than append to them.
     */
    public void bindProductInfo(UiProductInfo productInfo) {
        if (productInfo == null) {
            return;
        }
        ArrayList<BaseRvItemInfo> dataList = new ArrayList<>();
        
        // Example: properties "color" with 2 values and "size" with 3 give 2 group rows plus the
        // buy-count row, 3 rows in all.
        for (int i = 0; i < productInfo.skuPropList.size(); i++) {
            ArrayList valueItems = new ArrayList<>();
            for (int j = 0; j < productInfo.skuPropList.get(i).valueList.size(); j++) {
                UiSkuValueInfo item = (UiSkuValueInfo) productInfo.skuPropList.get(i).valueList.get(j).clone();
                valueItems.add(new BaseRvItemInfo(item, SkuTypeListItemView.class));
            }
            
            dataList.add(new BaseRvItemInfo(productInfo.skuPropList.get(i).name, valueItems, SkuTypeListGroupView.class));
        }
        // The buy-count row always comes last and is backed by the whole product info.
        dataList.add(new BaseRvItemInfo(productInfo, SkuBuyCountItemView.class));

        setData(dataList);
        
        titleView.bindProductInfo(productInfo);
    }
}
