/*
 * Loads an image by URI string through the Fresco image pipeline and reports the decoded bitmap, a
 * failure or a cancellation to an ImageLoadCallback. loadImage builds a request and subscribes an
 * ImageSubscriber on the UI-thread immediate executor. The subscriber copies the bitmap and calls
 * postCallback, which delivers onSuccess through a main-looper Handler. Exceptions thrown while
 * parsing or subscribing become an immediate onFailure.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageLoader {

    private static ImageLoader instance = null;
    /**
     * The single worker thread behind submitTask; submitted tasks run one at a time in submission
     * order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Creates the shared instance on the first call, with no locking.
     */
    public static ImageLoader getInstance() {
        if (null == instance) {
            instance = new ImageLoader();
        }

        return instance;
    }

    public final void loadImage(String uriStr, ImageLoadCallback<Bitmap> listener) {
        try {
            Uri uri = Uri.parse(uriStr);
            fetchDecoded(uri, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(Uri.parse(uriStr), e);
        }
    }

    private void fetchDecoded(Uri uri, ImageLoadCallback<Bitmap> listener) throws Exception {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();
        ImagePipelineFactory.getInstance().getImagePipeline()
                .fetchDecodedImage(imageRequest, null)
                .subscribe(
                        new ImageSubscriber(this, listener, uri),
                        UiThreadImmediateExecutorService.getInstance());
    }

    final <T> Future<T> submitTask(Callable<T> task) {
        return executor.submit(task);
    }

    /**
     * Posting to the main looper makes onSuccess run on the UI thread whatever thread produced the
     * result.
     */
    final <T> void postCallback(final T result, final Uri uri, final ImageLoadCallback<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(uri, result);
            }
        });
    }

    interface ImageLoadCallback<T> {
        void onSuccess(Uri uri, T result);

        void onFailure(Uri uri, Throwable e);

        void onCancelled(Uri uri);
    }
}
