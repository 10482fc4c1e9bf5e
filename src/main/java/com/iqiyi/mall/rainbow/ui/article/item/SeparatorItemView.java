/*
 * Divider row that only inflates item_article_separator and binds nothing. SubSeparatorItemView
 * extends it and overrides setView to add an indent.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 0x4b4)
public class SeparatorItemView extends BaseRvItemView {

    public SeparatorItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_article_separator;
    }

    @Override
    protected void initView(Context context, View itemView) {

    }

    @Override
    protected void setView() {

    }
}
