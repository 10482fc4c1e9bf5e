/*
 * Builds a Bitmap of the given size and config from raw pixel bytes, and returns null for a null
 * or empty array.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class BitmapUtils {
    /**
     * construct a bitmap by byte[]
     */
    public static Bitmap createBitmapFromBytes(byte[] outBitmap, int width, int height, Bitmap.Config config) {
        if (EmptyUtils.isByteArrayEmpty(outBitmap)) {
            return null;
        }
        Bitmap image = Bitmap.createBitmap(width, height, config);
        // The array must hold at least width*height pixels in the chosen config's layout for the
        // copy to fill the bitmap.
        image.copyPixelsFromBuffer(ByteBuffer.wrap(outBitmap));
        return image;
    }
}
