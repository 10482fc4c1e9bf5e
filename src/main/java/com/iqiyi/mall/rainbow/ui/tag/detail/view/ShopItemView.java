/*
 * Renders one shop card with logo, name, product count and a badge, and routes to the shop's
 * target when tapped. Each constructor inflates item_tagd_shop into this FrameLayout and binds the
 * child views, so the fields are ready before setView runs. setView hides the card for a null
 * shop; otherwise it loads the logo through a newly built Fresco hierarchy and fills each text,
 * clearing it when the source string is blank.
 */
package com.iqiyi.mall.rainbow.ui.tag.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.tag.bean.BWTagDetailBean;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.util.TargetRouter;

public class ShopItemView extends FrameLayout {

    private UiImageView logoView;
    private TextView nameView;
    private TextView shopTagView;
    private TextView countView;
    public ShopItemView(@NonNull Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Passing this as the root attaches the layout as a child, so the returned view is this
        // card and bindViews searches it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_tagd_shop, this);
        bindViews(itemView);
    }

    public void setView(BWTagDetailBean.ShipShop shop) {
        if (shop != null) {
            setVisibility(VISIBLE);
            // The default shop image serves as both placeholder and failure image, cropped to the
            // centre.
            loadImage(logoView, R.mipmap.ic_product_detail_shop_default, shop.logo, ScalingUtils.ScaleType.CENTER_CROP);
            setTextOrEmpty(nameView, shop.shopName);
            // A blank count clears the text, so a reused card shows no stale count; itemNum "35"
            // shows "35件商品" (35 items).
            if (WeightedStringUtils.isNotBlank(shop.itemNum)) {
                countView.setText( shop.itemNum + "件商品");
            } else {
                countView.setText( "");
            }

            // The badge always reads "旗舰" (flagship) and is made visible whatever the shop data
            // holds.
            shopTagView.setText("旗舰");
            shopTagView.setVisibility(VISIBLE);
            // The listener captures this shop, and each setView call replaces it.
            setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getContext(), shop.target);
                }
            });
        } else {
            setVisibility(GONE);
        }

    }

    public ShopItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    protected void bindViews(View view) {
        RelativeLayout mRlBody = view.findViewById(R.id.rl_body);
        logoView = view.findViewById(R.id.imageView);
        nameView = view.findViewById(R.id.tv_name);

        countView = view.findViewById(R.id.tv_count);
        shopTagView = view.findViewById(R.id.tv_shopTag);

        // The name is capped at the screen width minus dip2px(204); if that returns 612 on a
        // 1080px screen, the cap is 468px.
        nameView.setMaxWidth(DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(204));
    }

    public ShopItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * A null view is skipped; a blank string sets empty text instead of leaving the old value.
     */
    protected void setTextOrEmpty(TextView view, String str) {
        if (view != null) {
            if (WeightedStringUtils.isNotBlank(str)){
                view.setText(str);
            }else {
                view.setText("");
            }

        }
    }

    /**
     * A new hierarchy is built on each call with a 100ms fade, the given image as placeholder and
     * failure, and one scale type for both; the view's current rounding params are carried over so
     * rounding survives the swap.
     */
    protected void loadImage(SimpleDraweeView view, int RID, String url, ScalingUtils.ScaleType mScaleType) {
        if (getContext() != null && view != null) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
                    .setFadeDuration(100)
                    .setPlaceholderImage(RID)
                    .setFailureImage(RID)
                    .setPlaceholderImageScaleType(mScaleType)
                    .setActualImageScaleType(mScaleType)
                    .setRoundingParams(view.getHierarchy().getRoundingParams())
                    .build();
            view.setHierarchy(hierarchy);
            // The URL load starts only after the new hierarchy is in place.
            view.setImageURI(url);
        }
    }
}
