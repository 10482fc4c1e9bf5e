/*
 * Shows an article's images as a swipeable banner with an "n / total" page label. setView reads
 * the bound data as a list of ImageBean and sizes the banner to the screen width, with a height
 * taken from the first image's ratio. It wraps each image in a BaseRvItemInfo rendered by
 * ArticleImageItemView and hands the list to the UiBannerView. On each page change it updates the
 * label and calls showAllTags on the selected image view, so tags hidden on an earlier page
 * reappear.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.article.ArticleBean;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.BannerView;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.UiBannerView;

import java.util.ArrayList;

/**
 * 帖子顶部Banner view
 */
@RvItem(id = 1212)
public class ArticleBannerItemView extends BaseRvItemView {
    /**
     * Container of the banner; it is looked up here but setView only resizes bannerView itself.
     */
    private RelativeLayout bannerLayout;
    private UiBannerView bannerView;
    private TextView tv_bannerIndex;


    public ArticleBannerItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }


    @Override
    protected void initView(Context context, View view) {
        bannerLayout = view.findViewById(R.id.rl_banner);
        bannerView = view.findViewById(R.id.bannerView);
        tv_bannerIndex = view.findViewById(R.id.tv_bannerIndex);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_article_banner;
    }

    @Override
    protected void setView() {
        if (getData() == null) {
            return;
        }
        ArrayList<ArticleBean.ImageBean> data = (ArrayList<ArticleBean.ImageBean>) getData();
        // The page label only makes sense with two or more images, so it is hidden for zero or
        // one.
        if (data.size() <= 1) {
            tv_bannerIndex.setVisibility(View.GONE);
        } else {
            tv_bannerIndex.setVisibility(View.VISIBLE);
        }
        int screenWidth = getScreenWidth();
        // Falls back to a square banner when the list is empty, because there is no first image to
        // take a ratio from.
        float bannerHeight = screenWidth;
        if (!data.isEmpty()) {
            // For example, a screen width of 1080 and a first-image ratio of 1.5 give a height of
            // 720 for every page, including taller or wider later images.
            bannerHeight = screenWidth / data.get(0).getImageRatio(); // 高度以第一张图为准
        }
        ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
        lp.width = screenWidth;
        // The float height is truncated, so 720.9 becomes 720.
        lp.height = (int) bannerHeight;
        bannerView.setLayoutParams(lp);
        ArrayList<BaseRvItemInfo> list = new ArrayList<>();
        // Each image becomes one banner page bound to ArticleImageItemView, in list order.
        for (int i = 0; i < data.size(); i++) {
            list.add(new BaseRvItemInfo(data.get(i), ArticleImageItemView.class));
        }
        bannerView.setData(getFragment(), list);
        // The label starts on page one; for an empty list it reads "1 / 0", but it is hidden in
        // that case.
        tv_bannerIndex.setText("1 / " + data.size());
        bannerView.setOnChangedListener(new BannerView.OnChangedListener() {
            @Override
            public void onSelected(int position) {
                // Tags are re-shown only when the banner returns a view for the position and that
                // view is an ArticleImageItemView; the label is updated either way.
                if (bannerView.getItemView(position) != null) {
                    if (bannerView.getItemView(position) instanceof ArticleImageItemView) {
                        ((ArticleImageItemView) bannerView.getItemView(position)).showAllTags();
                    }
                }
                // Position is zero-based, so position 2 of 5 images shows "3 / 5".
                tv_bannerIndex.setText((position + 1) + " / " + data.size());
            }
        });
    }
}
