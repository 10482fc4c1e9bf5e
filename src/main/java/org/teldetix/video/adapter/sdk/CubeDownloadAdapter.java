/*
 * Carries out a library-file download for DLDownloadManager by building a request for the
 * "download" module and turning that module's callbacks into IDLDownloadCallback calls.
 * downloadLibFile first makes sure the target directory exists, then splits the save path into a
 * directory and a file name for the request. On completion it runs the optional verifier before it
 * reports success or failure. Requests are tagged "playerkernel", and cancelAll passes that same
 * string to the "download_service" module.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.io.File;

import org.teldetix.video.adapter.module.ModuleProvider;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.IDLDownloader;
import org.velreren.android.coreplayer.bigcore.update.IDLFileVerifier;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.video.module.download.exbean.DownloadCallback;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class CubeDownloadAdapter implements IDLDownloader {

    @Override
    public void downloadLibFile(Context context, String saveFilePath, LibraryItem libraryItem, boolean mobileNetworkAllowed, IDLFileVerifier verifier, DLDownloadManager.IDownloadConfig config, final DLDownloadManager.IDLDownloadCallback callback) {
        PlayerLog.debug("PLAY_SDK_LOADLIB", "CubeDownloadAdapter", " add download lib begin ", libraryItem.downloadUrl);
        File savePath = new File(saveFilePath);
        // This runs before the isDirectory check below, so an existing directory is still seen as
        // one. A path that does not exist yet is treated as a file, and only its parent
        // directories are created.
        ensureParentDirectory(savePath);
        String parentPath;
        String fileName;
        // Only a path that already exists as a directory reaches this branch; the request then
        // saves into it with an empty file name. For example, "/data/lib/core.zip" goes to the
        // else branch and gives parentPath "/data/lib" and fileName "core.zip".
        if(savePath.isDirectory()){
            parentPath = savePath.getAbsolutePath();
            fileName = "";
        }else {
            File pFile = savePath.getParentFile();
            // A bare relative name such as "core.zip" has no parent, and in that case the method
            // returns without starting a download or invoking callback.
            if(pFile == null) return;
            parentPath = pFile.getAbsolutePath();
            fileName = savePath.getName();
        }
        PlayerLog.debug("PLAY_SDK_LOADLIB", "CubeDownloadAdapter", " add download lib ", libraryItem.downloadUrl);
        int retryCount = config.getRetryCount();

        DownloadFileObjForCube.Builder builder = new DownloadFileObjForCube.Builder();
        builder.setDownloadUrl(libraryItem.downloadUrl);
        builder.setMd5(libraryItem.md5Value);
        builder.setSavePath(parentPath);
        builder.setFileName(fileName);
        builder.setFileSize(libraryItem.fileSize);
        builder.setTag("playerkernel");
        builder.setServiceName("playerkernel");
        builder.setPriority(10);
        builder.setMobileNetworkAllowed(!mobileNetworkAllowed);
        builder.setResumable(true);
        builder.setOverwrite(true);
        builder.setRetryCount(retryCount);
        DownloadFileObjForCube obj = builder.build();
        DownloadCallback cb = new DownloadCallback(){
            @Override
            public void onDownloading(FileDownloadObject object) {
                callback.onDownloadSizeChange(libraryItem.downloadUrl, object.getCompleteSize());
            }

            @Override
            public void onComplete(FileDownloadObject object) {
                // A null verifier means the download is reported as successful once it completes.
                // Otherwise the check runs on the full saveFilePath that was passed in, not on the
                // split directory and name.
                if (verifier == null || verifier.unzipAndVerfy(saveFilePath, libraryItem)) {
                    callback.onDownloadSuccess(libraryItem.downloadUrl, saveFilePath);
                } else {
                    callback.onDownloadFail(libraryItem.downloadUrl, saveFilePath, "Verify failed!");
                }
            }

            @Override
            public void onError(FileDownloadObject object) {
                // The module's error code becomes the failure reason string, in the same slot that
                // holds "Verify failed!" on the verify path.
                callback.onDownloadFail(libraryItem.downloadUrl, saveFilePath, object.getErrorCode());
            }
        };
        // The request and the callback adapter are handed off here, and every later progress,
        // success or failure report arrives through cb.
        ModuleProvider.getDownload().startCubeDownload(context, obj, cb, null);
    }

    /**
     * Creates the missing parent directories of a file path, or the directory itself when the path
     * already is one. The result of mkdirs is not checked, so a failed creation shows up only
     * later when the download fails.
     */
    private static void ensureParentDirectory(@NonNull File file) {
        if (!file.isDirectory()) {
            final File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
        } else {
            file.mkdirs();
        }
    }

    /**
     * Passes the "playerkernel" tag that downloadLibFile sets on its requests to the
     * download_service module. SdkAdapterInitor calls this on a fresh instance when it switches
     * away from this implementation.
     */
    public void cancelAll() {
        PlayerLog.debug("PLAY_SDK_LOADLIB", "CubeDownloadAdapter", " cancelAll ");
        ModuleProvider.getDownloadService().onDownloadProgress("playerkernel");
    }
}
