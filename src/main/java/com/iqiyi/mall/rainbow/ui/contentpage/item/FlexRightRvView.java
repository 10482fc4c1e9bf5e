/*
 * Supplies a BaseRvView whose recycler type is FLEX_RIGHT; the constructor and initView only
 * delegate to the base class, so all layout and item handling come from BaseRvView as chosen by
 * that type.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.BaseRvView;

public class FlexRightRvView extends BaseRvView {
    public FlexRightRvView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    public void initView(Context context, View view) {
        super.initView(context, view);
    }

    @Override
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.FLEX_RIGHT;
    }
}
