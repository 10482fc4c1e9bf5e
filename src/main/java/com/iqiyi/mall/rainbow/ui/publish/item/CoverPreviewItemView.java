/*
 * Shows a large preview of the frame that VideoFrameCache holds for the integer passed as the
 * row's data, the same kind of key the cover rows pass to getBitmap.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.imagecache.VideoFrameCache;

@RvItem(id = 1317)
public class CoverPreviewItemView extends BaseRvItemView {
    private UiImageView imageView;
    private RelativeLayout rl_view;

    public CoverPreviewItemView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {

        rl_view = (RelativeLayout) findViewById(R.id.rl_view);
        imageView = (UiImageView) findViewById(R.id.imageView);

        // The box height is fixed at creation to 375 less 50 ui px and is not changed on rebind.
        int height = (getUiPx(375.0F) - getUiPx(50.0F));
        setHeight(rl_view, height);
    }

    @Override
    protected void setView() {
        // Null data keeps the previous bitmap; a frame not yet cached sets null and clears the
        // image.
        if (getData() != null) {
            int info = (int) getData();
            Bitmap bitmap = VideoFrameCache.getInstance().getBitmap(info);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_publish_video;
    }
}
