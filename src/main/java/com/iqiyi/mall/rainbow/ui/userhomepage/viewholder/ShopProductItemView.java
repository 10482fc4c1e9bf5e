/*
 * Renders one shop product cell in a two-column recycler list. initView looks up the child views
 * once and sizes the body and cover, then setView fills them from the ShopBean.Product held as
 * item data, or blanks them when there is none. Tapping the cell hands the product's target to
 * TargetRouter, and each attach sends message 1001 with the item's position to the owning
 * fragment.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.ShopBean;
import com.iqiyi.mall.rainbow.util.TargetRouter;

/**
 * The annotation registers this view under item id 1510 with spanCount 2; the width, margin and
 * height helpers in initView receive the same 2.
 */
@RvItem(id = 1510, spanCount = 2)
public class ShopProductItemView extends BaseRvItemView {

    private UiImageView iv_cover;
    private RelativeLayout rl_body;
    private UiImageView iv_brandlogo;
    private TextView tv_contrybrandname;
    private TextView tv_price;
    private TextView tv_sale_count;
    private TextView tv_title;
    private AnimationDrawable animationDrawable;
    private RelativeLayout rl_like;

    public ShopProductItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }
    @Override
    protected int attachLayoutId() {
        return R.layout.item_shop_product;
    }

    @Override
    protected void initView(Context context, View root) {
        logDebug("initView()");
        iv_cover = root.findViewById(R.id.iv_cover);
        rl_body = root.findViewById(R.id.rl_body);
        iv_brandlogo = root.findViewById(R.id.iv_brand_logo);
        tv_contrybrandname = root.findViewById(R.id.tv_coutry_brand_name);
        tv_price = root.findViewById(R.id.tv_price);
        tv_sale_count = root.findViewById(R.id.tv_sale_count);
        tv_title = root.findViewById(R.id.tv_title);
        rl_like = root.findViewById(R.id.rl_like);
        // Sizing is applied here, once per inflated view, rather than in setView, so recycled
        // cells keep it without recomputing.
        setWidth(rl_body, 175f, 2);
        setMargins(rl_body,2.5f,2);
        setHeight(iv_cover, 165f, 2);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Each call sends the current position, so scrolling a cell away and back can deliver the
        // same position to the fragment more than once.
        getFragment().obtainMessage(1001, getPosition());
    }

    @Override
    protected void setView() {
        // The cast below requires the item data to be a ShopBean.Product; any other type fails
        // with ClassCastException.
        if (getData() != null) {
            ShopBean.Product product = (ShopBean.Product) getData();

            setText(tv_title, product.getTitle());

            if(product.getBrand()!=null){
                // Shows "country + brand" only when both are non-empty, otherwise whichever one
                // exists; with no brand object, the country/brand text and logo are cleared.
                if(!StringUtils.isEmpty(product.getBrand().getCountry())&&!StringUtils.isEmpty(product.getBrand().getBrandName())){
                    setText(tv_contrybrandname, getContext().getString(R.string.product_country_brand,product.getBrand().getCountry(),product.getBrand().getBrandName()));
                }else if (!StringUtils.isEmpty(product.getBrand().getCountry())) {
                    tv_contrybrandname.setText(product.getBrand().getCountry());
                }else{
                    tv_contrybrandname.setText(product.getBrand().getBrandName());
                }
            }else{
                tv_contrybrandname.setText("");
            }
            // The price string must parse as an int: a null, empty or decimal price throws
            // NumberFormatException here, before the images, click handler and sale count are set.
            // For price "1990" the int 1990 goes to coverFenToYuan and its result is formatted
            // with product_price_format.
            setText(tv_price, getContext().getString(R.string.product_price_format,StringUtils.coverFenToYuan(Integer.parseInt(product.getPrice()))));
            loadingImage(iv_cover, product.getThumbnail());
            if(product.getBrand()!=null&&!StringUtils.isEmpty(product.getBrand().getIcon())){
                loadingImage(iv_brandlogo, product.getBrand().getIcon());
            }else{
                // Loading an empty URL for the logo replaces whatever image a recycled cell showed
                // before.
                loadingImage(iv_brandlogo, "");
            }
            // The listener captures this product, so it is replaced on each bind to keep taps in
            // step with the data currently shown.
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(),product.getTarget());
                }
            });
            tv_sale_count.setText("已售"+product.getSaleQuantity());

        } else {
            // With no data the texts, images and click handlers are reset so a recycled cell does
            // not show the previous product.
            tv_contrybrandname.setText("");
            tv_price.setText("");
            tv_title.setText("");
            loadingImage(iv_cover, "");
            loadingImage(iv_brandlogo, "");
            getView().setOnClickListener(null);
            rl_like.setOnClickListener(null);
        }

    }


}
