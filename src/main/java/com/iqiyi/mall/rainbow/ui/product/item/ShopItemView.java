/*
 * Shows the shop card on the product detail page: icon, name, product count and an optional
 * flagship or self-run tag, with a click that routes to the shop's target through TargetRouter. It
 * also reports its presence to the owning fragment by posting message 1115 with true in onAttached
 * and with false in onDetached, so the fragment receives the two in pairs. Null data clears the
 * texts and the click.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.UiShopInfo;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 1107, spanCount = 1)
public class ShopItemView extends BaseRvItemView {

    public ShopItemView(BaseUiFragment fragment, ViewGroup group) {
        super(fragment, group);
    }

    private RelativeLayout rl_body;
    private UiImageView imageView;
    private TextView tv_name;
    private TextView tv_count;
    private TextView tv_shopTag;

    @Override
    protected void initView(Context mContext, View view) {
        rl_body = view.findViewById(R.id.rl_body);
        imageView = view.findViewById(R.id.imageView);
        tv_name = view.findViewById(R.id.tv_name);
        tv_count = view.findViewById(R.id.tv_count);
        tv_shopTag = view.findViewById(R.id.tv_shopTag);

        // Caps the name width at the screen width less 204 dp so a long name cannot push the
        // neighbouring views away; on a 1080 px screen at density 3 the cap is 1080 minus 612, or
        // 468 px.
        tv_name.setMaxWidth(getScreenWidth() - dip2px(204f));
    }

    @Override
    public void onAttached() {
        super.onAttached();

        getFragment().obtainMessage(1115, true);
    }

    @Override
    public void onDetached() {
        super.onDetached();

        getFragment().obtainMessage(1115, false);
    }

    @Override
    protected void setView() {

        Object data = getData();
        if (data != null) {

            UiShopInfo shopInfo = (UiShopInfo) data;

            // Loads shopInfo.icon, passing the default shop mipmap as the fallback resource.
            loadingImage(imageView, R.mipmap.ic_product_detail_shop_default, shopInfo.icon);

            setText(tv_name, shopInfo.name);

            // The count label is built only when the base isValid check accepts productCount;
            // otherwise it is blanked so a recycled view shows no earlier count.
            if (isValid(shopInfo.productCount)) {
                tv_count.setText(shopInfo.productCount + "件商品");
            } else {
                tv_count.setText("");
            }

            // Flagship wins over self-run when both flags are set; with neither, the tag is hidden
            // with GONE so it takes no space.
            if (shopInfo.isFlagship) {
                tv_shopTag.setText("旗舰");
                tv_shopTag.setVisibility(View.VISIBLE);
            } else if (shopInfo.isSelfShop) {
                tv_shopTag.setText("自营");
                tv_shopTag.setVisibility(View.VISIBLE);
            } else {
                setVisibility(tv_shopTag, View.GONE);
            }

            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), shopInfo.target);
                }
            });
        } else {
            // Without data the name, count and click are cleared; the icon and tag keep whatever
            // an earlier bind left.
            tv_name.setText("");
            tv_count.setText("");
            getView().setOnClickListener(null);
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_shop;
    }
}
