/*
 * Drives the product page's bottom bar: a cart shortcut with a count badge, a service icon, add
 * and buy buttons, and a status text that replaces the buttons when the item cannot be bought. The
 * cart opens the shopping cart screen, and the other taps are sent to the hosting fragment as
 * message codes. setProductInfo stores the product and recomputes which buttons or status text
 * show from its online, stock and flash-sale fields. setBuyCount updates the badge separately.
 */
package com.iqiyi.mall.rainbow.ui.product.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.base.UiBaseView;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.UiProductInfo;
import com.iqiyi.mall.rainbow.beans.product.UiSkuInfo;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

public class ProductBottomView extends UiBaseView {

    private RelativeLayout cartView;
    private RelativeLayout cartCountView;
    private TextView cartCountText;
    private TextView addButton;
    private TextView buyButton;
    private TextView offlineText;
    private ImageView serviceIcon;

    private UiProductInfo productInfo;
    /**
     * At its default 0, the call at the end of initView hides the badge until setBuyCount gets a
     * positive count.
     */
    private int cartCount;

    public ProductBottomView(BaseUiFragment fragment, ViewGroup rootView) {
        super(fragment, rootView);
    }

    @Override
    public void initView(Context context, View view) {
        cartView = view.findViewById(R.id.rl_trolley);
        cartCountView = view.findViewById(R.id.rl_trolleyCount);
        addButton = view.findViewById(R.id.tv_add);
        buyButton = view.findViewById(R.id.tv_buy);
        offlineText = view.findViewById(R.id.tv_offline);
        cartCountText = view.findViewById(R.id.tv_trolleyCount);
        UiImageView cartCountIcon = view.findViewById(R.id.iv_trolleyCount);
        serviceIcon = view.findViewById(R.id.iv_service);

        // The add button takes half of the 375-unit design width after 120 dp is reserved.
        addButton.getLayoutParams().width = (getUiPx(375f) - dip2px(120)) / 2;

        cartView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                ActivityNavigator.openShoppingCart(context);
            }
        });
        addButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                // The fragment receives code 1104 for add, 1107 for buy and 1112 for the service
                // icon.
                getFragment().obtainMessage(1104);
            }
        });
        buyButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                getFragment().obtainMessage(1107);
            }
        });
        serviceIcon.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                getFragment().obtainMessage(1112);
            }
        });
        // Applies the stored count once the badge views exist, since setBuyCount depends on them.
        setBuyCount(cartCount);
    }

    @Override
    public void updateView() {
        // Nothing is shown or changed until setProductInfo supplies a product.
        if (productInfo == null) {
            return;
        }

        int quantity = productInfo.quantity;
        UiSkuInfo selectedSkuInfo = productInfo.selectedSkuInfo;
        // A selected SKU's stock takes the place of the product-level quantity.
        if (selectedSkuInfo != null) {
            quantity = selectedSkuInfo.quantity;
        }

        if (productInfo.onLine) {
            // A flash sale counts as running only if it has started and its end time is positive.
            boolean seckillGoing = productInfo.isSeckill && productInfo.isSeckillStarted && productInfo.seckillEndTime > 0;
            if (quantity <= 0 || (seckillGoing && !productInfo.hasSeckillQuantity)) {
                // Out of stock before a flash sale starts shows "will start". A running sale with
                // no sale stock, or out of stock during a running sale, shows the sale sold-out
                // text. Any other case shows the plain sold-out text.
                if (quantity <= 0 && productInfo.isSeckill && !productInfo.isSeckillStarted) {
                    offlineText.setText(R.string.product_detail_seckill_will_start);
                } else if (seckillGoing) {
                    offlineText.setText(R.string.product_detail_seckill_sell_out);
                } else {
                    offlineText.setText(R.string.product_detail_sell_out);
                }

                offlineText.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
            } else {
                // Same condition as seckillGoing: during a running sale only the buy button shows,
                // with the sale label.
                boolean seckillChildShow = productInfo.isSeckill && productInfo.isSeckillStarted && productInfo.seckillEndTime > 0;
                addButton.setVisibility(seckillChildShow ? View.GONE : View.VISIBLE);
                buyButton.setText(seckillChildShow ? R.string.product_detail_seckill_buy : R.string.product_detail_buy);
                buyButton.setVisibility(View.VISIBLE);// 秒杀期间显示抢购
                offlineText.setVisibility(View.GONE);
            }
        } else {
            // 商品下架
            addButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            offlineText.setText(R.string.product_detail_offline);
            offlineText.setVisibility(View.VISIBLE);
        }
    }

    public void setProductInfo(UiProductInfo productInfo) {
        this.productInfo = productInfo;
        updateView();
    }

    public void setBuyCount(int buyCount) {
        if (buyCount > 0) {
            cartCountView.setVisibility(View.VISIBLE);
            // The badge widens from 14 dp to 25 dp once the count reaches two digits.
            if (buyCount < 10) {
                cartCountView.getLayoutParams().width = dip2px(14);
            } else {
                cartCountView.getLayoutParams().width = dip2px(25);
            }

            // Counts of 99 and above show "99+", so 98 shows "98" and 99 shows "99+".
            if (buyCount < 99) {
                cartCountText.setText("" + buyCount);
            } else {
                cartCountText.setText("99+");
            }
        } else {
            cartCountView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.view_product_detail_bottom;
    }

    @Override
    protected String tag() {
        return null;
    }
}
