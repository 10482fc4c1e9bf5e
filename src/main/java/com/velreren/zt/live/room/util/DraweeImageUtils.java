package com.velreren.zt.live.room.util;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * Loads an image through a detached drawee view that is discarded afterwards.
 */
public class DraweeImageUtils {
    /**
     * Does nothing for a null context or empty url. The view is never attached or returned.
     */
    public static void showImage(Context ctx, String url) {
        if (ctx == null || TextUtils.isEmpty(url)) {
            return;
        }
        QiyiDraweeView draweeView = new QiyiDraweeView(ctx);
        draweeView.setImageURI(url);
    }
}
