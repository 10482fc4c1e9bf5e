package com.iqiyi.video.adview.view.img;

/** Told whether an ad image loaded. */
public interface ImageLoadListener {
    void onLoadSuccess(ImageLoadResult info);

    void onLoadFailed(int errCode);
}
