/*
 * Every load runs fetch on the JobManagerUtils pool, which opens an HttpURLConnection with
 * 10-second connect and read timeouts and decodes the stream with BitmapFactory; nothing here
 * keeps the bitmap. The ImageView overloads take the url from the view's tag and wrap the caller's
 * listener. Results reach listeners on the main looper through the shared Handler, except the null
 * or empty url error, which is reported at once on the calling thread.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.velreren.basecore.jobquequ.JobManagerUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image from its url on a background thread and hands the bitmap over on the main
 * thread: into an ImageView (whose tag holds the url) or to a listener.
 */
public class ImageLoader extends AbstractImageLoader {
    /**
     * Given to onErrorResponse for a null or empty url; ERROR_LOAD is given when fetching or
     * decoding yields no bitmap.
     */
    public static final int ERROR_EMPTY_URL = -1;
    public static final int ERROR_LOAD = -2;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void loadImage(final ImageView imageView) {
        loadImage(imageView, null);
    }

    /** Loads the url the view's tag holds into the view, then tells the listener how it went. */
    public static void loadImage(final ImageView imageView, final ImageListener listener) {
        // A null view or one without a String tag is skipped, and the listener is not called.
        if (imageView == null || !(imageView.getTag() instanceof String)) return;
        final String url = (String) imageView.getTag();
        loadImage(imageView.getContext(), url, false, new ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String loaded) {
                // The view may have been given another url meanwhile.
                if (url.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
                if (listener != null) listener.onSuccessResponse(bitmap, loaded);
            }

            @Override
            public void onErrorResponse(int errorCode) {
                if (listener != null) listener.onErrorResponse(errorCode);
            }
        });
    }

    public static void loadImage(Context context, String url, ImageListener listener) {
        loadImage(context, url, false, listener);
    }

    public static void loadImage(Context context, final String url, boolean isFullQuality, final ImageListener listener) {
        if (url == null || url.isEmpty()) {
            if (listener != null) listener.onErrorResponse(ERROR_EMPTY_URL);
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a listener the fetched bitmap is discarded.
                        if (listener == null) return;
                        if (bitmap != null) listener.onSuccessResponse(bitmap, url);
                        else listener.onErrorResponse(ERROR_LOAD);
                    }
                });
            }
        }, "ImageLoader");
    }

    /**
     * Any exception, such as a malformed url or an HTTP error status thrown by getInputStream,
     * yields null, and decodeStream gives null for data it cannot decode. The finally block
     * disconnects in every case.
     */
    private static Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
