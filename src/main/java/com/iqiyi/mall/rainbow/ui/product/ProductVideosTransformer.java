/*
 * Gives banner pages a scale-and-fade transition: the centred page shrinks toward 0.85 as it moves
 * away and shifts sideways, neighbours stay at 0.85 and fade out, and pages beyond two positions
 * are hidden.
 */
package com.iqiyi.mall.rainbow.ui.product;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.iqiyi.mall.common.util.LogUtils;

/**
 * 商品Banner的层切效果
 */

public class ProductVideosTransformer implements ViewPager.PageTransformer {

  @Override
  public void transformPage(View page, float position) {
    LogUtils.d("ProductVideosTransformer","position = "+position);
    float w = page.getWidth();
    float sc = Math.abs(position);
    // At position 0.5: scale = 0.25 × 0.15 = 0.0375, so the page is drawn at 0.9625.
    float scale = sc * sc * (1 - 0.85f);

    page.setAlpha(1.0f);

    if(sc>2){
      page.setAlpha(0);
    }else if(sc>=1){
      page.setScaleX(0.85f);
      page.setScaleY(0.85f);
      // Alpha falls from 1 at |position| = 1 to 0.5 at 1.5 and 0 at 2.
      page.setAlpha(Math.abs(2-sc));
      page.setTranslationX(-position * 0.232f * w);
    }else {
      page.setScaleX(1 - scale);
      page.setScaleY(1 - scale);
      page.setTranslationX(-position * 0.232f * w);
    }


  }
}
