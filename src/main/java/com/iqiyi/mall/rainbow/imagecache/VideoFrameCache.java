/*
 * Singleton that decodes preview frames of one video on a thread pool and keeps them as bitmaps
 * keyed by frame offset, notifying a listener registered for an offset when that frame arrives.
 * extractFrames resets the cache, reads the duration, then queues 7 coarse positions snapped onto
 * a 35-step grid before the remaining grid points, so a sparse preview can fill in early. When
 * offset 0 arrives and cachedImagePath is blank, that frame is saved as a JPEG; saveFrame can
 * later save another one. clear shuts the pool and recycles the bitmaps, and any frame arriving
 * after shutdown is dropped.
 */
package com.iqiyi.mall.rainbow.imagecache;

import android.graphics.Bitmap;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.util.ImageUtils;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.ui.publish.view.MediaDecoder;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoFrameCache {

    /**
     * Keyed by frame offset in the duration's units; every read, write and clear happens under
     * synchronized(bitmaps).
     */
    private final HashMap<Integer, Bitmap> bitmaps = new HashMap<>();


    public String cachedImagePath ="";

    private  ExecutorService executor;

    private int duration;

    private VideoFrameCache() {

    }

    private static class InstanceHolder {

        private static final VideoFrameCache instance = new VideoFrameCache();
    }

    public static VideoFrameCache getInstance() {
        return InstanceHolder.instance;
    }

    private final HashMap<Integer, FrameListener> listeners = new HashMap<>();

    /**
     * Offset of the frame last written by saveFrame.
     */
    private int currentIndex = 0;

    /**
     * Bitmaps are recycled here, so references obtained earlier from getBitmap must not be drawn
     * afterwards. Listeners survive clear().
     */
    public void clear() {
        cachedImagePath = null;
        duration = 0;
        if(executor!=null){
            if(!executor.isShutdown()){
                executor.shutdownNow();
            }
        }

        synchronized (bitmaps) {
            for (Integer key : bitmaps.keySet()) {
                Bitmap b = bitmaps.get(key);
                if(b!=null) {
                    if(!b.isRecycled()){
                        b.recycle();
                    }
                }
            }
            bitmaps.clear();
        }
    }


    public void extractFrames(String path){
        // Runs first so the previous video's pool is shut and its bitmaps recycled before new
        // decodes are queued.
        clear();
        // A new pool on each call, because the previous one is shut by clear and cannot take more
        // tasks.
        executor = Executors.newCachedThreadPool();
        MediaDecoder mediaDecoder = new MediaDecoder(path);
        duration = mediaDecoder.getDuration();
        int needOffset = 35;
        int quickOffset = 7;
        HashMap<Integer,Boolean> loaded = new HashMap<>();
        // 先解码少量均匀分布的帧，对齐到完整帧序列的位置
        for (int i = 0; i < quickOffset; i++) {
            // The coarse position is floored to a multiple of the grid step so it matches a grid
            // point below. With duration 1000 the step is 1000/35 = 28; for i = 1, 1000/7 = 142,
            // 142/28 = 5, 5*28 = 140, which is grid point 5. A duration under 35 makes the step 0,
            // and this division throws ArithmeticException.
            int frame = duration/quickOffset*i /(duration /needOffset)*(duration /needOffset);
            decodeFrameAsync(mediaDecoder, frame);
            loaded.put(frame,true);
        }
        // Walks all 35 grid points, 0, step, 2*step and so on, skipping those already queued
        // above, so each offset is decoded only once.
        for (int i = 0; i < needOffset; i++) {
            int frame = duration /needOffset*i;
            if(!loaded.containsKey(frame)||!loaded.get(frame)){
                decodeFrameAsync(mediaDecoder, frame);
            }

        }
    }



    public void saveFrame(int index){
        currentIndex = index;
        Bitmap bitmap = VideoFrameCache.getInstance().getBitmap(index);
        // Each save writes a new file named by the current time in milliseconds under the external
        // cache's images folder.
        cachedImagePath = MallBaseApplication.getInstance().getExternalCacheDir() + "/images/" + System.currentTimeMillis();
        ImageUtils.saveBitmapAsJPG(bitmap, new File(cachedImagePath));
    }

    public int getDuration() {
        return duration;
    }

    private void decodeFrameAsync(MediaDecoder mediaDecoder, int offset) {
        // Captures the pool this task belongs to, so a callback from an earlier extraction checks
        // its own pool, which is shut, rather than the current executor.
        final ExecutorService pool = executor;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mediaDecoder.decodeFrame(offset, new MediaDecoder.OnGetBitmapListener() {
                    @Override
                    public void getBitmap(Bitmap bitmap, int offset) {
                        synchronized (bitmaps) {
                            // Checked under the same lock clear uses: clear shuts the pool before
                            // taking the lock, so once it has emptied the map, a late frame cannot
                            // be put back in.
                            if (pool.isShutdown()) {
                                return;
                            }
                            bitmaps.put(offset, bitmap);
                        }
                        if (listeners.containsKey(offset)) {
                            if(listeners.get(offset)!=null){
                                listeners.get(offset).onFrame(bitmap, offset);
                            }
                        }
                        // Offset 0 is the default frame saved when no image path is set yet.
                        if (offset == 0) {

                            if (!WeightedStringUtils.isNotBlank(cachedImagePath)) {
                                saveFrame(0);
                            }
                        }

                    }
                });
            }


        });
    }

    public void addListener(int index, FrameListener listener) {

        // Only one listener per offset; a later call replaces the earlier one.
        listeners.put(index, listener);

    }


    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns null for an offset not decoded yet, or for any offset after clear.
     */
    public Bitmap getBitmap(int index){
        synchronized (bitmaps) {
            return bitmaps.get(index);
        }
    }

    public interface FrameListener {
        void onFrame(Bitmap b, int index);
    }

}
