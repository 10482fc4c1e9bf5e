/*
 * Copies a bitmap, keeping its config and mutability. If the copy exists and is not recycled, it
 * posts the copy to the subscriber's callback through the loader's postCallback. It also returns
 * the copy as the task result.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

class BitmapCopyTask implements Callable<Bitmap> {
    final ImageSubscriber subscriber;
    final Bitmap source;

    BitmapCopyTask(ImageSubscriber subscriber, Bitmap source) {
        this.subscriber = subscriber;
        this.source = source;
    }

    @Override
    public Bitmap call() throws Exception {
        Bitmap dst = source.copy(source.getConfig(), source.isMutable());
        if (null != dst && !dst.isRecycled()) {
            subscriber.loader.postCallback(dst, subscriber.uri, subscriber.callback);
        }

        return dst;
    }
}
