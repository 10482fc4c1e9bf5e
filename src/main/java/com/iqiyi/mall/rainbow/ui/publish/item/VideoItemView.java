/*
 * Recycler item view that inflates a video layout and, in initView, sets the container's height to
 * the scaled UI pixel size of 375, so each item is a fixed-height block. setView is empty, so no
 * data is bound to the item.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 1314)
public class VideoItemView extends BaseRvItemView {
    private RelativeLayout rl_view;
    private UiImageView imageView;

    public VideoItemView(BaseUiFragment fragment, ViewGroup parentView) {
        super(fragment, parentView);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_publish_video;
    }

    @Override
    protected void initView(Context context, View view) {
        rl_view = (RelativeLayout) findViewById(R.id.rl_view);
        imageView = (UiImageView) findViewById(R.id.imageView);

        // The value named width is used as the height, so the container is as tall as
        // getUiPx(375f) regardless of content.
        int width = getUiPx(375f);
        setHeight(rl_view, width);
    }

    @Override
    protected void setView() {
    }
}
