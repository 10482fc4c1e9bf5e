/*
 * Waterfall card for a product HomeContentItem. It shows a cover, a title, a brand logo, a country
 * and brand line, a formatted sale count and a price, and a tap routes to the product's target.
 * Because it extends the content card base, super.initView sizes the card before this class looks
 * up its views and fixes the cover height. With no data, every text and image is cleared and the
 * click listener is removed, so a recycled card shows nothing from the previous item.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 1021, spanCount = 2)
public class ContentProductItemView extends BaseContentCardView {

    private UiImageView iv_cover;
    private UiImageView iv_brandlogo;
    private TextView tv_contrybrandname;
    private TextView tv_price;
    private TextView tv_title;
    private TextView saleCount;


    public ContentProductItemView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        iv_cover = view.findViewById(R.id.iv_cover);
        iv_brandlogo = view.findViewById(R.id.iv_brand_logo);
        saleCount = view.findViewById(R.id.tv_sale_count);
        tv_contrybrandname = view.findViewById(R.id.tv_coutry_brand_name);
        tv_price = view.findViewById(R.id.tv_price);
        // This id comes from the payment module's R class, not from this module's R.
        tv_title = view.findViewById(com.iqiyi.payment.R.id.tv_title);

        setHeight(iv_cover, 175.0f, 2);

        setNumberTypeface(tv_price);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Posts message 1001 with this card's adapter position to the host fragment every time the
        // card is attached, not once per bind.
        getFragment().obtainMessage(1001, getPosition());
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            final HomeContentItem contentItem = (HomeContentItem) getData();

            // The alias takes priority, and an alias that is null or empty falls back to the
            // title.
            setText(tv_title, TextUtils.isEmpty(contentItem.alias) ? contentItem.title : contentItem.alias);

            // With a country, both country and brand name go into the format string. Without one,
            // only the brand name is shown. With no brand, the text is empty and the logo is
            // cleared.
            String contryBrandName = "";
            if (contentItem.brand != null) {
                if (!TextUtils.isEmpty(contentItem.brand.country)) {
                    contryBrandName = getContext().getString(R.string.product_country_brand, contentItem.brand.country, contentItem.brand.brandName);
                } else {
                    contryBrandName = contentItem.brand.brandName;
                }
                loadingImage(iv_brandlogo, contentItem.brand.icon);
            } else {
                loadingImage(iv_brandlogo, "");
            }
            setText(tv_contrybrandname, contryBrandName);
            // The sale quantity goes through DataUtil.formatNum and the price through
            // StringUtils.coverFenToYuan before each is placed into its format string.
            setText(saleCount, getContext().getString(R.string.content_item_product_sale_count, DataUtil.formatNum(contentItem.saleQuantity)));
            setText(tv_price, getContext().getString(R.string.product_price_format, StringUtils.coverFenToYuan(contentItem.price)));

            // FIT_CENTER scaling keeps the whole thumbnail visible inside the cover's fixed
            // 175-unit height.
            loadingImage(iv_cover, R.color.f5, contentItem.thumbnail, ScalingUtils.ScaleType.FIT_CENTER);

            // The listener is replaced on each bind and captures this bind's item, so a recycled
            // card routes to its current product.
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), contentItem.target);
                }
            });
        } else {
            // These fields are cleared directly with setText rather than through the setText
            // helper used above.
            tv_contrybrandname.setText("");
            tv_price.setText("");
            saleCount.setText("");
            tv_title.setText("");
            loadingImage(iv_cover, "");
            loadingImage(iv_brandlogo, "");
            getView().setOnClickListener(null);
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_product;
    }
}
