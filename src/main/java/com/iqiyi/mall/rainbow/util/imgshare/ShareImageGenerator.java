/*
 * Turns a Target into a share image on its own HandlerThread. The image is either saved to the
 * public DCIM folder for the album flow or written to one cache file for sharing. exportCardImage
 * renders a card for image type "2" or decodes a URL-encoded Base64 string for type "3", then
 * saves through saveWithPermission. saveWithPermission asks for storage permission first when it
 * is missing. exportImage renders a skin or gashapon card and writes it to the app's external
 * cache. Results reach a ShareResultCallback as a bitmap plus path; a caught failure gives a null
 * bitmap with an empty or null path.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.iqiyi.mall.common.util.ImageUtils;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.rainbow.beans.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

public class ShareImageGenerator {
    /**
     * Each export starts on this thread in posting order. Work after an asynchronous image load
     * continues on the main thread instead.
     */
    private HandlerThread workerThread = new HandlerThread(ShareImageGenerator.class.getSimpleName());

    private Handler workHandler;

    /**
     * Starts the worker thread before making its Handler, because getLooper needs a started
     * thread.
     */
    ShareImageGenerator() {
        workerThread.start();
        workHandler = new Handler(workerThread.getLooper());
        new Handler(Looper.getMainLooper());
    }

    void exportCardImage(Activity activity, Target target, ShareResultCallback callback) {
        workHandler.post(() -> {
            try {
                String imageType = target.getBizParams().getImageType();
                // For type "2", the bitmap is taken only inside the render callback, after the
                // picture has loaded or been given up on.
                if ("2".equals(imageType)) {
                    GashaponResultView view = new GashaponResultView(activity);
                    view.bindTarget(target, () -> {
                        Bitmap bitmap = view.createBitmap();
                        // File name is the current time in milliseconds plus ".png", so repeated
                        // saves get distinct names.
                        String fileName = System.currentTimeMillis() + ".png";
                        saveWithPermission(activity, bitmap, fileName, callback);
                    });
                } else if ("3".equals(imageType)) {//base64图片
                    String base64Img = target.getBizParams().getBase64Img();
                    // Decoded from URL encoding first. A null value makes URLDecoder.decode throw,
                    // which the catch below turns into a failure result.
                    base64Img = URLDecoder.decode(base64Img, "utf-8");
                    // When the decoded string is empty, nothing is saved and the callback is not
                    // called.
                    if(!TextUtils.isEmpty(base64Img)){
                        Bitmap bitmap = ImageUtils.stringToBitmap(base64Img);
                        String fileName = System.currentTimeMillis() + ".png";
                        saveWithPermission(activity, bitmap, fileName, callback);
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while this task runs reports a null bitmap and an empty
                // path, which ShareManager shows as a save failure.
                callback.onImageReady(null, "");
            }
        });
    }

    void exportImage(Activity activity, Target target, ShareResultCallback callback) {
        workHandler.post(() -> {
            try {
                ShareCardView view;
                // A parsed value of 1 picks the skin card; every other value, including 2 and 3,
                // picks the gashapon card.
                int resultType = NumberUtils.parseInt(target.getBizParams().getImageType());
                if (resultType == 1) {
                    view = new SkinResultShareView(activity);
                } else {
                    view = new GashaponResultView(activity);
                }
                view.bindTarget(target, () -> {
                    Bitmap bitmap = view.createBitmap();
                    // Always the same cache file, so each export replaces the previous one.
                    String path = saveToCache(activity, bitmap);
                    LogUtils.e("Pic ---- " + path);
                    callback.onImageReady(bitmap, path);
                });
            } catch (Exception e) {
                // Failure here reports a null path, not the empty string used by exportCardImage.
                callback.onImageReady(null, null);
            }
        });
    }

    /**
     * When storage permission is missing, the save moves into the permission callback and this
     * method returns at once; denial reports a null bitmap and an empty path. When permission is
     * already held, the save runs at once on the current thread.
     */
    void saveWithPermission(Activity activity, Bitmap bitmap, String fileName, ShareResultCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.request(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionRequester.PermissionCallback() {
                @Override
                public void onGranted() {
                    // A null bitmap with permission granted reports failure with an empty path.
                    if (bitmap != null) {
                        String path = saveToGallery(activity, bitmap, fileName);
                        callback.onImageReady(bitmap, path);
                    } else {
                        callback.onImageReady(null, "");
                    }
                }

                @Override
                public void onDenied() {
                    callback.onImageReady(null, "");
                }
            });
            LogUtils.i("saveBitmap, permission denied and request");
            return;
        }
        String path = saveToGallery(activity, bitmap, fileName);
        callback.onImageReady(bitmap, path);
    }

    private String saveToGallery(Activity activity, Bitmap bitmap, String fileName) {
        // Two specific Build.BRAND values, matched case-sensitively, write into DCIM/Camera; every
        // other brand writes into DCIM itself. For example, fileName "123.png" on another brand
        // becomes <external storage>/DCIM/123.png.
        String path = Build.BRAND.equals("xiaomi") ? Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName :
                Build.BRAND.equals("Huawei") ? Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName :
                        Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        File file = new File(path);
        // A file of the same name is deleted first, so the new image replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        // The media scanner broadcast makes the new file appear in gallery apps.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file));
        activity.sendBroadcast(intent);
        LogUtils.i("share picture path = " + path);
        // The path is returned when the write did not throw; otherwise "" is returned.
        return path;
    }

    private String saveToCache(Context context, Bitmap bitmap) {
        File cache = context.getExternalCacheDir();
        // Fixed name in the app's external cache directory; each call overwrites the last image.
        File out = new File(cache, "zy_shareimage.jpg");
        if (out.exists()) {
            out.delete();
        }
        try {
            FileOutputStream outstream = new FileOutputStream(out);
            // JPEG at quality 100, while the gallery copy uses quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
            outstream.flush();
            outstream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Returned when the write did not throw; otherwise null is returned.
        return out.getAbsolutePath();
    }
}
