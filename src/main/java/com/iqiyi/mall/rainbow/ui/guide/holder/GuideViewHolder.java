/*
 * Shows one guide page by loading the drawable id carried in a BannerItem into a Fresco
 * SimpleDraweeView through FrescoUtil.
 */
package com.iqiyi.mall.rainbow.ui.guide.holder;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.common.base.adapter.BaseViewHolder;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.view.banner.BannerBaseAdapter;
import com.iqiyi.mall.common.view.banner.BannerItem;
import com.iqiyi.mall.rainbow.R;

public class GuideViewHolder extends BaseViewHolder<BannerBaseAdapter, BannerItem> {

    private SimpleDraweeView imageView;
    public GuideViewHolder(View itemView, int viewType, BannerBaseAdapter adapter) {
        super(itemView, adapter);
        // The view id must exist in vh_user_guide_page_item, the layout GuideBannerAdapter
        // provides.
        imageView = itemView.findViewById(R.id.sdv_user_guide_image);
    }

    @Override
    public void bindViewHolder(BannerItem item, int position) {
        super.bindViewHolder(item, position);
        // The cast requires item.data to be an Integer, as it is for the items UserGuideActivity
        // builds from its drawable array; any other type throws ClassCastException.
        Integer resId = (Integer) item.data;
        FrescoUtil.showImageResource(mContext, imageView, resId);
    }
}
