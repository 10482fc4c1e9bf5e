/*
 * Shows a favourited product card in a two-span grid (RvItem 1504): cover, sold-out overlay,
 * fitted title, brand line, price, promotion tag, and new-user and presale flags. initView sets
 * the body and cover sizes once. setView fills the card from a Favourites item and resizes the
 * cover from the screen width on every bind. Two helpers apply the result of a favourite request:
 * on success they flip the flags and adjust the count by one, and on failure they restore the icon
 * and show a toast. Both stop the like animation and enable the like control again.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Favourites;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 1504, spanCount = 2)
public  class FavorProductItemView extends BaseRvItemView {


    private UiImageView iv_cover;
    private UiImageView iv_soldout;
    private RelativeLayout rl_body;
    private UiImageView iv_brandlogo;
    private TextView tv_likedCount;
    private TextView tv_contrybrandname;
    private TextView tv_price;
    private TextView tv_title;
    private ImageView iv_liked;
    private AnimationDrawable animationDrawable;

    private RelativeLayout rl_like;
    private ImageView iv_promotion;
    private TextView tv_new_user_coupon;
    private TextView tv_presale;
    private RelativeLayout rl_flags;

    public FavorProductItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);

    }

    private void scaleCoverSize() {
        if(iv_cover == null){
            return;
        }
        int cardPadding = 175;
        cardPadding = getUiPx((float) cardPadding);
        // Example: a 1080 px screen where dip2px(2.0f) is 6 gives (1080 - 6) / 2 = 537 px wide and
        // 537 × 1.1477778 ≈ 616 px high after truncation.
        int cover_width = (getScreenWidth() - dip2px(2.0f))/2;
        int cover_height = (int)((float)cover_width * 1.1477778f);
        setWidth(iv_cover,cover_width);
        setHeight(iv_cover,cover_height);
        setWidth(iv_soldout,320);
        setHeight(iv_soldout,320);

    }

    /**
     * The data is left untouched, so the icon goes back to the current favourite state.
     */
    private void updateFavouriteFailedState() {
        rl_like.setEnabled(true);
        // The animation is stopped and dropped only if it is still running.
        if ((animationDrawable != null) && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        Favourites data = (Favourites) getData();
        iv_liked.setImageResource(
                data.isFavourite() ? R.mipmap.rbw_sp_sc3x : R.mipmap.rbw_sp_scqx3x);

        // A still-favourite item means a removal failed, so the removal-failure toast is shown;
        // otherwise the add-failure toast is shown.
        if (data.isFavourite()) {
            showToast("取消收藏失败");
        } else {
            showToast("收藏失败");
        }

    }

    /**
     * getFavouriteCount must parse as an int or parseInt throws; for example, "9" becomes "10"
     * after a favourite and "8" after a removal.
     */
    private void updateFavouriteSuccessState(boolean isFavourite) {
        final Favourites data = (Favourites) getData();
        if (isFavourite) {
            data.setFavourite("1");
            data.setLiked("1");
            data.setFavouriteCount(String.format("%d", Integer.parseInt(data.getFavouriteCount()) + 1));
        } else {
            data.setFavourite("0");
            data.setLiked("0");
            data.setFavouriteCount(String.format("%d", Integer.parseInt(data.getFavouriteCount()) - 1));
        }

        rl_like.setEnabled(true);
        if ((animationDrawable != null) && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        // The icon and count are refreshed from the data just written, so they match the new
        // state.
        iv_liked.setImageResource(data.isFavourite() ? R.mipmap.rbw_sp_sc3x : R.mipmap.rbw_sp_scqx3x);
        setText(tv_likedCount, DataUtil.formatNum(data.getFavouriteCount()));
    }

    @Override
    protected void initView(final Context context, final View view) {
        logDebug("initView()");
        iv_cover = (UiImageView) view.findViewById(R.id.iv_cover);
        iv_soldout = (UiImageView)view.findViewById(R.id.iv_soldout) ;
        rl_body  = (RelativeLayout) view.findViewById(R.id.rl_body) ;
        iv_brandlogo =  (UiImageView)view.findViewById(R.id.iv_brand_logo) ;
        tv_likedCount = (TextView)view.findViewById(R.id.tv_likedCount) ;
        tv_contrybrandname = (TextView)view.findViewById(R.id.tv_coutry_brand_name) ;
        tv_price = (TextView)view.findViewById(R.id.tv_price) ;
        tv_title = (TextView)view.findViewById(com.iqiyi.payment.R.id.tv_title) ;
        iv_liked = (ImageView)view.findViewById(R.id.iv_liked) ;
        rl_like = (RelativeLayout)view.findViewById(R.id.rl_like) ;
        iv_promotion = (ImageView)view.findViewById(R.id.iv_promotion) ;
        tv_new_user_coupon = (TextView)view.findViewById(R.id.tv_new_user_coupon) ;
        tv_presale = (TextView)view.findViewById(R.id.tv_presale) ;
        rl_flags = (RelativeLayout)view.findViewById(R.id.rl_flags) ;

        setWidth(rl_body, 187.0f, 2);

        int topMargin = 20;
        topMargin = getUiPx((float) topMargin);
        setTopMargin(view, topMargin);
        setLeftMargin(rl_body,0.5f,2);
        setRightMargin(rl_body,0.5f,2);
        setHeight(iv_cover,175.0f,2) ;
        setHeight(iv_soldout,175.0f,2) ;

    }

    @Override
    public void onAttached() {
        super.onAttached();
        getFragment().obtainMessage(1001, getPosition());

    }

    @Override
    protected void setView() {
        if(getData() != null){
            final Favourites favourite = (Favourites)getData();

            // The title is measured with the title's own paint against half the screen width minus
            // 20 dp, which is one grid column less its padding.
            int contentWidth = DeviceUtil.getScreenWidth() / 2 - DeviceUtil.dip2px(20.0f);
            String contentStr = StringUtils.getMeasureText(tv_title.getPaint(), contentWidth, favourite.getTitle());
            setText(tv_title,contentStr);


            // Both names use the combined format string, a brand name alone is shown as is, and
            // otherwise the co-brand name is written, even if it is empty.
            if (!StringUtils.isEmpty(favourite.getBrandName())
                    && !StringUtils.isEmpty(favourite.getCoBrandName())) {
                setText(tv_contrybrandname, getContext().getString(
                        R.string.product_country_brand, favourite.getBrandName(),
                        favourite.getCoBrandName()));
            } else if (!StringUtils.isEmpty(favourite.getBrandName())) {
                tv_contrybrandname.setText(favourite.getBrandName());
            } else {
                tv_contrybrandname.setText(favourite.getCoBrandName());
            }

            if (favourite.isPromotion()) {
                iv_promotion.setImageResource(R.drawable.ft_tag_sale_3x);
                iv_promotion.setVisibility(View.VISIBLE);
                // The else branch resets the colour and hides the tag, so a recycled card does not
                // keep the promotion look.
                tv_price.setTextColor(Color.parseColor("#FFEE4D4D"));
            } else {
                iv_promotion.setVisibility(View.GONE);
                tv_price.setTextColor(Color.parseColor("#FF777777"));
            }


            // The flag strip is shown when either flag applies, and each flag inside it is then
            // shown or hidden on its own.
            rl_flags.setVisibility((favourite.isNewUser() || favourite.preSale()) ? View.VISIBLE : View.GONE);
            tv_new_user_coupon.setVisibility(favourite.isNewUser() ? View.VISIBLE : View.GONE);

            tv_presale.setVisibility(favourite.preSale() ? View.VISIBLE : View.GONE);

            // The price must be an integer string or parseInt throws; it is converted by
            // coverFenToYuan and put into the price format string.
            setText(tv_price, getContext().getString(R.string.product_price_format,
                    StringUtils.coverFenToYuan(Integer.parseInt(favourite.getPrice()))));

            // The cover is resized before the image load is issued, on every bind.
            scaleCoverSize();

            loadingImage(iv_cover, favourite.getIcon());

            if (favourite.isSoldOut()) {
                iv_soldout.setVisibility(View.VISIBLE);
            } else {
                iv_soldout.setVisibility(View.GONE);
            }

            // The tap uses the item captured in this bind to route to its target.
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    //点击事件
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), favourite.getTarget());
                }
            });

        }else{
            // With no data, the texts, cover, badges and price colour are reset and both click
            // listeners removed, so nothing stale stays shown or tappable.
            tv_contrybrandname.setText("");
            tv_price.setText("");
            tv_title.setText("");
            loadingImage(iv_cover, "");
            iv_soldout.setVisibility(View.GONE);
            iv_promotion.setVisibility(View.GONE);
            rl_flags.setVisibility(View.GONE);
            tv_price.setTextColor(Color.parseColor("#FF777777"));
            getView().setOnClickListener(null);
            rl_like.setOnClickListener(null);
        }

    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_favor_product;
    }
}
