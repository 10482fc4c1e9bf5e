/*
 * Registers LiveItemView's behaviour as two-span item 1507 for this list. setView only calls the
 * parent's version, so the binding is the same as LiveItemView's.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.viewholder;

import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.ui.contentpage.item.LiveItemView;

@RvItem(id = 1507, spanCount = 2)
public class PublishedLiveItemView extends LiveItemView {

    public PublishedLiveItemView(BaseUiFragment context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected void setView() {
        super.setView();
    }
}
