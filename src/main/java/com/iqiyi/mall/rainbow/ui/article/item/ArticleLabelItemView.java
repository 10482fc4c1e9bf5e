/*
 * One topic-tag chip: it shows the tag title, and a click on the whole row routes the tag's target
 * through TargetRouter. Null data clears both the text and the click handler.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.article.ArticleBean;
import com.iqiyi.mall.rainbow.util.TargetRouter;

/**
 * 帖子话题标签 item view
 */
@RvItem(id = 1208)
public class ArticleLabelItemView extends BaseRvItemView {
    private TextView tv_label;

    public ArticleLabelItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        tv_label = findViewById(R.id.tv_label);
    }


    @Override
    protected void setView() {
        // Clearing the listener stops a recycled row from still opening the previous tag's target.
        if (getData() == null) {
            setText(tv_label, "");
            getView().setOnClickListener(null);
        } else {
            ArticleBean.TopicTagBean tag = (ArticleBean.TopicTagBean) getData();
            setText(tv_label, tag.title);
            // The listener captures this binding's tag, so each bind replaces the target opened on
            // click.
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), tag.target);
                }
            });
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_article_label;
    }
}
