/*
 * Downloads a library package on a background job, optionally verifies and unpacks it, and reports
 * the outcome through a callback. downloadLibFile only queues a DownloadJob; the job's onRun calls
 * downloadAndVerifyAndUnzip. That method checks the inputs, free storage and the network, then
 * loops over downloadStart with retries. downloadStart resumes a partial file with an HTTP Range
 * request. A failed download keeps the partial file so the next attempt resumes from its length. A
 * failed verification deletes the file so the next attempt starts from zero.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.BaseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.impl.DownloadBigcoreLibRequest;
import org.teldetix.video.util.NetworkUtils;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageUtils;

/**
 * Default implementation of IDLDownloader, this uses a background thread to perform the actual
 * download tasks.
 */
public class DefaultDLDownloadImpl implements IDLDownloader {
    @Override
    public void downloadLibFile(Context context, String fileSavePath, LibraryItem libObj, boolean isOnlyWifi, IDLFileVerifier zipVerifier, DLDownloadManager.IDownloadConfig config, DLDownloadManager.IDLDownloadCallback callback) {
        // Returns at once. Each call queues its own job, and success or failure reaches the caller
        // only through the callback's onDownloadSuccess or onDownloadFail.
        JobManagerUtils.addJob(new DownloadJob(context,fileSavePath,libObj,isOnlyWifi,zipVerifier, config, callback));
    }

    /**
     * Holds every argument of one download request for the job thread. Only
     * downloadAndVerifyAndUnzip and downloadStart use these fields, and both run inside onRun.
     */
    private static class DownloadJob extends AsyncJob {

        private transient DLDownloadManager.IDLDownloadCallback mDownloadCallback;
        private transient DLDownloadManager.IDownloadConfig mConfig;
        private Context mContext;
        private boolean mIsOnlyWifi;
        private IDLFileVerifier mZipVerifier;

        private String mFileSavePath;
        private LibraryItem mLibObj;
        /**
         * Set to -8001 when the request yields no stream and to -8002 when no usable network
         * exists. The final failure callback reports the last value set; if no attempt set it,
         * that value is 0.
         */
        private int mErrorCode;

        private static boolean checkInternalAvailableStorageSize() {
            // at least 25MB of internal storage must be free
            return StorageUtils.getInternalAvailableSize() >= 26214400L;
        }

        /**
         * Returns true when the file at fileSavePath reaches at least libItem.fileSize bytes,
         * fetching only the missing tail. It returns false on a null stream, on an IOException, or
         * when the stream ends before the file is complete. It writes to the file, reports
         * progress through the callback and may set mErrorCode, but it never calls the success or
         * failure callbacks.
         */
        private boolean downloadStart(final Context context, final String fileSavePath,
                                      final LibraryItem libItem, String downloadUrl,
                                      final DLDownloadManager.IDLDownloadCallback downloadCallback) {
            int bytesread = 0;
            long downloadedSize = 0L;
            long receivedSize = 0L;
            InputStream instream = null;
            FileOutputStream writer = null;
            File file = new File(fileSavePath);
            // A file already at or past the expected size counts as done, so no request is made.
            if (file.exists()) {
                downloadedSize = file.length();
                if (downloadedSize >= libItem.fileSize) {
                    return true;
                }
            }

            DownloadBigcoreLibRequest<InputStream> downloadLibRequest = new DownloadBigcoreLibRequest<>();
            // downloadAndVerifyAndUnzip always passes null here, so the item's own URL is what is
            // requested.
            if (BaseUtils.isEmpty(downloadUrl)) {
                downloadUrl = libItem.downloadUrl;
            }

            downloadLibRequest.setRequestUrl(downloadUrl);
            downloadLibRequest.setGenericType(InputStream.class);
            downloadLibRequest.addHeader("Connection", "Keep-Alive");
            // Resumes from the bytes already on disk: with 1000 bytes saved the header is
            // "bytes=1000-", and with no file it is "bytes=0-".
            downloadLibRequest.addHeader("Range", "bytes=" + downloadedSize + "-");
            downloadLibRequest.setConnectionTimeout(10000);
            // Sets the request's own retry count from the same config value that also bounds the
            // outer retry loop in downloadAndVerifyAndUnzip.
            downloadLibRequest.setMaxRetries(mConfig.getRetryCount());
            PlayerLog.debug("PLAY_SDK_LOADLIB","LibsVerManager", "[downloadStart] request = " + downloadLibRequest);

            instream = (InputStream) PlayerRequestManager.execute(context, downloadLibRequest);
            // A null stream means the request produced nothing; -8001 marks this case for the
            // final failure report.
            if (instream == null) {
                mErrorCode = -8001;
                return false;
            } else {
                byte bufs[] = new byte[32768];
                try {
                    // Opens in append mode so the received bytes land after the part already on
                    // disk, matching the Range offset.
                    writer = new FileOutputStream(file, true);
                    // number of bytes currently held in the buffer
                    int offset = 0;
                    // Fills the 32768-byte buffer across several reads and writes it only when
                    // full, so disk writes happen in whole-buffer chunks. For example, reads of
                    // 20000 and 12768 bytes trigger one write of 32768.
                    while ((bytesread = instream.read(bufs, offset, bufs.length - offset)) != -1) {
                        receivedSize += bytesread;
                        if (downloadCallback != null) {
                            // receivedSize counts only the bytes of this request, not those
                            // already on disk, and the callback is keyed by the item's URL even if
                            // another URL was requested.
                            downloadCallback.onDownloadSizeChange(libItem.downloadUrl, receivedSize);
                        }
                        offset += bytesread;
                        if (offset >= bufs.length) {
                            writer.write(bufs, 0, bufs.length);
                            offset = 0;
                        }
                    }
                    // Flushes the partial buffer left when the stream ends; without it, up to
                    // 32767 trailing bytes would be lost.
                    if (offset > 0) {
                        writer.write(bufs, 0, offset);
                    }
                    // Completion is judged by the file's total length, not by receivedSize, so
                    // resumed and fresh downloads use the same test.
                    if (file.length() >= libItem.fileSize) {
                        return true;
                    }
                    return false;
                } catch (IOException io) {
                    io.printStackTrace();
                    return false;
                } finally {
                    // Both streams are closed here whether the copy succeeded, ended short or
                    // threw. instream is never null at this point, because the null case returned
                    // earlier.
                    try {
                        instream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        DownloadJob(Context context, String fileSavePath, LibraryItem libObj, boolean isOnlyWifi,
                                          IDLFileVerifier zipVerifier, DLDownloadManager.IDownloadConfig config,
                                          DLDownloadManager.IDLDownloadCallback callback) {
            super(Object.class);
            priority(501);
            mContext = context;
            mLibObj = libObj;
            mFileSavePath = fileSavePath;
            mIsOnlyWifi = isOnlyWifi;
            mZipVerifier = zipVerifier;
            mDownloadCallback = callback;
            mConfig = config;
        }

        /**
         * Makes sure the directory that will hold the file exists. For a plain path only the
         * missing parent is created, and the file itself is left to FileOutputStream.
         */
        private static void ensureFileExist(@NonNull File file) {
            if (file == null) {
                return;
            }
            if (file.isDirectory()) file.mkdirs();
            else {
                final File parentFolder = file.getParentFile();
                if (parentFolder != null && !parentFolder.exists()) {
                    parentFolder.mkdirs();
                }
            }
        }

        /**
         * Runs the full flow and returns whether the library ended up downloaded and verified. The
         * order is input check, storage check, network check, then the retry loop. Each early exit
         * reports its own code: "-1" for bad input, "-2" for low storage, and -8002 for no usable
         * network.
         */
        boolean downloadAndVerifyAndUnzip() {
            if (mLibObj == null || BaseUtils.isEmpty(mLibObj.downloadUrl) || BaseUtils.isEmpty(mFileSavePath)) {
                // The failure callback needs the item's URL, so an empty save path or URL is
                // reported only when mLibObj itself is non-null.
                if ( mDownloadCallback != null && mLibObj != null) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "-1");
                }
                return false;
            }
            final boolean checkStorageSizeFlag = checkInternalAvailableStorageSize();
            PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，内存储空间是否大于等于25MB:" + checkStorageSizeFlag);
            if (!checkStorageSizeFlag) {
                if (mDownloadCallback != null) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "-2");
                }
                return false;
            }
            // The network counts as usable when some network is available and it is Wi-Fi or
            // Wi-Fi-only is not required. A mobile connection with mIsOnlyWifi true is treated as
            // no network.
            boolean noNetwork = true;
            if (NetworkUtils.getAvailableNetWorkInfo(mContext) != null) {
                NetworkStatus curNetwork = NetworkUtils.getNetworkStatus(mContext);
                if (NetworkStatus.WIFI == curNetwork || !mIsOnlyWifi) {
                    noNetwork = false;
                }
            }

            PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，存在网络并是WIFI:" + !noNetwork + "; isOnlyWifiAllow = " + mIsOnlyWifi);
            if (noNetwork) {
                mErrorCode = -8002;
                if (mDownloadCallback != null) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "" + mErrorCode);
                }
                return false;
            }
            File file = new File(mFileSavePath);
            ensureFileExist(file);

            int retryCount = 0;
            boolean ret = false;
            String url = null;
            // Runs at most getRetryCount() + 1 attempts. For example, a count of 2 allows attempts
            // with retryCount 0, 1 and 2.
            while (retryCount <= mConfig.getRetryCount()) {
                ret = downloadStart(mContext, mFileSavePath, mLibObj, url, mDownloadCallback);
                PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，下载结果:" + ret + ", retry_count: " + retryCount);
                if (ret) {
                    // With no verifier, a complete download is reported as success without any
                    // checksum or unpacking.
                    if (mZipVerifier == null) {
                        if (mDownloadCallback != null) {
                            mDownloadCallback.onDownloadSuccess(mLibObj.downloadUrl, mFileSavePath);
                        }
                        return true;
                    }
                    ret = mZipVerifier.unzipAndVerfy(mFileSavePath, mLibObj);
                    if (ret) {
                        if (mDownloadCallback != null) {
                            mDownloadCallback.onDownloadSuccess(mLibObj.downloadUrl, mFileSavePath);
                        }
                        return true;
                    } else if (file.exists()) {
                        file.delete();
                    }
                    retryCount++;
                } else {
                    // The wait grows by one second per failed attempt and is capped at ten
                    // seconds: 6000 ms after the first failure, 7000 ms after the second, and
                    // 10000 ms from the fifth on. An interrupt only ends the sleep early.
                    retryCount++;
                    int sleepTime = retryCount * 1000 + 5000;
                    if (sleepTime > 10000)sleepTime = 10000;
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached after all attempts fail, whether by download or by verification.
            if (mDownloadCallback != null) {
                mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "" + mErrorCode);
            }
            return false;
        }

        /**
         * These four overrides only delegate to AsyncJob and add no behaviour.
         */
        @Override
        public void onAdded() {
            super.onAdded();
        }

        @Override
        protected boolean shouldReRunOnThrowable(Throwable throwable) {
            return super.shouldReRunOnThrowable(throwable);
        }

        @Override
        protected void onCancel() {
            super.onCancel();
        }

        @Override
        public void onPostExecutor(Object o) {
            super.onPostExecutor(o);
        }

        @Override
        public Object onRun(Object[] objects) throws Throwable {
            downloadAndVerifyAndUnzip();
            return null;
        }
    }
}
