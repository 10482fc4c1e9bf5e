/*
 * Bitmap helpers that shrink images in memory or while decoding, read the EXIF rotation, decode
 * base64 images, and write bitmaps to files or to the shared image collection through MediaStore.
 * Both album writers first insert an empty JPEG row through insertImage and then stream bytes into
 * the Uri it returns. The file writers create missing parent directories and report failure as
 * false rather than throwing.
 */
package com.iqiyi.mall.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers: scaling, decoding, saving to files and to the photo album.
 */
public class ImageUtils {

    /** Scales the bitmap to fit inside maxWidth x maxHeight, keeping its ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Takes the tighter of the two ratios so both sides fit: 2000x1000 into 500x500 gives
        // min(0.25, 0.5) = 0.25, a 500x250 result.
        float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
        // An image that already fits is returned as the same instance and is never enlarged, so
        // the caller may get back the bitmap it passed in.
        if (scale >= 1f) return bitmap;
        return scaleBitmap(bitmap, scale);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Filtering is on, so the downscaled pixels are smoothed; the matrix is applied to the
        // whole source rectangle.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Decodes the file at path, sub-sampled so it is not much larger than maxWidth x maxHeight. */
    public static Bitmap scaleImage(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight without allocating pixels; the second
        // pass below decodes with the chosen sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the next halving would still reach the limit in either
        // dimension, so the result stays at or above the box. Example, 4000x3000 into 1000x1000:
        // at 1, 4000/2 >= 1000 gives 2; at 2, 4000/4 >= 1000 gives 4; at 4, 500 and 375 are both
        // below, so it stops and decodes about 1000x750.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int[] getImageWidthAndHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** Rotation in degrees recorded in the image's EXIF data, 0 when none. */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three plain rotations are mapped; mirrored or transposed orientations, like
            // a missing tag, give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is treated as unrotated.
            return 0;
        }
    }

    public static Bitmap stringToBitmap(String base64) {
        if (base64 == null) return null;
        // A data URI such as "data:image/png;base64,..." is cut to the part after its first comma;
        // a string without the "data:" prefix is decoded as it is.
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma > 0) base64 = base64.substring(comma + 1);
        try {
            // Malformed base64 makes Base64.decode throw IllegalArgumentException, caught below;
            // bytes that are not an image make decodeByteArray return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static boolean saveBitmapAsJPG(Bitmap bitmap, File file) {
        return saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 90);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || file == null) return false;
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if the directory still cannot be used, opening the
        // stream throws IOException and the method returns false.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static void saveToAlbumFromUrl(Context context, String url, FrescoUtil.BitmaploadListener listener) {
        // This only starts the load through FrescoUtil; nothing is written to the album here, and
        // the listener receives the result.
        FrescoUtil.getBitmapFromUrl(context, url, listener);
    }

    public static boolean saveToAlbum(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) return false;
        // A MediaStore row is inserted first and the JPEG is then written into its Uri; a null Uri
        // means the provider refused the insert.
        Uri uri = insertImage(context);
        if (uri == null) return false;
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // Quality is 100, unlike the 90 of saveBitmapAsJPG; a null stream from
            // openOutputStream counts as failure.
            return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the image file at path into the photo album. */
    public static boolean saveToAlbum(Context context, String path) {
        // The file's bytes are copied as they are, without re-encoding, into the row that
        // insertImage labels image/jpeg.
        if (context == null || path == null || !new File(path).exists()) return false;
        Uri uri = insertImage(context);
        if (uri == null) return false;
        try (InputStream in = new FileInputStream(path);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) return false;
            // Copies in 8 KB chunks until read returns no more bytes; both streams are closed by
            // the try-with-resources.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static Uri insertImage(Context context) {
        ContentValues values = new ContentValues();
        // The display name comes from the current time in milliseconds, so two saves within the
        // same millisecond get the same name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
