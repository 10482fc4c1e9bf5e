/*
 * Shows one video frame thumbnail for the time held in a UiCoverInfo. The bitmap comes from
 * VideoFrameCache; when the cache has none yet, a listener is registered for that time and fills
 * the image in later.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.publish.UiCoverInfo;
import com.iqiyi.mall.rainbow.imagecache.VideoFrameCache;

@RvItem(id = 1316)
public class CoverItemView extends BaseRvItemView {

    private ImageView imageView;

    public CoverItemView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        imageView = (ImageView) findViewById(R.id.imageView);
        // Fixes the thumbnail at 50 by 50 once, when the row is created, rather than on every
        // bind.
        setWidth(imageView, 50.0F, 2);
        setHeight(imageView, 50.0F, 2);
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            UiCoverInfo info = (UiCoverInfo) getData();

            Bitmap bitmap = VideoFrameCache.getInstance().getBitmap(info.timeMs);

            // When the frame is not cached yet, a listener fills the image once the frame arrives.
            // The update is posted to the UI thread and skipped once the fragment is no longer
            // valid or the row has been bound to another time since.
            if (bitmap == null) {
                VideoFrameCache.getInstance().addListener(info.timeMs, new VideoFrameCache.FrameListener() {
                    @Override
                    public void onFrame(final Bitmap frame, int idx) {
                        if (!getFragment().isFragmentValid()) {
                            return;
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (((UiCoverInfo) getData()).timeMs == info.timeMs) {
                                    imageView.setImageBitmap(frame);
                                }
                            }
                        });
                    }
                });
            }

            // Runs in both cases; with no cached frame it sets null, which clears an image left
            // from an earlier bind of this recycled row until the listener fills it.
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_publish_cover;
    }
}
