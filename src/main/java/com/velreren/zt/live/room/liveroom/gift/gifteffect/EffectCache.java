/*
 * Keeps gift effect videos as mp4 files in an effect folder under the app's files directory, one
 * per URL, named by the hash of the URL. requestEffect records the callback under that hash. If
 * the file already exists, it posts a message to a main-thread handler, which hands the file path
 * to every callback stored for the hash and then forgets them. Otherwise it queues a download into
 * a file with a _temp suffix next to the target.
 */
package com.velreren.zt.live.room.liveroom.gift.gifteffect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.velreren.game.live.downloader.runnable.AbsTaskEventListener;
import com.velreren.game.live.downloader.runnable.DownloadTask;
import com.velreren.zt.live.room.util.HashUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EffectCache {
    public interface EffectReadyCallback {
        void onEffectReady(String filePath);
    }

    private static volatile EffectCache instance = null;

    private String cacheDir = null;
    /**
     * Callbacks waiting per hash key; a second request for the same URL before delivery joins the
     * same list, so one delivery answers both.
     */
    private Map<String, List<EffectReadyCallback>> pendingCallbacks = new HashMap<>();

    private EffectCache(Context context) {
        cacheDir = context.getFilesDir().getAbsolutePath() + File.separator + "effect" + File.separator;
    }

    private void addPendingCallback(String key, EffectReadyCallback callback) {
        List<EffectReadyCallback> callbacks = pendingCallbacks.get(key);
        if (null == callbacks) {
            callbacks = new ArrayList<>();
        }
        callbacks.add(callback);
        pendingCallbacks.put(key, callbacks);
    }

    /**
     * Double-checked lazy singleton; only the first call's context is used, to build the cache
     * directory.
     */
    public static EffectCache getInstance(Context context) {
        if (null == instance) {
            synchronized (EffectCache.class) {
                if (null == instance) {
                    instance = new EffectCache(context);
                }
            }
        }
        return instance;
    }

    public void requestEffect(String url, EffectReadyCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String key = HashUtils.hash(url);
        File target = new File(getEffectFilePath(key));
        // The callback is registered before the file check, so it is already in the map when the
        // posted message is handled.
        addPendingCallback(key, callback);
        if (target.exists()) {
            // Delivery is posted rather than called directly, so callbacks run on the main thread
            // after requestEffect has returned.
            mainHandler.obtainMessage(0, key).sendToTarget();
        } else {
            downloadEffect(key, url);
        }
    }

    public String getEffectFilePath(String key) {
        return cacheDir + key + ".mp4";
    }

    private void downloadEffect(String key, String url) {
        final String target = getEffectFilePath(key);
        final String tempFile = target + "_temp";

        DownloadTask task = new DownloadTask(url,tempFile);
        task.putExtraInfo("id",key);
        task.addEventListener(new AbsTaskEventListener(){
        });
        EffectDownloader.getDownloadMgr().addDownloadTask(task);
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (null != msg.obj) {
                        String key = (String) msg.obj;
                        List<EffectReadyCallback> callbacks = pendingCallbacks.get(key);
                        if (null != callbacks) {
                            for (EffectReadyCallback callback : callbacks) {
                                callback.onEffectReady(getEffectFilePath(key));
                            }
                        }
                        // The key is removed after the loop, so callbacks registered later wait
                        // for a new delivery.
                        pendingCallbacks.remove(key);
                    }
                    break;
                }
            }
        }
    };

}
