/*
 * Loads a URL into a SimpleDraweeView through FrescoUtil after giving the view a new hierarchy.
 * The hierarchy has a 100 ms fade, the f5 color as both placeholder and failure image, and one
 * scale type for the placeholder and the real image. The view's current rounding params are copied
 * over so its corner setting survives the hierarchy swap.
 */
package com.iqiyi.mall.rainbow.util;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.rainbow.R;

public class FrescoImageLoader {
    public static void loadImage(SimpleDraweeView view, String url, ScalingUtils.ScaleType scaleType) {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(MallBaseApplication.getInstance().getResources())
                .setFadeDuration(100)
                .setPlaceholderImage(R.color.f5)
                .setFailureImage(R.color.f5)
                .setPlaceholderImageScaleType(scaleType)
                .setActualImageScaleType(scaleType)
                // 设置圆角
                .setRoundingParams(view.getHierarchy().getRoundingParams())
                .build();

        FrescoUtil.loadingImage(view, hierarchy, url);
    }
}
