package org.velreren.basecore.imageloader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

/** Fetches an image into the image pipeline's disk cache before it is shown. */
public final class ImagePreloader {
    private ImagePreloader() {
    }

    /** @param callerContext passed on to the pipeline (may be null) */
    public static void preload(Context context, String url, Object callerContext) {
        if (TextUtils.isEmpty(url) || !Fresco.hasBeenInitialized()) {
            return;
        }
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(Uri.parse(url)), callerContext);
    }
}
