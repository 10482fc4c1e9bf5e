/*
 * Connects RWTagDetailActivity to its layout: each required view is looked up by id in source,
 * cast to its field type and stored on the activity. Clickable views get debounced listeners that
 * call the activity's handler methods, and unbind does nothing. Each lookup carries a description
 * of its field or method, which the lookup helpers use in the error raised when an id is missing
 * from source.
 */
package com.iqiyi.mall.rainbow.ui.tag.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.tag.detail.view.HorizontalTagGroupView;
import com.iqiyi.mall.rainbow.ui.tag.detail.view.ShopItemView;
import com.iqiyi.mall.rainbow.ui.tag.detail.view.TagDetailTabLayout;

public class RWTagDetailActivity_ViewBinding implements Unbinder {
  @UiThread
  public RWTagDetailActivity_ViewBinding(final RWTagDetailActivity target, View source) {
    // findRequiredViewAsType fails when the id is absent and casts the view to the given class.
    target.mHeaderBg = Utils.findRequiredViewAsType(source, R.id.iv_td_header_bg, "field 'mHeaderBg'", UiImageView.class);
    target.mHeaderIcon = Utils.findRequiredViewAsType(source, R.id.iv_td_header_icon, "field 'mHeaderIcon'", UiImageView.class);
    // The back view is stored as a plain View, so no cast is needed, and it also receives the
    // click listener.
    View view = Utils.findRequiredView(source, R.id.iv_td_header_back, "field 'mHeaderBack' and method 'onBackClicked'");
    target.mHeaderBack = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click from any of its
    // instances is still within the same frame, which stops double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackClicked();
      }
    });
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_td_header_title, "field 'mHeaderTitle'", TextView.class);
    target.mHeaderCount = Utils.findRequiredViewAsType(source, R.id.tv_td_header_count, "field 'mHeaderCount'", TextView.class);
    target.mHeaderDesc = Utils.findRequiredViewAsType(source, R.id.tv_td_header_desc, "field 'mHeaderDesc'", TextView.class);
    View view2 = Utils.findRequiredView(source, R.id.tv_td_header_collect, "field 'mHeaderCollect' and method 'onCollectedClicked'");
    // The view is found once, kept uncast for the listener and cast to TextView for the field.
    target.mHeaderCollect = Utils.castView(view2, R.id.tv_td_header_collect, "field 'mHeaderCollect'", TextView.class);
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCollectedClicked();
      }
    });
    View view4 = Utils.findRequiredView(source, R.id.tv_td_header_open, "field 'mHeaderOpen' and method 'onOpenClicked'");
    target.mHeaderOpen = Utils.castView(view4, R.id.tv_td_header_open, "field 'mHeaderOpen'", TextView.class);
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onOpenClicked();
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tbl_td_tags, "field 'mTabLayout'", TagDetailTabLayout.class);
    target.mShopItem = Utils.findRequiredViewAsType(source, R.id.td_header_shopitem, "field 'mShopItem'", ShopItemView.class);
    target.mTagViews = Utils.findRequiredViewAsType(source, R.id.hv_td_header_tags, "field 'mTagViews'", HorizontalTagGroupView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_td_content, "field 'mViewPager'", ViewPager.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.abl_td_header, "field 'mAppBarLayout'", AppBarLayout.class);
    // The collapsed toolbar is stored as a plain View, matching its field type.
    target.mCollsLayout = Utils.findRequiredView(source, R.id.tb_td_tooblar, "field 'mCollsLayout'");
    target.mCollsTitle = Utils.findRequiredViewAsType(source, R.id.tb_td_title, "field 'mCollsTitle'", TextView.class);
    target.mFloatIcon = Utils.findRequiredViewAsType(source, R.id.tag_float_icon, "field 'mFloatIcon'", UiImageView.class);
    target.mFloatTitle = Utils.findRequiredViewAsType(source, R.id.tag_float_title, "field 'mFloatTitle'", TextView.class);
    // The toolbar back button and floating view are not stored in fields; they only get click
    // listeners.
    View view6 = Utils.findRequiredView(source, R.id.tb_td_back, "method 'onTBackClicked'");
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTBackClicked();
      }
    });
    View view8 = Utils.findRequiredView(source, R.id.tag_float_view, "method 'onFloatClicked'");
    view8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFloatClicked();
      }
    });
  }

  /**
   * Leaves the bound fields and listeners in place.
   */
  @Override
  public void unbind() {
  }
}
