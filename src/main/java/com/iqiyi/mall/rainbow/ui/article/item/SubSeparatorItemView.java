/*
 * Separator for replies, which sets a 29.5f left margin on each bind.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.RvItem;

@RvItem(id = 0x4c1)
public class SubSeparatorItemView extends SeparatorItemView {
    public SubSeparatorItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void setView() {
        setLeftMargin(getView(), 29.5f, 1);
    }
}
