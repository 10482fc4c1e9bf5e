/*
 * Captures a screen image into a static snapshot bitmap and makes a downscaled, blurred copy of it
 * with RenderScript. captureActivity, or captureView as its fallback, fills snapshot. blurSnapshot
 * then blurs that snapshot into the static blurred bitmap and returns it, so a capture must come
 * first. releaseBitmaps recycles both bitmaps and clears them, after which blurSnapshot returns
 * null until the next capture.
 */
package com.iqiyi.mall.rainbow.ui.tag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;

import com.iqiyi.mall.common.util.DeviceUtil;

/**
 * 截下当前Activity的bitmap，然后模糊
 */
public class BlurBuilder {
    private static final String TAG = "BlurBuilder";
    /**
     * The snapshot is shrunk to one eighth before blurring, so a 1080×1920 capture is blurred as
     * 135×240.
     */
    private static final float BITMAP_SCALE = 0.125f;
    /**
     * Radius in pixels of the shrunk bitmap; ScriptIntrinsicBlur accepts values above 0 and up to
     * 25.
     */
    private static final float BLUR_RADIUS = 7.5f;

    private static Bitmap snapshot;
    private static Bitmap blurred;

    public static Bitmap blurSnapshot(Context context) {
        if (snapshot == null) {
            Log.d(TAG, "tab_bg == null");
            return null;
        }

        // blurBitmap catches its own exceptions, so after a failure blurred still holds an earlier
        // result or null.
        blurBitmap(context, snapshot);
        return blurred;
    }

    @SuppressWarnings("deprecation")
    public static void blurBitmap(Context context, Bitmap sentBitmap) {
        try {
            int width = Math.round(sentBitmap.getWidth() * BITMAP_SCALE);
            int height = Math.round(sentBitmap.getHeight() * BITMAP_SCALE);

            // Filtering is off, so downscaling samples the nearest pixels; this bitmap is the blur
            // input and receives the result through copyTo below.
            blurred = Bitmap.createScaledBitmap(sentBitmap, width, height, false);
            // A separate copy serves as the output buffer, since the intrinsic reads one
            // allocation and writes another.
            Bitmap input = Bitmap.createBitmap(blurred);

            RenderScript rs = RenderScript.create(context);

            // Create an Intrinsic Blur Script using the Renderscript
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
            Allocation tmpIn = Allocation.createFromBitmap(rs, blurred);
            Allocation tmpOut = Allocation.createFromBitmap(rs, input);
            // Set the radius of the blur
            theIntrinsic.setRadius(BLUR_RADIUS);
            // Perform the Renderscript
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            // Copy the final bitmap created by the out Allocation to the outBitmap
            tmpOut.copyTo(blurred);
            rs.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays the view out at the origin and draws it onto a white bitmap of its current size. A zero
     * width or height makes createBitmap throw, which is caught and leaves snapshot unchanged.
     */
    public static void captureView(View v) {
        try {
            int w = v.getWidth();
            int h = v.getHeight();

            //create a bitmap with the same size
            snapshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            //create a canvas with the specified bitmap to draw into
            Canvas c = new Canvas(snapshot);
            c.drawColor(Color.WHITE);
            v.layout(0, 0, w, h);
            v.draw(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void captureActivity(Activity activity) {
        View rootView = activity.getWindow().getDecorView();

        try {
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            snapshot = rootView.getDrawingCache();

            int w = DeviceUtil.getScreenWidth();
            int h = DeviceUtil.getScreenHeight();
            // The crop is copied before destroyDrawingCache, which recycles the cache bitmap. A
            // null cache, or a screen size larger than the cache, throws here and falls back to
            // captureView.
            snapshot = Bitmap.createBitmap(snapshot, 0, 0, w, h);
            rootView.destroyDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
            captureView(rootView);
        }

    }

    public static void releaseBitmaps(){
        try{
            if (snapshot != null){
                snapshot.recycle();
                System.gc();
                snapshot = null;
            }

            if (blurred != null){
                blurred.recycle();
                System.gc();
                blurred = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
