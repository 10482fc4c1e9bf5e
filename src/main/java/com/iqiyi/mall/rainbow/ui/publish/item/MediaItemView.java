/*
 * Binds one media entry to a list cell registered as item type 1302: it loads the entry's path
 * into the image view and, on tap, passes the entry to the owning fragment as message 1206. A
 * shade overlay sits on top and is driven only from outside through showShade, never by the bound
 * data.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.publish.UiMediaInfo;

@RvItem(id = 1302)
public class MediaItemView extends BaseRvItemView {
    private UiImageView iv_media;
    private ImageView iv_shade;

    public MediaItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View itemView) {
        iv_media = (UiImageView) itemView.findViewById(R.id.iv_media);
        iv_shade = (ImageView) itemView.findViewById(R.id.iv_shade);
        // The shade is hidden once, at creation. setView never touches it, so it keeps whatever
        // the last showShade call set.
        showShade(false);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_publish_media;
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            final UiMediaInfo mediaInfo = (UiMediaInfo) getData();
            // Loads with loadingSDImage and the entry's path, not with loadingImage as the product
            // cells do.
            loadingSDImage(iv_media, mediaInfo.path);

            getView().setOnClickListener(new OnViewClickListener() {

                @Override
                public void onClick() {
                    getFragment().obtainMessage(1206, mediaInfo);
                }
            });
        }
    }

    /**
     * Shows the overlay when true; when false it is set to GONE, so it takes no space in the
     * layout.
     */
    public void showShade(boolean isSelected) {
        iv_shade.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }
}
