/*
 * A concrete banner adapter with no custom layout (id 0) and no custom holder (null), so only
 * items of the image type get a working layout and holder, from the base class.
 */
package com.iqiyi.mall.common.view.banner;

import android.content.Context;
import android.view.View;

import com.iqiyi.mall.common.base.adapter.BaseViewHolder;

import java.util.List;

public class BannerAdapter extends BannerBaseAdapter {

    public BannerAdapter(Context mContext, List<BannerItem> mData) {
        super(mContext, mData);
    }

    @Override
    public int providerCustomItemLayoutId() {
        return 0;
    }

    @Override
    public BaseViewHolder<BannerBaseAdapter, BannerItem> providerCustomViewHolder(View v, int viewType) {
        return null;
    }
}
