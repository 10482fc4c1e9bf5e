package org.teldetix.video.feedprecache;

import java.util.ArrayList;
import java.util.List;

/**
 * Preloads the next feed videos. Preloading needs the codec information of the device, so it
 * waits until that request has succeeded.
 */
public class PlayerPreloadManager {
    private static final PlayerPreloadManager INSTANCE = new PlayerPreloadManager();
    private volatile boolean codecInfoReady;
    private final List<PreloadVideoData> preloadList = new ArrayList<>();

    public static PlayerPreloadManager getInstance() {
        return INSTANCE;
    }

    public void notifyCodecInfoRequestSuccess() {
        codecInfoReady = true;
    }

    public boolean isCodecInfoReady() {
        return codecInfoReady;
    }

    /** Queues videos to preload once the core can (the system core preloads none). */
    public synchronized void addPreloadList(List<PreloadVideoData> list) {
        preloadList.addAll(list);
    }

    public synchronized List<PreloadVideoData> getPreloadList() {
        return new ArrayList<>(preloadList);
    }
}
