/*
 * Variant of the blogger card with its own layout and three spans. After the parent binds, it
 * replaces the name with the my_publish string and shows an add icon where the role icon would be,
 * ignoring the role passed in.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

/**
 * 添加博客item
 */
@RvItem(id = 1028, spanCount = 3)
public class MyBloggerItemView extends BloggerItemView {

    public MyBloggerItemView(BaseUiFragment fragment, ViewGroup container) {
        super(fragment, container);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_blogger_my;
    }

    @Override
    protected void setView() {
        super.setView();
        // Runs after super.setView so this label overwrites the name the parent set.
        mName.setText(R.string.my_publish);
    }

    @Override
    protected void setRoleIcon(String s) {
        //我发布的不显示角色
        mRole.setImageResource(R.mipmap.rbw_content_add);
    }
}
