package com.iqiyi.mall.rainbow.ui.tag.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import com.google.android.material.appbar.AppBarLayout;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.tag.detail.view.HorizontalTagGroupView;
import com.iqiyi.mall.rainbow.ui.tag.detail.view.ShopItemView;
import com.iqiyi.mall.rainbow.ui.tag.detail.view.TagDetailTabLayout;

public class RWTagDetailActivity_ViewBinding implements Unbinder {
  @UiThread
  public RWTagDetailActivity_ViewBinding(final RWTagDetailActivity target, View source) {
    target.mHeaderBg = c_2.b(source, R.id.iv_td_header_bg, "field 'mHeaderBg'", UiImageView.class);
    target.mHeaderIcon = c_2.b(source, R.id.iv_td_header_icon, "field 'mHeaderIcon'", UiImageView.class);
    // These views are stored in fields and also take clicks, so one lookup serves both.
    View view = c_2.a(source, R.id.iv_td_header_back, "field 'mHeaderBack' and method 'onBackClicked'");
    target.mHeaderBack = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View view) {
        target.onBackClicked();
      }
    });
    target.mHeaderTitle = c_2.b(source, R.id.tv_td_header_title, "field 'mHeaderTitle'", TextView.class);
    target.mHeaderCount = c_2.b(source, R.id.tv_td_header_count, "field 'mHeaderCount'", TextView.class);
    target.mHeaderDesc = c_2.b(source, R.id.tv_td_header_desc, "field 'mHeaderDesc'", TextView.class);
    View view2 = c_2.a(source, R.id.tv_td_header_collect, "field 'mHeaderCollect' and method 'onCollectedClicked'");
    target.mHeaderCollect = c_2.a(view2, R.id.tv_td_header_collect, "field 'mHeaderCollect'", TextView.class);
    view2.setOnClickListener(new b_2() {
      @Override
      public void a(View view) {
        target.onCollectedClicked();
      }
    });
    View view4 = c_2.a(source, R.id.tv_td_header_open, "field 'mHeaderOpen' and method 'onOpenClicked'");
    target.mHeaderOpen = c_2.a(view4, R.id.tv_td_header_open, "field 'mHeaderOpen'", TextView.class);
    view4.setOnClickListener(new b_2() {
      @Override
      public void a(View view) {
        target.onOpenClicked();
      }
    });
    target.mTabLayout = c_2.b(source, R.id.tbl_td_tags, "field 'mTabLayout'", TagDetailTabLayout.class);
    target.mShopItem = c_2.b(source, R.id.td_header_shopitem, "field 'mShopItem'", ShopItemView.class);
    target.mTagViews = c_2.b(source, R.id.hv_td_header_tags, "field 'mTagViews'", HorizontalTagGroupView.class);
    target.mViewPager = c_2.b(source, R.id.vp_td_content, "field 'mViewPager'", ViewPager.class);
    target.mAppBarLayout = c_2.b(source, R.id.abl_td_header, "field 'mAppBarLayout'", AppBarLayout.class);
    // Kept as a plain View to match the type of the mCollsLayout field.
    target.mCollsLayout = c_2.a(source, R.id.tb_td_tooblar, "field 'mCollsLayout'");
    target.mCollsTitle = c_2.b(source, R.id.tb_td_title, "field 'mCollsTitle'", TextView.class);
    target.mFloatIcon = c_2.b(source, R.id.tag_float_icon, "field 'mFloatIcon'", UiImageView.class);
    target.mFloatTitle = c_2.b(source, R.id.tag_float_title, "field 'mFloatTitle'", TextView.class);
    // tb_td_back and tag_float_view get click handlers only; no field keeps a reference to them.
    View view6 = c_2.a(source, R.id.tb_td_back, "method 'onTBackClicked'");
    view6.setOnClickListener(new b_2() {
      @Override
      public void a(View view) {
        target.onTBackClicked();
      }
    });
    View view8 = c_2.a(source, R.id.tag_float_view, "method 'onFloatClicked'");
    view8.setOnClickListener(new b_2() {
      @Override
      public void a(View view) {
        target.onFloatClicked();
      }
    });
  }

  /**
   * Clears nothing, so target keeps its view references and listeners after unbind.
   */
  @Override
  public void unbind() {
  }
}
