/*
 * Second-level comment row, registered as item 3014, that reuses the dark comment item. After the
 * parent's initView has run, it indents the row with setLeftMargin(view, 49.5f, 1) and resizes the
 * iv_header view to 19dp square.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community.itemview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.view.recyclerview.RvItem;

/**
 * Title:  普通评论（二级评论）
 */

@RvItem(id = 3014)
public class SubCommentItemDarkView extends CommentItemDarkView {

    public SubCommentItemDarkView(BaseUiFragment fragment, ViewGroup parentView) {
        super(fragment, parentView);
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);

        setLeftMargin(view, 49.5f, 1);

        iv_header.getLayoutParams().width = DeviceUtil.dip2px(19f);
        iv_header.getLayoutParams().height = DeviceUtil.dip2px(19f);
    }
}
