/*
 * Receives Fresco's decoded-bitmap results for one URI and turns them into ImageLoadCallback
 * calls. Cancellation and failure are forwarded at once, failure with the data source's cause when
 * there is a data source. A usable bitmap is copied, and the copy is posted to the main thread
 * through the loader. With a null callback, no callback method is ever called.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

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

        // The cause stays null when no data source is given, so onFailure can receive a null
        // Throwable.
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

        // A null or recycled bitmap ends here and is reported as a failure.
        if (null == bitmap) {
            callback.onFailure(uri, null);
            return;
        }

        if (bitmap.isRecycled()) {
            callback.onFailure(uri, null);
            return;
        }

        // copy before returning, the pipeline may recycle the original once this method returns
        Bitmap copy;
        // Bitmap.getConfig can return null for some formats, so the copy falls back to ARGB_8888;
        // the copy is immutable. An OutOfMemoryError during the copy is caught and reported as a
        // failure instead of ending the process.
        try {
            Bitmap.Config config = bitmap.getConfig();
            copy = bitmap.copy(null != config ? config : Bitmap.Config.ARGB_8888, false);
        } catch (RuntimeException | OutOfMemoryError e) {
            callback.onFailure(uri, e);
            return;
        }
        // Bitmap.copy returns null when it cannot produce the copy, which also counts as a
        // failure.
        if (null == copy) {
            callback.onFailure(uri, null);
            return;
        }
        // Only the copy leaves this method, so the callback never holds the pipeline's own bitmap.
        loader.postCallback(copy, uri, callback);
    }
}
