/*
 * Gives the BannerBaseAdapter base the guide page layout and a GuideViewHolder for each page,
 * while the banner items themselves stay with the base.
 */
package com.iqiyi.mall.rainbow.ui.guide.adapter;

import android.content.Context;
import android.view.View;

import com.iqiyi.mall.common.base.adapter.BaseViewHolder;
import com.iqiyi.mall.common.view.banner.BannerBaseAdapter;
import com.iqiyi.mall.common.view.banner.BannerItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.guide.holder.GuideViewHolder;

import java.util.List;

public class GuideBannerAdapter extends BannerBaseAdapter {

    public GuideBannerAdapter(Context context, List<BannerItem> bannerItems) {
        super(context, bannerItems);
    }

    @Override
    public BaseViewHolder<BannerBaseAdapter, BannerItem> providerCustomViewHolder(View rootView, int viewType) {
        // The holder looks up its image view inside rootView, so rootView must come from the
        // layout returned below.
        return new GuideViewHolder(rootView, viewType, this);
    }

    @Override
    public int providerCustomItemLayoutId() {
        return R.layout.vh_user_guide_page_item;
    }
}
