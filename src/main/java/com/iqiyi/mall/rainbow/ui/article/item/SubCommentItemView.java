/*
 * Reply row that reuses all of CommentItemView's binding and listeners. After the parent's setup
 * it widens the left padding to 49.5f and shrinks the avatar to 19 dip square.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.view.recyclerview.RvItem;

@RvItem(id = 0x4bd)
public class SubCommentItemView extends CommentItemView {
    public SubCommentItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View itemView) {
        super.initView(context, itemView);
        // Overrides the 14.0F left value set in super.initView, so the call order matters.
        setPadding(itemView, 49.5f, 0.0F, 0.0F, 0.0F, 1);
        iv_header.getLayoutParams().width = DeviceUtil.dip2px(19.0F);
        iv_header.getLayoutParams().height = DeviceUtil.dip2px(19.0F);
    }
}
