/*
 * Banner adapter for feed cover images. The base banner adapter inflates vh_feed_image_banner_item
 * for each page and hands the view to a new FeedImageBannerViewHolder, passing itself in so the
 * holder can reach the adapter.
 */
package com.iqiyi.mall.rainbow.fourtry.feed;

import android.content.Context;
import android.view.View;

import com.iqiyi.mall.common.base.adapter.BaseViewHolder;
import com.iqiyi.mall.common.view.banner.BannerBaseAdapter;
import com.iqiyi.mall.common.view.banner.BannerItem;
import com.iqiyi.mall.rainbow.R;

import java.util.List;

public class FeedImageBannerAdapter extends BannerBaseAdapter {

    public FeedImageBannerAdapter(Context context, List<BannerItem> data) {
        super(context, data);
    }

    @Override
    public BaseViewHolder<BannerBaseAdapter, BannerItem> providerCustomViewHolder(View view, int viewType) {
        return new FeedImageBannerViewHolder(view, viewType, FeedImageBannerAdapter.this);
    }

    @Override
    public int providerCustomItemLayoutId() {
        return R.layout.vh_feed_image_banner_item;
    }
}
