/*
 * A fixed cell, item type 1401, that only inflates its layout. initView and setView are both
 * empty, so it binds no data, keeps no view references and handles no clicks.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 1401)
public class TopicSearchTipsItemView extends BaseRvItemView {
    private TextView tv_topic;

    public TopicSearchTipsItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View itemView) {

    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_topic_search_tips;
    }

    /**
     * Left empty, so every position shows the layout exactly as inflated.
     */
    @Override
    protected void setView() {

    }

}
