/*
 * Receives an export's bitmap and output file path; failures pass a null bitmap.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import android.graphics.Bitmap;

public interface ShareResultCallback {
    void onImageReady(Bitmap copy, String outFilePath);
}
