/*
 * Binds an ArticleBean.ProductsBean into a product card showing the thumbnail, title, formatted
 * price and an optional sold count. A tap hands product.target to TargetRouter. The card's width
 * and margins depend on how many items the list holds and where this one sits, and they are set
 * again on every bind because rows are recycled. Null data blanks the card and removes its click
 * listener.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.article.ArticleBean;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 0x4b2)
public class ProductItemView extends BaseRvItemView {

    private RelativeLayout rl_body;
    private UiImageView imageView;
    private TextView tv_title;
    private TextView tv_sale;
    private TextView tv_price;
    private ImageView iv_shoppingCart;

    public ProductItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_article_product;
    }

    @Override
    protected void initView(Context context, View itemView) {
        rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        imageView = (UiImageView) findViewById(R.id.imageView);
        // This id comes from another module's R class, so the layout must contain a view with that
        // id.
        tv_title = (TextView) findViewById(com.iqiyi.payment.R.id.tv_title);
        tv_sale = (TextView) findViewById(R.id.tv_sale);
        tv_price = (TextView) findViewById(R.id.tv_price);
        iv_shoppingCart = (ImageView) findViewById(R.id.iv_shoppingCart);

        // Hidden from the start; setView shows it only for a positive salesQuantity.
        tv_sale.setVisibility(View.GONE);
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            final ArticleBean.ProductsBean product = (ArticleBean.ProductsBean) getData();
            loadingImage(imageView, product.thumbnail);
            setText(tv_title, product.title);
            setText(tv_price, DataUtil.formatPrice(product.price));
            // salesQuantity is a string. "12" shows "已售12", while "0" hides the label.
            if (DataUtil.parseInt(product.salesQuantity) > 0) {
                tv_sale.setVisibility(View.VISIBLE);
                setText(tv_sale, "已售" + product.salesQuantity);
            } else {
                tv_sale.setVisibility(View.GONE);
            }
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), product.target);
                }
            });
            // With one item the card fills the screen less 40 dip and has a 20 dip left margin,
            // leaving 20 dip on each side. For example, a 1080 px screen at 3x density gives 1080
            // - 120 = 960 px. With several items each card is getUiPx(228.0F) wide, only position
            // 0 gets the 20 dip left margin, and every card gets a 12 dip right margin. The
            // single-item branch sets no right margin.
            if (getItemCounts() == 1) {
                setLeftMargin(rl_body, dip2px(20.0F));
                setWidth(rl_body, getScreenWidth() - dip2px(40.0F));
            } else {
                setWidth(rl_body, getUiPx(228.0F));
                if (getPosition() == 0) {
                    setLeftMargin(rl_body, dip2px(20.0F));
                } else {
                    setLeftMargin(rl_body, dip2px(0.0F));
                }
                setRightMargin(rl_body, dip2px(12.0F));
            }

        } else {
            // Blanks every field so a recycled card shows nothing stale and no longer navigates.
            loadingImage(imageView, "");
            setText(tv_title, "");
            setText(tv_price, "");
            tv_sale.setVisibility(View.GONE);
            getView().setOnClickListener(null);
        }
    }
}
