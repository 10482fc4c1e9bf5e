/*
 * Downloads a batch of library items through a replaceable downloader and merges the per-URL
 * results into one outcome per batch. Each item starts its own download, and all of them report to
 * one shared AggregateDownloadCallback. It turns byte counts into overall progress and per-item
 * statuses into a final success or failure. Every listener notification goes through a main-looper
 * Handler, so listeners are invoked on the main thread in the order the messages were posted.
 * After a final result, the registered listeners are cleared and the downloading flag is reset.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.BaseUtils;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.util.NetworkUtils;
import org.velreren.android.coreplayer.bigcore.event.download.DownloadAddEvent;
import org.velreren.android.coreplayer.bigcore.event.download.DownloadFailEvent;
import org.velreren.android.coreplayer.bigcore.event.download.DownloadNoKernelInfoEvent;
import org.velreren.android.coreplayer.bigcore.event.download.DownloadRealSuccessEvent;
import org.velreren.context.QyContext;

public class DLDownloadManager {

    private static final String TAG = "DLDownloadManager";

    /**
     * The message codes are handled only by mMainHandler. Each code carries its payload in
     * msg.obj.
     */
    private static final int MSG_DOWNLOAD_DONE = 10001;
    private static final int MSG_PART_DOWNLOAD_DONE = 10002;
    private static final int MSG_PART_DOWNLOAD_FAIL = 10003;
    private static final int MSG_DOWNLOAD_REMOVE_CALLBACK = 10004;
    private static final int MSG_DOWNLOAD_PROGRESS_CHANGE = 10005;

    // 最大尝试下载次数
    public static final int DOWNLOAD_MAX_RETRY_TIMES = 3;

    /**
     * The setter ignores null, so this downloader is never null.
     */
    private IDLDownloader mDownloadWrapper = new DefaultDLDownloadImpl();

    public void setDownloadWrapper(IDLDownloader downloadWrapper) {
        if (downloadWrapper != null) {
            mDownloadWrapper = downloadWrapper;
        }
    }

    /**
     * Set true by downloadLib and set back to false only on the main thread, once a final result
     * is delivered.
     */
    private volatile boolean mIsDownloading = false;

    private final IDLFileVerifier mFileVerifier = new LibFileVerifier();

    /**
     * Updated only when a throttled progress update goes through, and not reset when a new batch
     * starts.
     */
    private volatile float mDownloadProgress;

    /**
     * 取得当前缓存的下载进度
     * @return 0.0f~1.0f
     */
    public float getDownloadProgress() {
        return mDownloadProgress;
    }

    /**
     * Copy-on-write, so main-thread iteration does not fail if listeners are added from another
     * thread. The list is cleared after every final result, so listeners serve one batch.
     */
    private final CopyOnWriteArrayList<PlayerCoreDownloadCallback> mPlayCoreDownloadCallback = new CopyOnWriteArrayList<>();

    /**
     * Items are added after all their downloads have started, and each is removed on the main
     * thread when its part reports success or failure.
     */
    private final Vector<LibraryItem> mCurrentDownloadingLibs = new Vector<>(8);

    /**
     * 获取当前下载情况
     */
    public boolean isDownloading() {
        return mIsDownloading;
    }

    private DLDownloadManager() {
    }

    /**
     * The holder class defers creating the instance until first use and relies on class
     * initialisation for thread safety.
     */
    public static DLDownloadManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Runs on the main thread for MSG_DOWNLOAD_DONE. Listeners are notified before the list is
     * cleared, so each listener hears the result once. The add event in downloadLib is sent
     * without the reporting check, but these final events are sent only when reporting is enabled.
     */
    private void callCallbackForFinalResult(boolean finalResult) {
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " finish downloadlibs: ", finalResult);
        for (PlayerCoreDownloadCallback playerCoreDownloadCallback : mPlayCoreDownloadCallback) {
            if (finalResult) {
                playerCoreDownloadCallback.onDownloadSucceeded();
            } else {
                playerCoreDownloadCallback.onDownloadFailed();
            }
        }
        if(QyContext.shouldReportEvents(PlayerGlobalStatus.playerGlobalContext)){
            if(finalResult){
                new DownloadRealSuccessEvent().send();
            }else {
                new DownloadFailEvent().send();
            }
        }
        mPlayCoreDownloadCallback.clear();
        mIsDownloading = false;
    }

    /**
     * A failed part is only removed from the current list, because listeners hear about successful
     * parts only.
     */
    private void callCallbackForPartDownloadStatus(boolean success, @NonNull LibraryItem partItem) {
        mCurrentDownloadingLibs.remove(partItem);
        for (PlayerCoreDownloadCallback playerCoreDownloadCallback : mPlayCoreDownloadCallback) {
            if (partItem != null && success) {
                playerCoreDownloadCallback.onPartDownloaded(partItem);
            }
        }
    }

    private void callCallbackForProgressChange(float progress) {
        for (PlayerCoreDownloadCallback playerCoreDownloadCallback : mPlayCoreDownloadCallback) {
            playerCoreDownloadCallback.onDownloadProgress(progress);
        }
    }

    private volatile long mPreNotifyProgressUpdateTime = 0;
    private volatile float mPreProgress = 0;

    /**
     * Progress is downloaded bytes over total bytes; for example, 5,000,000 of 10,000,000 gives
     * 0.5. A total of 0 yields Infinity, or NaN for 0 of 0, because this is float division. An
     * update goes through if progress rose by more than 0.005, more than 300 ms have passed, or
     * progress has reached 1. So 0.503 after 0.500 within 100 ms is dropped, but 0.506 is sent.
     */
    private void updateDownloadProgressChange(long downloadLength, long totalLength) {
        float progress = downloadLength / (float) totalLength;
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " updateDownloadProgressChange origin: ", progress);
        if (progress - mPreProgress > 0.005F ||
                System.currentTimeMillis() - mPreNotifyProgressUpdateTime > 300
                || progress >= 1) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " updateDownloadProgressChange: ", progress);
            // Drops any progress message not yet handled, so listeners see only the newest value
            // instead of a backlog.
            mMainHandler.removeMessages(MSG_DOWNLOAD_PROGRESS_CHANGE);
            Message message = mMainHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS_CHANGE);
            message.obj = progress;
            mPreProgress = progress;
            mDownloadProgress = progress;
            mPreNotifyProgressUpdateTime = System.currentTimeMillis();
            mMainHandler.sendMessage(message);
        }
    }

    /**
     * Bound to the main looper, so listener calls and callback-list changes made through it run on
     * one thread in FIFO order.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_DONE: {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " MSG_DOWNLOAD_DONE");
                    // Unboxes the Boolean that updateDownloadResult stored.
                    boolean finalResult = (boolean) msg.obj;
                    callCallbackForFinalResult(finalResult);
                    break;
                }

                case MSG_PART_DOWNLOAD_DONE: {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " MSG_PART_DOWNLOAD_DONE");
                    LibraryItem partItem = (LibraryItem) msg.obj;
                    callCallbackForPartDownloadStatus(true, partItem);
                    break;
                }

                case MSG_PART_DOWNLOAD_FAIL: {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " MSG_PART_DOWNLOAD_FAIL");
                    LibraryItem partItem = (LibraryItem) msg.obj;
                    callCallbackForPartDownloadStatus(false, partItem);
                    break;
                }

                case MSG_DOWNLOAD_REMOVE_CALLBACK: {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " MSG_DOWNLOAD_REMOVE_CALLBACK");
                    // Posted just after MSG_DOWNLOAD_DONE, so this removal runs only after the
                    // listener has received the final result.
                    mPlayCoreDownloadCallback.remove((PlayerCoreDownloadCallback) msg.obj);
                    break;
                }

                case MSG_DOWNLOAD_PROGRESS_CHANGE: {
                    float progress = (float) msg.obj;
                    PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " MSG_DOWNLOAD_PROGRESS_CHANGE " + progress);
                    callCallbackForProgressChange(progress);
                    break;
                }
            }
        }
    };

    private static class SingletonHolder {
        private static final DLDownloadManager instance = new DLDownloadManager();
    }

    /**
     * The done message is posted before the removal message, and the handler keeps that order, so
     * the batch's own listener is notified before it is removed.
     */
    private void updateDownloadResult(boolean finalResult, PlayerCoreDownloadCallback callback) {
        Message message = mMainHandler.obtainMessage(MSG_DOWNLOAD_DONE);
        message.obj = finalResult;
        mMainHandler.sendMessage(message);

        if (callback != null) {
            Message message2 = mMainHandler.obtainMessage(MSG_DOWNLOAD_REMOVE_CALLBACK);
            message2.obj = callback;
            mMainHandler.sendMessage(message2);
        }
    }

    /**
     * Only the message code differs between success and failure, and both carry the item to the
     * main thread.
     */
    private void updatePartDownloadStatus(boolean success, @NonNull LibraryItem partItem) {
        Message message;
        if (success) {
            message = mMainHandler.obtainMessage(MSG_PART_DOWNLOAD_DONE);
        } else {
            message = mMainHandler.obtainMessage(MSG_PART_DOWNLOAD_FAIL);
        }
        message.obj = partItem;
        mMainHandler.sendMessage(message);
    }

    /**
     * Adds directly, not through the handler; the list type makes this usable from any thread.
     */
    public void addPlayerCoreDownloadCallback(@NonNull PlayerCoreDownloadCallback playerCoreDownloadCallback) {
        mPlayCoreDownloadCallback.add(playerCoreDownloadCallback);
    }

    /**
     * Returns whether the listener was registered; a listener already cleared after a final result
     * returns false.
     */
    public boolean removePlayerCoreDownloadCallback(@NonNull PlayerCoreDownloadCallback playerCoreDownloadCallback) {
        return mPlayCoreDownloadCallback.remove(playerCoreDownloadCallback);
    }

    /**
     * A null or empty list returns at once, with no listener call and no flag change. Nothing
     * refuses a second call while a batch is running: both batches share one listener list, so the
     * first batch to finish notifies and clears every listener.
     */
    public void downloadLib(@NonNull Context context, List<LibraryItem> libraryItems, boolean warnMobile, PlayerCoreDownloadCallback callback) {
        if (BaseUtils.isEmpty(libraryItems)) {
            return;
        }

        if (callback != null) {
            mPlayCoreDownloadCallback.add(callback);
        }

        mIsDownloading = true;
        new DownloadAddEvent().send();
        if (warnMobile && NetworkUtils.isMobileNetWork(context)) {
            new DownloadNoKernelInfoEvent("FROM_SOURCE_MOBILE_NETWORK").send();
        }

        // Resets the throttle so the first progress report of this batch is not held back by
        // values from the previous batch.
        mPreNotifyProgressUpdateTime = 0;
        mPreProgress = 0;

        // Built before any download starts; if no item has a URL, it posts a failure right away
        // while the loop below still runs.
        IDLDownloadCallback idlDownloadCallback = new AggregateDownloadCallback(this, libraryItems, callback);

        for (LibraryItem libraryItem : libraryItems) {
            String downloadSavePath = LibraryPaths.getZipPath(context, libraryItem);
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " UniversalDownloadImpl download: ", libraryItem.getLibsPrefix());
            // Every item shares the same aggregator, so it can tell the items apart only by
            // download URL.
            mDownloadWrapper.downloadLibFile(context, downloadSavePath, libraryItem,
                    warnMobile,
                    mFileVerifier,
                    new IDownloadConfig() {
                        @Override
                        public int getRetryCount() {
                            return DOWNLOAD_MAX_RETRY_TIMES;
                        }
                    },
                    idlDownloadCallback
            );
        }

        // Added only after every download has started.
        mCurrentDownloadingLibs.addAll(libraryItems);
    }

    /**
     * Implementations report by download URL. The aggregator stores the size value in place of the
     * previous one, so it must be the running total for that URL, not an increment.
     */
    public interface IDLDownloadCallback {
        void onDownloadSuccess(String url, String filePath);

        void onDownloadFail(String url, String errorCode, String failReason);

        /**
         * @param process 已下载的大小
         */
        void onDownloadSizeChange(String url, long process);
    }

    /**
     * Read by the downloader for each item; downloadLib always supplies DOWNLOAD_MAX_RETRY_TIMES.
     */
    public interface IDownloadConfig {

        /**
         * 重试次数
         */
        int getRetryCount();
    }

    /**
     * Tracks the status and bytes of each URL for one batch. Items with a null or empty URL are
     * skipped; a batch with none left ends at once as a failure. Duplicate URLs share one entry,
     * but each duplicate still adds its fileSize to the total.
     */
    private static class AggregateDownloadCallback implements IDLDownloadCallback {

        /**
         * Per-URL status: 0 pending, 1 succeeded, -1 failed.
         */
        private final Map<String, Integer> statusByUrl = new HashMap<>();
        /**
         * Latest cumulative byte count reported for each URL, summed on every size change.
         */
        private final Map<String, Long> sizeByUrl = new HashMap<>();
        /**
         * Maps a URL back to its item for part notifications; with duplicate URLs the later item
         * wins.
         */
        private final Map<String, LibraryItem> libByUrl = new HashMap<>();
        private DLDownloadManager manager;
        private PlayerCoreDownloadCallback callback;
        /**
         * Sum of fileSize over every item with a URL; it is the denominator for overall progress.
         */
        private long totalSize;

        AggregateDownloadCallback(@NonNull DLDownloadManager manager, @NonNull List<LibraryItem> libs, PlayerCoreDownloadCallback callback) {
            // An empty list returns before manager is set; every callback then stops at its
            // containsKey check, so the null manager is never used.
            if (BaseUtils.isEmpty(libs)) {
                return;
            }

            this.manager = manager;
            this.callback = callback;
            for (LibraryItem lib : libs) {
                if (lib != null && !TextUtils.isEmpty(lib.downloadUrl)) {
                    libByUrl.put(lib.downloadUrl, lib);
                    totalSize += lib.fileSize;
                    statusByUrl.put(lib.downloadUrl, 0);
                    sizeByUrl.put(lib.downloadUrl, 0L);
                }
            }

            // No item can report back, so the batch ends here as a failure.
            if (statusByUrl.isEmpty()) {
                manager.updateDownloadResult(false, callback);
            }
        }

        /**
         * Any pending entry returns 0, even if another entry has failed. Otherwise any failure
         * gives -1, and all successes give 1. For example, {1, -1, 0} gives 0, {1, -1} gives -1
         * and {1, 1} gives 1.
         */
        private int computeOverallStatus() { // -1: fail, 0: pending, 1: success
            boolean finished = true;
            boolean fail = false;
            for (Integer status : statusByUrl.values()) {
                if (status == 0) {
                    finished = false;
                    break;
                }

                if (status == -1) {
                    fail = true;
                }
            }

            if (!finished) {
                return 0;
            }

            if (fail) {
                return -1;
            }

            return 1;
        }

        @Override
        public void onDownloadFail(String url, String errorCode, String failReason) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " onDownloadFail url = " + url);
            // Ignores URLs not in this batch, such as those from items that had no URL.
            if (!statusByUrl.containsKey(url)) {
                return;
            }

            LibraryItem lib = libByUrl.get(url);
            if (lib != null) {
                manager.updatePartDownloadStatus(false, lib);
            }

            // Reports for the same URL are not deduplicated, so a repeat report after every entry
            // has finished posts another final result.
            statusByUrl.put(url, -1);
            // Failure is declared only once no entry is pending, so the batch waits for all its
            // downloads before giving up.
            if (computeOverallStatus() == -1) {
                manager.updateDownloadResult(false, callback);
            }
        }

        @Override
        public void onDownloadSizeChange(String url, long process) {
            if (!sizeByUrl.containsKey(url)) {
                return;
            }

            // Replaces this URL's count and re-sums every entry. For example, with items of 4 MB
            // and 6 MB, reports of 2 MB and 3 MB give 5 of 10, or 0.5. Two items sharing a 5 MB
            // URL count once here but twice in totalSize, so their progress peaks at 0.5.
            sizeByUrl.put(url, process);
            long overallSize = 0;
            for (Long value : sizeByUrl.values()) {
                overallSize += value;
            }

            manager.updateDownloadProgressChange(overallSize, totalSize);
        }

        @Override
        public void onDownloadSuccess(String url, String filePath) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " onDownloadSuccess url = " + url);
            if (!statusByUrl.containsKey(url)) {
                return;
            }

            LibraryItem lib = libByUrl.get(url);
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " onDownloadSuccess item = "+ lib);
            if (lib != null) {
                manager.updatePartDownloadStatus(true, lib);
            }

            // A success completes the batch as a failure if every other entry has finished and at
            // least one of them failed.
            statusByUrl.put(url, 1);
            int overallStatus = computeOverallStatus();
            if (overallStatus == 1) {
                manager.updateDownloadResult(true, callback);
            } else if (overallStatus == -1) {
                manager.updateDownloadResult(false, callback);
            }
        }
    }

    /**
     * Every method is called on the main thread. Each final result calls exactly one of
     * onDownloadSucceeded or onDownloadFailed, and onPartDownloaded fires only for items that
     * succeeded.
     */
    public interface PlayerCoreDownloadCallback {
        void onDownloadProgress(float progress);

        void onDownloadSucceeded();

        void onDownloadFailed();

        void onPartDownloaded(LibraryItem libraryItem);
    }
}
