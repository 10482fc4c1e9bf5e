/* Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no Maven registry serves: the image part of a share. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        this.image = bitmap;
    }
}
