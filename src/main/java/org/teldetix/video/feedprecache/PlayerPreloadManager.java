package org.teldetix.video.feedprecache;

/**
 * Preloads the next feed videos. Preloading needs the codec information of the device, so it
 * waits until that request has succeeded.
 */
public class PlayerPreloadManager {
    private static final PlayerPreloadManager INSTANCE = new PlayerPreloadManager();
    private volatile boolean codecInfoReady;

    public static PlayerPreloadManager getInstance() {
        return INSTANCE;
    }

    public void notifyCodecInfoRequestSuccess() {
        codecInfoReady = true;
    }

    public boolean isCodecInfoReady() {
        return codecInfoReady;
    }
}
