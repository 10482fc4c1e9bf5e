/*
 * Draws one dot of a banner's page indicator from a Boolean datum. True shows the banner_index_on
 * color rotated 45 degrees, and false or null shows white with no rotation. ContentBannerView
 * creates one of these per banner page and sets only the current page to true.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 1001, spanCount = 33)
public class BannerIndexItemView extends BaseRvItemView {

    private ImageView imageView;

    public BannerIndexItemView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        imageView = view.findViewById(R.id.imageView);
    }

    @Override
    protected void setView() {
        logDebug("setView:position = " + getPosition() + "," + getData());
        // Alpha is set to 0 before the image and rotation change and back to 1 afterwards, so both
        // changes are made while the dot is transparent.
        imageView.setAlpha(0);
        // The null check comes first, so a null datum takes the else branch and is never unboxed.
        if (getData() != null && (Boolean) getData()) {
            imageView.setImageResource(R.color.banner_index_on);
            imageView.setRotation(45);
        } else {
            imageView.setImageResource(R.color.white);
            imageView.setRotation(0);
        }
        imageView.setAlpha(1);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_banner_index;
    }
}
