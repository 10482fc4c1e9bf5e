/*
 * Receives the Bitmap that results when a picture of the video is captured.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

import android.graphics.Bitmap;

public interface ICapturePictureListener {

    void onCapturePicture(Bitmap bitmap);
}
