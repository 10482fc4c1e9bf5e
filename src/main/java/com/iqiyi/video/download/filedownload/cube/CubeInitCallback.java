/*
 * Single-method callback that receives the HCDNDownloaderCreator instance once it has been
 * created.
 */
package com.iqiyi.video.download.filedownload.cube;

import com.velreren.hcdndownloader.HCDNDownloaderCreator;

/**
 * hcdn初始化回调
 */
public interface CubeInitCallback {
    void onCubeCreated(HCDNDownloaderCreator cube);
}
