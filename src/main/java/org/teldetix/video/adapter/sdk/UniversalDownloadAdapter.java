/*
 * Downloads a player core library file through FileDownloadAgent and reports progress, failure and
 * success to a DLDownloadManager callback. downloadLibFile prepares the target directory and
 * queues a checksum-verified task in the "bigcore" group. Its FileDownloadCallback hands
 * completion off to handleDownloadFinish. That step reports success at once, or, when a verifier
 * is supplied, runs unzipAndVerfy as a background job first and reports its outcome. cancelAll
 * removes tasks by the same "bigcore" string that is set as the group name.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.IDLDownloader;
import org.velreren.android.coreplayer.bigcore.update.IDLFileVerifier;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class UniversalDownloadAdapter implements IDLDownloader {
    @Override
    public void downloadLibFile(final Context context, final String downloadPath, final LibraryItem libraryItem,
                                boolean onlyWifi, IDLFileVerifier fileVerifier,
                                DLDownloadManager.IDownloadConfig downloadConfig,
                                final DLDownloadManager.IDLDownloadCallback idlDownloadCallback) {
        final File downloadFile = new File(downloadPath);
        // The parent directory is created before the task is queued, so the downloader can write
        // to downloadPath.
        ensureParentDirectory(downloadFile);
        PlayerLog.debug("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", " add download lib ",
            libraryItem.downloadUrl);
        // downloadConfig is dereferenced here and so must not be null. Its retry count is applied
        // to both maxRetryTimes and retryTimes.
        final int retryCount = downloadConfig.getRetryCount();
        FileDownloadObject.Builder builder = new FileDownloadObject.Builder();
        builder.url(libraryItem.downloadUrl);
        builder.filepath(downloadPath);
        // Verification is checked against the library item's md5Value.
        builder.verify(true, 3, libraryItem.md5Value);
        builder.maxRetryTimes(retryCount);
        builder.supportJumpQueue(false);
        builder.bizType(7);
        builder.groupName("bigcore");
        builder.priority(10);
        // onlyWifi true forbids mobile networks for this task; false allows them.
        builder.allowedInMobile(!onlyWifi);
        builder.needResume(true);
        builder.needStatistic(true);
        builder.retryTimes(retryCount);
        FileDownloadObject downloadObject = builder.build();
        FileDownloadAgent.addDownloadTask(context, downloadObject,
            new FileDownloadCallback() {
                @Override
                public void onError(FileDownloadObject downloadInfor) {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter",
                        " >>onError " + downloadInfor.getFileName());
                    // The manager callback is optional here; without it, errors are only logged.
                    if (idlDownloadCallback != null) {
                        idlDownloadCallback.onDownloadFail(
                            downloadInfor.getId(), downloadInfor.getDownloadPath(), downloadInfor.getErrorCode());
                    }
                }

                @Override
                public void onStart(FileDownloadObject downloadInfor) {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter",
                        " >>onStart " + downloadInfor.getFileName());
                }

                @Override
                public void onAbort(FileDownloadObject downloadInfor) {
                    // An abort is only logged, so the manager callback hears of neither a failure
                    // nor a success for it.
                    PlayerLog.debug("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter",
                        " >>onAbort " + downloadInfor.getFileName());
                }

                @Override
                public void onComplete(FileDownloadObject downloadInfor) {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter",
                        " >>onComplete " + downloadInfor.getFileName());
                    handleDownloadFinish(downloadInfor, downloadPath,
                        libraryItem, fileVerifier, idlDownloadCallback);
                }

                @Override
                public void onDownloading(FileDownloadObject downloadInfor) {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", downloadInfor.getFileName()
                        + " >>onDownloading>> " + downloadInfor.getDownloadPercent() + "% ");
                    if (idlDownloadCallback != null) {
                        // Progress is reported as the completed size keyed by the task id, not as
                        // the percentage logged above.
                        idlDownloadCallback.onDownloadSizeChange(downloadInfor.getId(), downloadInfor.getCompleteSize());
                    }
                }
            });
    }

    private static void handleDownloadFinish(@NonNull final FileDownloadObject downloadInfor,
                                             final String downloadPath,
                                             final LibraryItem libraryItem,
                                             final IDLFileVerifier fileVerifier,
                                             final DLDownloadManager.IDLDownloadCallback idlDownloadCallback) {
        final String downloadUrl = libraryItem.downloadUrl;
        // With no verifier, the download counts as successful at once, on the thread that
        // delivered onComplete.
        if (fileVerifier == null) {
            idlDownloadCallback.onDownloadSuccess(downloadUrl, downloadPath);
            return;
        }
        // Verification runs off the download callback thread.
        JobManagerUtils.a(new Runnable() {
            @Override
            public void run() {
                PlayerLog.debug("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", " handleDownloadFinish verify lib ",
                    downloadUrl, " ", downloadPath, " Thread = ", Thread.currentThread().getName());
                // The verifier's result decides the outcome. True reports success with the library
                // URL and path; false reports failure with the text "Verify failed!".
                boolean verifyResult = fileVerifier.unzipAndVerfy(downloadPath, libraryItem);
                if (verifyResult) {
                    if (idlDownloadCallback != null) {
                        idlDownloadCallback.onDownloadSuccess(downloadUrl, downloadPath);
                    }
                } else {
                    idlDownloadCallback.onDownloadFail(downloadUrl, downloadInfor.getDownloadPath(),
                        "Verify failed!");
                }
            }
        }, 1000, "BigCore_verify");
    }

    private static void ensureParentDirectory(@NonNull File file) {
        // isDirectory is false for a path that does not exist yet, so a new file path takes this
        // branch and only its missing parent is created. For example, /a/b/lib.zip creates /a/b.
        if (!file.isDirectory()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        } else {
            file.mkdirs();
        }
    }

    public void cancelAll() {
        PlayerLog.debug("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", " cancelAll ");
        // Deletes by the string "bigcore", the same value set as groupName in downloadLibFile.
        FileDownloadAgent.deleteTaskById("bigcore");
    }
}
