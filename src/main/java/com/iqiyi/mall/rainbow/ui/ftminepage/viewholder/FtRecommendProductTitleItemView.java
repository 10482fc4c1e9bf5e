/*
 * A static header row for the recommended-product list: it only supplies its layout, logs in
 * initView and binds no data.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 3020, spanCount = 1)
public class FtRecommendProductTitleItemView extends BaseRvItemView {

  public FtRecommendProductTitleItemView(BaseUiFragment fragment, ViewGroup container) {
    super(fragment, container);
  }

  @Override
  protected int attachLayoutId() {
    return R.layout.item_recommend_product_title;
  }

  @Override
  protected void initView(Context context, View view) {

    logDebug("initView()");


  }

  /**
   * Left empty because the title layout has no data-dependent content.
   */
  @Override
  protected void setView() {

  }

}
