/*
 * Gives pager pages a scaled, overlapping look: the centred page is full size, neighbours shrink
 * to 0.85 and slide toward the centre, and pages two or more positions away fade out.
 */
package com.iqiyi.mall.rainbow.ui.product;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.mall.common.util.LogUtils;

public class VideoPageTransformer
            implements ViewPager.PageTransformer
    {
        private static final String TAG = "ProductVideosTransformer";
        @Override
        public void transformPage(View page, float position)
        {
            LogUtils.d(TAG, "position = " + position);
            // Each position step shifts a page back by 23.2% of its width, and OFFSET_Y is the
            // 0.15 of scale lost at one step away.
            float OFFSET_X = 0.232f;
            float OFFSET_Y = 1.0f - 0.85f;
            float width = page.getWidth();
            float f = Math.abs(position);

            page.setAlpha(1);
            if(f > 2.0f){
                // Beyond two positions only alpha is set; scale and translation keep their last
                // values.
                page.setAlpha(0);
            }else if (f >= 1.0f) {
                page.setScaleX(0.85f);
                page.setScaleY(0.85f);
                // Fades linearly: |position| 1 gives alpha 1, 1.5 gives 0.5, 2 gives 0.
                page.setAlpha(Math.abs(f - 2.0f));
                page.setTranslationX(- position * OFFSET_X * width);
            } else {
                // Scale falls with the square of position, reaching 0.85 at |position| 1 to join
                // the branch above. Example: position 0.5 gives 1 - 0.25 × 0.15 = 0.9625, and
                // translation is -0.116 × width.
                page.setScaleX(1.0f -  Math.abs(position * position) * OFFSET_Y);
                page.setScaleY(1.0f -  Math.abs(position * position) * OFFSET_Y);
                page.setTranslationX(- position * OFFSET_X * width);
            }
        }
    }
