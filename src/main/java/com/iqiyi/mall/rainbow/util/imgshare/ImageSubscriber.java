package com.iqiyi.mall.rainbow.util.imgshare;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * Bridges pipeline results to an ImageLoadCallback; a null callback turns every event into a
 * no-op.
 */
class ImageSubscriber extends BaseBitmapDataSubscriber {
    final ImageLoader.ImageLoadCallback callback;
    final ImageLoader loader;
    final Uri uri;

    ImageSubscriber(ImageLoader loader, ImageLoader.ImageLoadCallback callback, Uri uri) {
        this.loader = loader;
        this.callback = callback;
        this.uri = uri;
    }

    @Override
    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
        super.onCancellation(dataSource);
        if (null == callback) {
            return;
        }

        callback.onCancelled(uri);
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
        if (null == callback) {
            return;
        }

        // The cause stays null when there is no data source.
        Throwable t = null;
        if (null != dataSource) {
            t = dataSource.getFailureCause();
        }
        callback.onFailure(uri, t);
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        if (null == callback) {
            return;
        }

        // A null or recycled bitmap ends here, and no callback method is called for it.
        if (null == bitmap) {
            return;
        }

        if (bitmap.isRecycled()) {
            return;
        }

        // copy off the main thread, the pipeline may recycle the original
        loader.submitTask(new BitmapCopyTask(this, bitmap));
    }
}
