/*
 * Opens through the router path declared below and hosts the favourites tab fragment as its only
 * content, with the screen title set to "收藏", meaning favourites.
 */
package com.iqiyi.mall.rainbow.ui.ftfavoritepage;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.BaseUiActivity;
import com.iqiyi.mall.common.base.BaseUiFragment;

@Route(path = "/app/FT_ACTIVITY_FAVORITE")
public class FtFavoriteActivity extends BaseUiActivity {

  /**
   * The fragment is created together with the activity, and the same instance is returned each
   * time attachFragment is called.
   */
  private final FavoriteTabFragment tabFragment = new FavoriteTabFragment();

  @Override
  protected BaseUiFragment attachFragment() {
    return tabFragment;
  }

  @Override
  public void initParams() {
    Bundle bundle = getIntent().getBundleExtra("param");
    if (bundle != null) {
      bundle.getString("key_rainbower_id");
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // The title is set after super.onCreate has finished.
    setTitle("收藏");

  }

}
