/*
 * A product card for the recommendation list, declared with spanCount 2. initView looks up its
 * views and sets the body's width and margins. setView fills the title, brand line, promotion tag,
 * flags, price, cover and sold-out overlay, and sets a click that routes to the product target.
 * When the data is null it blanks all of these instead. onAttached sends message 1001 with the
 * item's position to the fragment.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.FtRecommendProduct;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 3019, spanCount = 2)
public class FtRecommendProductItemView extends BaseRvItemView {

  private UiImageView iv_cover;
  private UiImageView iv_soldout;
  private UiImageView iv_brandlogo;
  private LinearLayout rl_body;
  private TextView tv_contrybrandname;
  private TextView tv_new_user_coupon;
  private TextView tv_price;
  private TextView tv_presale;
  private TextView tv_title;
  private ImageView iv_promotion;
  private RelativeLayout rl_flags;

  public FtRecommendProductItemView(BaseUiFragment fragment, ViewGroup container) {
    super(fragment, container);
  }

  @Override
  protected int attachLayoutId() {
    return R.layout.item_recommend_product;
  }

  @Override
  protected void initView(Context context, View view) {

    logDebug("initView()");

    iv_cover = view.findViewById(R.id.iv_cover);
    iv_soldout = view.findViewById(R.id.iv_soldout);
    rl_body = view.findViewById(R.id.rl_body);

    iv_brandlogo = view.findViewById(R.id.iv_brand_logo);
    tv_contrybrandname = view.findViewById(R.id.tv_coutry_brand_name);
    tv_price = view.findViewById(R.id.tv_price);
    // The title id comes from com.iqiyi.payment.R rather than this module's R.
    tv_title = view.findViewById(com.iqiyi.payment.R.id.tv_title);
    iv_promotion = view.findViewById(R.id.iv_promotion);
    tv_new_user_coupon = view.findViewById(R.id.tv_new_user_coupon);
    tv_presale = view.findViewById(R.id.tv_presale);
    rl_flags = view.findViewById(R.id.rl_flags);

    setWidth(rl_body, 187.0F, 2);

    setTopMargin(view, getUiPx(20.0F));

    setLeftMargin(rl_body, 0.5f, 2);
    setRightMargin(rl_body, 0.5f, 2);

  }

  private void scaleCoverSize() {

    if (iv_cover == null) return;

    getUiPx(175.0F);
    // Cover width is half the screen minus 2 dp, and its height is width times 1.1477778. For
    // example, on a 1080-pixel screen at density 3: (1080 − 6) / 2 = 537 wide, 537 × 1.1477778 ≈
    // 616.35, truncated to 616 high.
    int w = (getScreenWidth() - dip2px(2.0F)) / 2;
    setWidth(iv_cover, w);
    setHeight(iv_cover, (int) (w * 1.1477778F));

    // The sold-out overlay gets a fixed size of 320 that does not depend on screen width.
    setWidth(iv_soldout, (320));
    setHeight(iv_soldout, (320));

  }

  @Override
  public void onAttached() {
    super.onAttached();

    // Posts message 1001 to the fragment with this card's adapter position each time the card is
    // attached.
    getFragment().obtainMessage(1001, Integer.valueOf(getPosition()));
  }

  @Override
  protected void setView() {


    // No data: texts are blanked, the overlays and flags are hidden, the price colour is reset and
    // the click listener is removed, so a reused card shows nothing stale.
    if (getData() == null) {

      tv_contrybrandname.setText("");
      tv_price.setText("");
      tv_title.setText("");
      loadingImage(iv_cover, "");
      iv_soldout.setVisibility(View.GONE);
      iv_promotion.setVisibility(View.GONE);
      rl_flags.setVisibility(View.GONE);
      tv_price.setTextColor(Color.parseColor("#FF777777"));
      getView().setOnClickListener(null);

    } else {

      final FtRecommendProduct product = (FtRecommendProduct) getData();

      // The width allowed for the title is half the screen minus 20 dp (e.g. 540 − 60 = 480 pixels
      // at 1080 px, density 3). The title is passed to getMeasureText with that width and the
      // paint, and its result is what is displayed.
      int width = DeviceUtil.getScreenWidth() / 2 - DeviceUtil.dip2px(20.0F);
      String measureText = StringUtils.getMeasureText(tv_title.getPaint(), width, product.title);

      setText(tv_title, measureText);

      // Both brand names use the format string, and origin alone is shown as is. Otherwise
      // coBrandName is set even if it is empty.
      if (!StringUtils.isEmpty(product.originBrandName) && !StringUtils.isEmpty(product.coBrandName)) {
        setText(tv_contrybrandname, getContext().getString(R.string.product_country_brand, product.originBrandName, product.coBrandName));
      } else if (!StringUtils.isEmpty(product.originBrandName)) {
        tv_contrybrandname.setText(product.originBrandName);
      } else {
        tv_contrybrandname.setText(product.coBrandName);
      }


      // A promotion shows the sale tag and a red price; otherwise the price returns to the same
      // grey used for null data.
      if (product.isPromotion()) {
        iv_promotion.setImageResource(R.drawable.ft_tag_sale_3x);
        iv_promotion.setVisibility(View.VISIBLE);
        tv_price.setTextColor(Color.parseColor("#FFEE4D4D"));
      } else {
        iv_promotion.setVisibility(View.GONE);
        tv_price.setTextColor(Color.parseColor("#FF777777"));

      }


      // The flags container is visible when either flag holds, and each badge inside is then
      // toggled on its own.
      if (product.isNewUser() || product.preSale()) {
        rl_flags.setVisibility(View.VISIBLE);
      } else {
        rl_flags.setVisibility(View.GONE);
      }

      tv_new_user_coupon.setVisibility(product.isNewUser() ? View.VISIBLE : View.GONE);
      tv_presale.setVisibility(product.preSale() ? View.VISIBLE : View.GONE);

      // Integer.parseInt throws NumberFormatException when price is null or not an integer string;
      // the parsed value goes through coverFenToYuan before formatting.
      setText(tv_price, getContext().getString(R.string.product_price_format, StringUtils.coverFenToYuan(Integer.parseInt(product.price))));

      // Cover size is recomputed on every bind, before the image is loaded into it.
      scaleCoverSize();

      loadingImage(iv_cover, product.thumbnail_url);

      if (product.isSoldOut()) {
        iv_soldout.setVisibility(View.VISIBLE);
      } else {
        iv_soldout.setVisibility(View.GONE);
      }


      // The listener captures this bind's product, so taps route to its target until the next
      // setView replaces the listener.
      getView().setOnClickListener(new OnViewClickListener() {
        @Override
        public void onClick() {
          TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), product.target);
        }
      });

    }


  }

}
