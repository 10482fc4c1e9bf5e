package org.velreren.basecore.imageloader;

import android.graphics.Bitmap;

/** Bitmaps for drawing code that needs them in ARGB_8888 (animations, canvases). */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The bitmap itself when it is ARGB_8888, else an ARGB_8888 copy of it. */
    public static Bitmap convertBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
