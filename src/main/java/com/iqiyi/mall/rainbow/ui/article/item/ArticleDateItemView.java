/*
 * Shows an article's upload time, formatted by DataUtil.formatUpdateTime, in a single text view.
 * When the data is null the text is left as it was.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.article.ArticleBean;

/**
 * 社区帖子详情  日期展示
 */
@RvItem(id = 1209)
public class ArticleDateItemView extends BaseRvItemView {
    private TextView tv_date;

    public ArticleDateItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        tv_date = view.findViewById(R.id.tv_date);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_article_date;
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            ArticleBean bean = (ArticleBean) getData();
            // Appending "000" to the value's digits scales it by 1000 as text, so an upload time
            // of 45 becomes "45000" before it is formatted.
            setText(tv_date, DataUtil.formatUpdateTime(bean.uploadTime + "000"));
        }
    }
}
