/*
 * A view holder that only hands its item view to BaseViewHolder, typed to FansAdapter and
 * FansItem, with no binding logic of its own.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.viewholder;

import android.view.View;

import com.iqiyi.mall.common.base.adapter.BaseViewHolder;
import com.iqiyi.mall.rainbow.ui.userhomepage.fans.FansAdapter;
import com.iqiyi.mall.rainbow.ui.userhomepage.fans.FansItem;

public class ShopProductViewHolder extends BaseViewHolder<FansAdapter, FansItem> {

	public ShopProductViewHolder(View itemView) {
		super(itemView);
	}


}
