/*
 * Binds an ArticleBean to the introduction row: title, body text and a content-type label. Null
 * data clears both texts and hides the content-type label. A blank title collapses its row, while
 * a blank content type only hides its label and keeps its space.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.beans.article.ArticleBean;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.payment.R;

/**
 * 帖子简介Item view
 */
@RvItem(id = 1206)
public class ArticleContentItemView extends BaseRvItemView {
    private TextView tv_title;
    private TextView tv_detail;
    private TextView tv_contenttype;

    public ArticleContentItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        // The title id is taken from com.iqiyi.payment.R, unlike the other two ids, which come
        // from the rainbow R class.
        tv_title = findViewById(R.id.tv_title);
        tv_detail = findViewById(com.iqiyi.mall.rainbow.R.id.tv_detail);
        tv_contenttype = findViewById(com.iqiyi.mall.rainbow.R.id.tv_content_type);
    }

    @Override
    protected int attachLayoutId() {
        return com.iqiyi.mall.rainbow.R.layout.item_article_content;
    }

    @Override
    protected void setView() {
        // For null data, both texts are cleared so a recycled row shows nothing from its previous
        // article.
        if (getData() == null) {
            setText(tv_title, "");
            setText(tv_detail, "");
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            tv_contenttype.setVisibility(View.INVISIBLE);
        } else {
            ArticleBean bean = (ArticleBean) getData();
            // A blank title is hidden with GONE, so the detail text moves up into its place.
            if(WeightedStringUtils.isNotBlank(bean.title)){
                setText(tv_title, bean.title);
                setVisibility(tv_title, View.VISIBLE);
            }else {
                setVisibility(tv_title, View.GONE);
            }
            // The detail text is set unconditionally, even when it is blank.
            setText(tv_detail, bean.text);
            if(WeightedStringUtils.isNotBlank(bean.getContentType())){
                setText(tv_contenttype, bean.getContentType());
                setVisibility(tv_contenttype, View.VISIBLE);
            }else{
                // Unlike the title, a blank content type keeps its space by using INVISIBLE.
                setVisibility(tv_contenttype, View.INVISIBLE);
            }
        }
    }
}
