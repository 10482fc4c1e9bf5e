/*
 * Recycler-backed view that differs from BaseRvView only by returning the horizontal
 * RecyclerViewType, so its items are laid out side by side.
 */
package com.iqiyi.mall.rainbow.ui.publish.view;

import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.BaseRvView;

public class SearchProductBottomView extends BaseRvView {

    public SearchProductBottomView(BaseUiFragment fragment, ViewGroup parentView) {
        super(fragment, parentView);
    }

    @Override
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.HORIZONTAL;
    }
}
