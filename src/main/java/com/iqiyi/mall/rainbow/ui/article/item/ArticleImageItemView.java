/*
 * Renders one banner image with its product tags overlaid. setView loads the image from a local
 * path or from a URL, sizes the tag layer to the screen width by width-over-ratio, and places each
 * tag at a stored position. Tapping the image toggles the tags, and isShowTags tracks the current
 * state. The banner calls showAllTags when this page is selected, which resets that state and
 * shows the tags again.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.beans.article.ArticleBean;
import com.iqiyi.mall.rainbow.ui.publish.view.RandomDragTagLayout;
import com.iqiyi.mall.rainbow.util.TargetRouter;
import com.iqiyi.rainbow.R;

/**
 * 帖子顶部Image view
 */
@RvItem(id = 1215)
public class ArticleImageItemView extends BaseRvItemView {
    private RandomDragTagLayout rdtl_tag;
    private UiImageView imageView;
    /**
     * Starts true; the image click flips it, and showAllTags sets it back to true.
     */
    private boolean isShowTags = true;

    public ArticleImageItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }


    @Override
    protected void initView(Context context, View view) {
        rdtl_tag = findViewById(R.id.rdtl_tag);
        imageView = findViewById(com.iqiyi.mall.rainbow.R.id.imageView);
    }

    @Override
    protected int attachLayoutId() {
        return com.iqiyi.mall.rainbow.R.layout.item_article_image;
    }

    @Override
    protected void setView() {
        if (getData() == null) {
            return;
        }
        ArticleBean.ImageBean bean = (ArticleBean.ImageBean) getData();
        // A local path takes precedence over the remote URL.
        if (bean.localPath != null) {
            loadingSDImage(imageView, bean.localPath);
        } else {
            loadingImage(imageView, bean.url);
        }
        // Any exception while sizing or placing tags, such as an unparsable coordinate, stops the
        // remaining tags and is printed; the image load and click listener are unaffected.
        try {
            int screenWidth = getScreenWidth();
            float bannerHeight = screenWidth / bean.getImageRatio();
            rdtl_tag.setLayoutDimensions(screenWidth, (int) bannerHeight);
            for (int i = 0; i < bean.tags.size(); i++) {
                ArticleBean.TagBean tagBean = bean.tags.get(i);
                // x is stored in units of 1/10000 of the width. 12.5 dp, as a fraction of the
                // screen width, is subtracted to offset the tag. For example, x "5000" with 12.5
                // dp = 37 px on a 1080 width gives 0.5 - 0.034 ≈ 0.466.
                float left = Float.parseFloat(tagBean.x) / 10000 - Utils.dip2px(getContext(), 12.5f) / (float) screenWidth;
                // The same conversion is applied vertically, using the computed height in place of
                // the width.
                float top = Float.parseFloat(tagBean.y) / 10000 - Utils.dip2px(getContext(), 12.5f) / bannerHeight;
                Log.d("tag", "onStopDrag x = " + tagBean.x + ", y = " +tagBean.y + ", xPercent = " + left + ", yPercent = " +top);
                // Tags are added from the stored data; tapping a tag routes its target through
                // TargetRouter.
                rdtl_tag.addTagView(tagBean.title, tagBean.icon, tagBean.category, left, top, tagBean.right.equals("0"), false, false, null, () -> {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), tagBean.target);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Toggles the tag layer on each tap and records the new state.
        imageView.setOnClickListener(v -> {
            if (isShowTags) {
                rdtl_tag.dismissTags();
            } else {
                rdtl_tag.showTags();
            }
            isShowTags = !isShowTags;
        });
    }

    /**
     * The null check covers a call made before initView has assigned the tag layer.
     */
    public void showAllTags() {
        isShowTags = true;
        if (rdtl_tag != null) {
            rdtl_tag.showTags();
        }
    }
}
