/*
 * Fills the SKU sheet's header with an image, price, struck-through original price and stock
 * count. bindProductInfo runs on every data change and uses the selected SKU's price and stock
 * when one exists, otherwise the product-wide values. Each bind strips the relative-layout rules
 * it manages from the two price views and adds back only the arrangement it needs. Tapping the
 * image opens an image browser on that one image, and the close button posts message 1101 to the
 * fragment.
 */
package com.iqiyi.mall.rainbow.ui.product.detail;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.base.UiBaseView;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.util.ViewUtils;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.UiProductInfo;
import com.iqiyi.mall.rainbow.beans.product.UiSkuInfo;
import com.iqiyi.mall.rainbow.beans.product.UiSkuValueInfo;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import java.util.ArrayList;

public class ProductSkuTitleView extends UiBaseView {
    private UiImageView skuImageView;
    private ImageView closeButton;
    
    private TextView priceView;
    private TextView originalPriceView;
    private TextView quantityView;

    public ProductSkuTitleView(BaseUiFragment fragment, ViewGroup container) {
        super(fragment, container);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_sku_title;
    }

    @Override
    protected void initView(Context context, View view) {
        skuImageView = view.findViewById(R.id.iv_pic);
        closeButton = view.findViewById(R.id.iv_close);
        priceView = (TextView) view.findViewById(R.id.tv_price);
        originalPriceView = (TextView) view.findViewById(R.id.tv_originalPrice);
        quantityView = (TextView) view.findViewById(R.id.tv_quantity);

        // ORs in the strike-through flag so the original price is drawn crossed out while keeping
        // the paint's other flags.
        originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
    
    /**
     * Starts from the product's main image, and any selected value with a non-blank imageUrl
     * replaces it. The scan does not stop, so the last such value wins: if a selected color and a
     * selected size both have images, the size's is used.
     */
    private String getImage(UiProductInfo productInfo){
        String image = productInfo.mainImage;
        for (int i = 0; i < productInfo.skuPropList.size(); i ++){
            for (int j = 0; j < productInfo.skuPropList.get(i).valueList.size(); j ++){
                UiSkuValueInfo item = productInfo.skuPropList.get(i).valueList.get(j);
                if(item.skuMenuSelected && WeightedStringUtils.isNotBlank(item.imageUrl)){
                    image = item.imageUrl;
                }
            }
        }
        return image;
    }
    
    /**
     * True when the prices form a range. Example: minPrice "10" and maxPrice "20" give true. Equal
     * or blank bounds for both price and original price give false, and a null product gives
     * false.
     */
    private boolean isShowOriginalPriceBelowPrice(UiProductInfo productInfo){
        if(productInfo == null){
            return false;
        }
        return (WeightedStringUtils.isNotBlank(productInfo.minPrice) && WeightedStringUtils.isNotBlank(productInfo.maxPrice)
                && !productInfo.minPrice.equals(productInfo.maxPrice))
                || ((WeightedStringUtils.isNotBlank(productInfo.minOriginalPrice) && WeightedStringUtils.isNotBlank(productInfo.maxOriginalPrice)
                && !productInfo.minOriginalPrice.equals(productInfo.maxOriginalPrice)));
    }
    
    public void bindProductInfo(final UiProductInfo productInfo) {
        if (productInfo != null) {
            final UiSkuInfo selectedSkuInfo = productInfo.selectedSkuInfo;
            final ArrayList images = new ArrayList<>();

            String image = getImage(productInfo);
            images.add(image);
            loadingImage(skuImageView, image);

            RelativeLayout.LayoutParams priceViewParams = (RelativeLayout.LayoutParams) priceView.getLayoutParams();
            // The layout params persist between binds and addRule accumulates, so every managed
            // rule is removed first to avoid mixing the BELOW and RIGHT_OF arrangements.
            priceViewParams.removeRule(RelativeLayout.CENTER_VERTICAL);

            RelativeLayout.LayoutParams originalPriceViewParams = (RelativeLayout.LayoutParams) originalPriceView.getLayoutParams();
            originalPriceViewParams.removeRule(RelativeLayout.RIGHT_OF);
            originalPriceViewParams.removeRule(RelativeLayout.BELOW);
            originalPriceViewParams.removeRule(RelativeLayout.CENTER_VERTICAL);

            // With no SKU selected, the product-wide price is shown; a price range puts the
            // original price under the price, otherwise the two sit side by side, centred
            // vertically.
            if (selectedSkuInfo == null) {
                setText(priceView, productInfo.price);
                setText(originalPriceView, productInfo.originalPrice);
                if(isShowOriginalPriceBelowPrice(productInfo)){
                    originalPriceViewParams.addRule(RelativeLayout.BELOW, priceView.getId());
                }else{
                    originalPriceViewParams.addRule(RelativeLayout.RIGHT_OF, priceView.getId());
                    priceViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    originalPriceViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                }
                
                // Shows stock as "库存" plus the quantity plus "件", e.g. 12 gives "库存12件".
                quantityView.setText("库存" + productInfo.quantity + "件");
            } else {
                setText(priceView, selectedSkuInfo.price);
                setText(originalPriceView, selectedSkuInfo.originalPrice);
                quantityView.setText("库存" + selectedSkuInfo.quantity + "件");
                setText(priceView, productInfo.selectedSkuInfo.price);
                setText(originalPriceView, productInfo.selectedSkuInfo.originalPrice);
                // With a SKU selected, the single price and its original price always sit side by
                // side, centred vertically.
                originalPriceViewParams.addRule(RelativeLayout.RIGHT_OF, priceView.getId());
                priceViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                originalPriceViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }

            // The listener is replaced on each bind and captures the one-image list built above,
            // so the browser opens the image currently shown, at index 0.
            skuImageView.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    ActivityNavigator.browseImages(getActivity(), 0, images, "", ViewUtils.calcuViewInfo(skuImageView));
                }
            });

            closeButton.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    getFragment().obtainMessage(1101);
                }
            });
        }
    }
}
