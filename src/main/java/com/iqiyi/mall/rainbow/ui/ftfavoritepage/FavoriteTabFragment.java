/*
 * Hosts the two favourite lists as swipeable tabs along the top, with products at index 0 and
 * content at index 1. The tab that opens first comes from the activity's intent, and
 * refreshTabData refreshes only the tab currently showing.
 */
package com.iqiyi.mall.rainbow.ui.ftfavoritepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.base.BaseUiTabFragment;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.ftfavoritepage.tab.FavoriteTabView;

import java.util.ArrayList;

public class FavoriteTabFragment extends BaseUiTabFragment {

  @Override
  protected void attachFragments(ArrayList<BaseUiFragment> list) {
    // The order added here sets the tab indices that getDefaultSelectd and refreshTabData rely on.
    list.add(FavoriteProductFragment.newInstance());
    list.add(FavoriteContentFragment.newInstance());
    LogUtils.i("attachFragments, onResponse = " + list.size());
  }

  @Override
  protected BaseUiTabFragment.TabStyle getTabStyle() {
    return TabStyle.TOP;
  }

  @Override
  protected Class getTabViewClass() {
    return FavoriteTabView.class;
  }

  @Override
  protected int getDefaultSelectd() {

    int selectIndex = 0;

    // The index is read from the "param" bundle of the intent. Bundle.getInt returns 0 when the
    // key is missing, so products opens by default, and a value of 1 opens content.
    Intent intent = getActivity().getIntent();
    Bundle bundle = null;
    if (intent != null && (bundle = intent.getBundleExtra("param")) != null) {
      selectIndex = bundle.getInt("KEY_FT_FAVOR_ACTIVITY_DEFAULT_TAB");
    }

    return selectIndex;
  }

  @Override
  protected void initVewPager() {
    super.initVewPager();

    viewPager.enableScroll(true);
    viewPager.enableSlide(true);

    // The tab view is tied to the pager only after super has created it, so the tab strip follows
    // page changes.
    if (this.tabView instanceof FavoriteTabView) {
      ((FavoriteTabView) this.tabView).setViewPager(viewPager);
      ((FavoriteTabView) this.tabView).notifyDataSetChanged(false);
    }
  }

  @Override
  protected String tag() {
    return "FtFavoriteFragment";
  }

  @Override
  protected void initView(View rootView) {
    super.initView(rootView);

    setBackgroundColor(R.color.white);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }


  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    viewPager.getCurrentItem();
  }

  @Override
  public void refreshTabData() {

    // Nothing is refreshed when the fragment is not valid.
    if (!isFragmentValid()) {
      return;
    }

    // The cast requires each tab fragment to be a BaseRvFragment.
    int index = viewPager.getCurrentItem();
    ((BaseRvFragment) fragments.get(index)).refreshContent();

  }

  @Override
  public void onDetach() {
    super.onDetach();
  }
}
