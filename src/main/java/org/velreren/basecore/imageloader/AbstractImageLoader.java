package org.velreren.basecore.imageloader;

import android.graphics.Bitmap;

/** Base of the image loaders; holds the result listener type. */
public abstract class AbstractImageLoader {
    /** Told the decoded bitmap and its url, or an error code. */
    public interface ImageListener {
        void onSuccessResponse(Bitmap bitmap, String url);

        void onErrorResponse(int errorCode);
    }
}
