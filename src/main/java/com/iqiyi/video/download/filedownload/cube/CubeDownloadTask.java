/*
 * Runs one file download through the HCDN native downloader. onStart builds a native task with
 * createHcdnTask and applies network parameters through setNetModel. It then wraps the task in a
 * DownloadWorker and submits that worker to a shared thread pool. The worker's startDownload sets
 * business, traffic and user-agent parameters and starts the task. processDownload then copies
 * size and speed from the task into the download object and ends the owner with endError or
 * endSuccess once an error has been flagged or the saved file reaches the expected size. Pause and
 * abort cancel the worker and its future, and the worker's onPostExecute or onCancelled stops and
 * destroys the native task.
 */
package com.iqiyi.video.download.filedownload.cube;

import android.content.Context;
import android.text.TextUtils;

import com.engine.job.api.base.task.BaseDownloadTask;
import com.engine.job.api.base.task.worker.BaseDownloadWorker;
import com.iqiyi.video.download.filedownload.CubeManager;
import com.iqiyi.video.download.filedownload.pool.DownloadThreadPool;
import com.iqiyi.video.download.filedownload.utils.CubeDownloadUtils;
import com.iqiyi.video.download.filedownload.utils.FileDownloadLog;
import com.iqiyi.video.download.recom.db.bean.DownloadRecord;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtil;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.hcdndownloader.HCDNDownloaderCallback;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.HCDNDownloaderTask;

import java.io.File;
import java.util.concurrent.Future;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.storage.StorageDirs;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * 描述：Cube离线下载器
 *
 */
public class CubeDownloadTask extends BaseDownloadTask<FileDownloadObject>
{
    private static final String TAG = "CubeDownloadTask";

    private Context context;
    private String fileName;
    /**
     * Handle returned by the pool when the worker is submitted; onPause and onAbort cancel it with
     * interruption and then clear it.
     */
    public volatile Future future;
    /**
     * Non-null while a download is running, so onStart refuses to start a second worker; cleared
     * by onPause, onAbort, onEndSuccess and onEndError.
     */
    public volatile DownloadWorker worker;
    /**
     * Native task created in onStart and also handed to the worker; setNetModel writes its
     * parameters here, and it may be null when creation failed.
     */
    public volatile HCDNDownloaderTask task;
    /**
     * Passed to the worker's constructor, which does not keep it.
     */
    public DownloadRecord dbRecord;

    /**
     * Runs on the download pool and receives native error callbacks through onCubeError, so
     * hasError and completed are volatile flags written on one thread and read by the polling in
     * processDownload.
     */
    protected static class DownloadWorker extends BaseDownloadWorker<FileDownloadObject> implements HCDNDownloaderCallback
    {
        /**
         * Set on each failure path: 8007 when no creator exists, 8004 when creation failed with a
         * creator present, 8005 when start fails, and 8006 when the native error info contains
         * 8813.
         */
        private String errorCode;
        private volatile boolean hasError;
        private volatile boolean completed;
        private HCDNDownloaderTask task;
        private String fileName;
        /**
         * Final location saveDir/fileName; its existence is one of the three checks that mark the
         * download as completed.
         */
        private File saveFile;
        /**
         * Path reported by getDownloadPath; it is deleted on a forced download and unzipped after
         * completion.
         */
        private File downloadFile;
        private Context context;
        private BaseDownloadTask<FileDownloadObject> owner;

        public DownloadWorker(Context context, CubeDownloadTask owner, DownloadRecord dbRecord) {
            this.context = context;
            this.owner = owner;
            // owner must already be assigned here, because getDownloadObject reads the bean
            // through owner.getBean().
            saveFile = new File(getDownloadObject().getSaveDir(), getDownloadObject().getFileName());
            completed = false;
            hasError = false;
            fileName = owner.fileName;
            downloadFile = new File(getDownloadObject().getDownloadPath());
        }

        @Override
        public void onCubeError(FileDownloadObject fileDownloadObject) {
            // Reads the creator's error text only to refine errorCode; when the text is empty or
            // lacks 8813, errorCode keeps any earlier value.
            HCDNDownloaderCreator creator = CubeManager.getInstance(context).getCreator();
            if (creator != null) {
                String cubeErrorInfo = creator.getParam("cube_errorinfo");
                if (!TextUtils.isEmpty(cubeErrorInfo)) {
                    if (cubeErrorInfo.contains("8813")) {
                        DebugLog.d(TAG, fileName, ">>cube捕获权限不足");
                        errorCode = "8006";
                    }
                    CubeDownloadTask.reportCubeError(cubeErrorInfo);
                }
            }
            // The error is handed to the polling worker, which reports it to the owner; the native
            // task is stopped and destroyed when the worker finishes.
            hasError = true;
        }

        /**
         * Called on each poll; the native size replaces the stored size only when it is non-zero
         * and differs, so a zero reading keeps the last known size.
         */
        public void updateProgress(FileDownloadObject object) {
            long fileSize = task.getFileSize();
            if (fileSize != 0 && fileSize != object.getFileSize()) {
                object.setFileSize(fileSize);
            }
            long downloadedSize = task.getDownloadedSize();
            // Both branches copy the native count, so the net rule is that any positive downloaded
            // size is stored and a zero or negative reading keeps the previous complete size.
            if( downloadedSize > object.getFileSize())
                object.setCompleteSize(downloadedSize);
            else if (downloadedSize > 0)
                object.setCompleteSize(downloadedSize);
            // The native speed is scaled by 1024 before it is stored, and the scaled value is what
            // the log formats as a per-second speed.
            object.setSpeed(task.getSpeed(1) * 1024L);
            DebugLog.d(TAG, fileName, " >>>downloading，进度:",
                    CubeModel.computePercent(downloadedSize, fileSize), "%，速度:",
                    StringUtils.humanReadableSpeed(object.getSpeed()) + "/s");
            owner.notifyProgress(object.getCompleteSize());
            // Completion needs all three conditions; with a file size of 0 this check never
            // passes, so a download whose size stays unknown never completes here.
            if (saveFile.exists() && (object.getCompleteSize() >= object.getFileSize()) &&
                    (object.getFileSize() != 0)) {
                DebugLog.d(TAG, fileName, " check qsv exist");
                completed = true;
            }
        }

        /**
         * Registers the worker as the task's callback so native errors reach onCubeError; a null
         * task leaves startDownload to report the failure.
         */
        public void setTask(HCDNDownloaderTask task) {
            this.task = task;
            if (task != null) task.setCallback(this);
        }

        @Override
        public void onPostExecute(FileDownloadObject downloadObj) {
            DebugLog.d(TAG, fileName, " onPostExecute");
            releaseTask();
        }

        @Override
        public boolean startDownload(FileDownloadObject downloadObj) {
            // A null task means createHcdnTask failed; checking the creator again separates a
            // missing creator (8007) from a failed createTask call (8004).
            if (task == null) {
                DebugLog.d(TAG, fileName, " --任务创建失败");
                // 任务创建失败
                if (CubeManager.getInstance(context).getCreator() == null) {
                    errorCode = "8007";
                } else {
                    errorCode = "8004";
                }
                return false;
            }
            DebugLog.d(TAG, "file save dir:", downloadObj.getSaveDir());
            File targetDirectory = new File(downloadObj.getSaveDir());
            if (!targetDirectory.exists()) {
                try {
                    StorageDirs.ensureStorageDir(context, null);
                    DebugLog.d(TAG, targetDirectory.getAbsolutePath(), ",文件夹不存在，创建文件夹！result:", false);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    DebugLog.d(TAG, targetDirectory.getAbsolutePath(), "创建失败,原因 = ", e.getMessage());
                }
            }
            boolean isTargetDirectoryExist = targetDirectory.exists();
            boolean isTargetDirectoryCanWrite = targetDirectory.canWrite();
            DebugLog.d(TAG, targetDirectory.getAbsolutePath(), " 文件夹exist:", isTargetDirectoryExist,
                    "  canWrite:", isTargetDirectoryCanWrite);
            // Only an existing, unwritable directory is removed; a missing one is left for the
            // native library to create.
            if (isTargetDirectoryExist && (!isTargetDirectoryCanWrite)) {
                // 文件夹存在但不可写时删除，交由底层库重新创建
                boolean isDirSuccessDeleted = targetDirectory.delete();
                DebugLog.d(TAG, targetDirectory.getAbsolutePath(), "文件夹存在但不可写，删除文件夹，由底层库创建。删除结果:", isDirSuccessDeleted);
            }
            // Only logs the target file's state; a SecurityException here does not stop the start.
            try {
                File targetFile = new File(downloadObj.getSaveDir(), downloadObj.getFileName());
                boolean isFileExist = targetFile.exists();
                boolean isFileCanWrite = targetFile.canWrite();
                DebugLog.d(TAG, targetFile.getAbsolutePath(), ",文件Exist:", isFileExist,
                        ",CanWrite:", isFileCanWrite);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // 强制下载，先删除原文件
            if (getDownloadObject().forceDownload()){
                // Deletes the file at the download path, not saveFile, so the native task begins
                // without the earlier data.
                boolean deleteSuccessful = downloadFile.delete();
                DebugLog.log(TAG, (Object) (fileName + " delete success:" + deleteSuccessful));
            }

            // 设置相关CUBE参数
            setBizParams();
            setTrafficParam();
            setUserAgent();

            // 开启任务
            boolean isStartSuccessful = task.start();
            DebugLog.d(TAG, fileName, " >>> start result = ", isStartSuccessful);
            DebugLog.d(TAG, fileName, " >>> startFinish");

            if (!isStartSuccessful) {
                errorCode = "8005";
            }
            return isStartSuccessful;
        }

        @Override
        public long getUpdateInterval(long lastInterval) {
            // 固定1秒刷新一次
            return 1000;
        }

        @Override
        public FileDownloadObject getDownloadObject() {
            FileDownloadObject downloadObject = (FileDownloadObject) owner.getBean();
            return downloadObject;
        }

        @Override
        public boolean processDownload(FileDownloadObject downloadObject) {
            try {
                updateProgress(downloadObject);
            } catch (SecurityException | NumberFormatException e) {
                ExceptionReporter.report(e);
            }
            if (hasError) {
                DebugLog.d(TAG, fileName, "download error，", ",errorCode:", errorCode);
                owner.endError(errorCode, true);
                return true;
            }
            else if (completed) {
                DebugLog.d(TAG, fileName, " download success");

                // 解压
                if (CubeDownloadUtils.unzipFile(getDownloadObject(), downloadFile)) {
                    FileDownloadLog.log(TAG, fileName, " unzip success");
                } else {
                    FileDownloadLog.log(TAG, fileName, " unzip failed");
                }
                owner.endSuccess();
                return true;
            }
            return false;
        }

        @Override
        public void onCancelled(FileDownloadObject downloadObj) {
            DebugLog.d(TAG, fileName, " onCancelled");
            releaseTask();
        }

        public void cancelDownload()
        {
            this.cancel();
        }

        /**
         * Nulling task makes repeat calls from onPostExecute and onCancelled do nothing, so the
         * task is destroyed at most once.
         */
        private void releaseTask()
        {
            if(task != null) {
                task.stop(0);
                HCDNDownloaderCreator creator = CubeManager.getInstance(context).getCreator();
                if (creator != null) {
                    creator.destroyTask(task);
                }
                task = null;
            }
        }

        private void setBizParams()
        {
            if (task != null) {
                // For example, a business type of 3 produces "downloader_3".
                String bizType = "downloader_" + getDownloadObject().getBizType();

                DebugLog.d(TAG, "SetParam: bussiness_side:  ", bizType);
                task.setParam("bussiness_side", bizType);
            }

            // 下载优先级
            if (task != null) {
                int prior = getDownloadObject().getPrority();
                String downloadPriority;
                // Maps priority 0 to low and 10 to high; any other value, such as 5, becomes
                // normal.
                switch (prior) {
                    case 0:
                        downloadPriority = "low";
                        break;
                    case 10:
                        downloadPriority = "high";
                        break;
                    default:
                        downloadPriority = "normal";
                        break;
                }
                task.setParam("download_priority", downloadPriority);
            }
        }

        private void setTrafficParam()
        {
            // Sends direct_traffic only when the network is available and the config value is
            // non-empty; otherwise the native default stays.
            if (task != null && NetworkUtil.isNetAvailable(context)) {
                String directTraffic = CubeModel.getCubeConfigValue();
                if (!TextUtils.isEmpty(directTraffic)) {
                    DebugLog.d(TAG, "SetParam: direct_traffic: ", directTraffic);
                    task.setParam("direct_traffic", directTraffic);
                }
            }
        }

        private void setUserAgent()
        {
            // 本次请求的userAgent
            if (task != null) {
                String userAgent = getDownloadObject().getUserAgent();
                if (!TextUtils.isEmpty(userAgent)) {
                    DebugLog.d(TAG, "SetParam: user_agent: ", userAgent);
                    task.setParam("user_agent", userAgent);
                }
            }
        }
    }

    /**
     * Uses the download object's own status as the initial task state.
     */
    public CubeDownloadTask(Context context, FileDownloadObject downloadObject, DownloadRecord cubeDownloadrecord) {
        this(context, downloadObject, downloadObject.getStatus(), cubeDownloadrecord);
    }

    public CubeDownloadTask(Context context, FileDownloadObject downloadObj, int state, DownloadRecord cubeDownloadrecord) {
        super(downloadObj, state);
        this.context = context;
        this.dbRecord = cubeDownloadrecord;
        fileName = downloadObj.getFileName();
    }

    public static synchronized void reportCubeError(String error)
    {
        return;
    }

    /**
     * Returns null when there is no creator or createTask returns null; onStart still passes that
     * null to the worker, which turns it into an error code.
     */
    protected static HCDNDownloaderTask createHcdnTask(Context context, FileDownloadObject downloadObj) {
        HCDNDownloaderCreator creator = CubeManager.getInstance(context).getCreator();
        if (creator == null) {
            DebugLog.log(TAG, (Object) "创建时传入的HCDNDownloaderCreator为null");
            return null;
        }
        String fileURLPath = downloadObj.getDownloadUrl();
        String fid;
        // The fid falls back to the last URL path segment, so a URL ending in x/y/c.zip yields the
        // fid c.zip.
        String fidTemp = downloadObj.cubeFid();
        if (TextUtils.isEmpty(fidTemp)) {
            fidTemp = extractFileName(fileURLPath);
        }
        fid = fidTemp;
        DebugLog.d(TAG, "fid:", fid);
        // Fills in a missing file name from the URL, or from the fid when the URL has no usable
        // last segment, because the file path below needs it.
        if (TextUtils.isEmpty(downloadObj.getFileName())) {
            String fileName = extractFileName(fileURLPath);
            downloadObj.setFileName(TextUtils.isEmpty(fileName) ? fid : fileName);
        }
        String filePath = new File(downloadObj.getSaveDir(), downloadObj.getFileName()).getAbsolutePath();
        String userId = CubeModel.getQiyiIdOrDefault(context);
        // The native task id pairs the fid with the platform code, for example c.zip_ followed by
        // that code.
        String uniqueID = fid + "_" + PlatformUtil.getLegacyCode(QyContext.getAppContext());
        DebugLog.log(TAG, (Object) "创建非QSV离线任务");

        DebugLog.log(TAG, "\nfid = ", fid, "\nfilePath = ", filePath, "\nuserUuid = ", userId, "\nqypid = ", uniqueID);
        // The expected size is sent as a decimal string, "0" when still unknown.
        HCDNDownloaderTask task = creator.createTask(fileURLPath, String.valueOf(downloadObj.getFileSize()), filePath, userId, uniqueID, fid);
        if (task == null) {
            DebugLog.log(TAG, (Object) "task为空！！");
        } else {
            DebugLog.d(TAG, "taskid= ", task.taskId, " hashcode =", task.hashCode());
        }
        return task;
    }

    /**
     * Returns empty for an empty string, for no slash or a slash only at index 0 (as in "/c.zip"),
     * and for a trailing slash (as in "dir/").
     */
    private static String extractFileName(String str) {
        if (TextUtils.isEmpty(str))
            return "";
        int index = str.lastIndexOf('/');
        if (index <= 0 || index == str.length() - 1)
            return "";
        return str.substring(index + 1);
    }

    private void prepare() {
        return;
    }

    @Override
    protected boolean onStart() {
        DebugLog.d(TAG, fileName, " -- onStart>>HCDN version = ",CubeModel.getCubeInitMessage());
        prepare();

        // A live worker means a download is already running, so the start is refused without
        // touching it.
        if (worker != null) {
            return false;
        }
        task = null;

        // The task is created before setNetModel, because that method writes its parameters into
        // this field.
        task = createHcdnTask(context, (FileDownloadObject) getBean());
        NetworkStatus networkStatus = NetworkUtil.getNetworkStatus(context);
        if (networkStatus == NetworkStatus.WIFI) {
            setNetModel(NETWORK_SG_WIFI);
        } else if (networkStatus != NetworkStatus.OFF) {
            setNetModel(NETWORK_3G);
        }
        // Built after the network parameters are set, then given the same task so native callbacks
        // reach it.
        worker = new DownloadWorker(context, this, dbRecord);
        worker.setTask(task);
        future = DownloadThreadPool.EXECUTOR.submit(worker);
        return true;
    }

    @Override
    protected boolean onPause() {
        DebugLog.d(TAG, fileName, " -- onPause>>");
        if (worker == null) return false;
        try {
            worker.cancel();
            worker = null;
            if (future != null) {
                // Cancelling with interruption is applied to the pool future after the worker's
                // own cancel.
                future.cancel(true);
                future = null;
            }
            return true;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected boolean onAbort() {
        DebugLog.d(TAG, fileName, " -- onAbort>>");
        if (worker == null) return false;
        worker.cancelDownload();
        worker = null;
        if (future != null) {
            future.cancel(true);
            future = null;
        }
        return true;
    }

    @Override
    protected boolean onEndSuccess() {
        // 在processDownload的内部已经处理完所有的操作
        DebugLog.d(TAG, fileName, " onEndSuccess");
        worker = null;
        return true;
    }

    @Override
    protected boolean onEndError(String errorCode, boolean errorCodeReady) {
        DebugLog.d(TAG, fileName, " -- onEndError>>");
        ((FileDownloadObject) getBean()).setErrorCode(errorCode);
        worker = null;
        return true;
    }

    private static final int NETWORK_SG_WIFI = 1;
    private static final int NETWORK_3G = 2; // 包含4G

    /**
     * WIFI sends the dispatch parameter and the Wi-Fi name; NETWORK_3G clears the Wi-Fi name and
     * sends the dispatch parameter; other values change nothing but the log.
     */
    public void setNetModel(int modeNet) {
        String tf_status = "-1";
        switch (modeNet) {
            case NETWORK_SG_WIFI: {
                if (task != null) {
                    task.setParam("cdn_param", CubeModel.buildDispatchParam(""));
                    task.setParam("wifi_name", CubeModel.getWifiSsid(context));
                }
                tf_status = "-1";
                // tf-status is set globally through CubeModel rather than on this task, so it
                // applies beyond this download.
                CubeModel.setCubeParam("tf-status", tf_status);
                break;
            }
            case NETWORK_3G: {
                if (task != null) {
                    task.setParam("wifi_name", "");
                }
                String tfstatus = CubeModel.getCubeConfigValue();
                tfstatus = "";
                if (task != null) {
                    task.setParam("cdn_param", CubeModel.buildDispatchParam(""));
                }
                // An empty status is replaced with "-1" before it is stored.
                if (TextUtils.isEmpty(tfstatus)) {
                    DebugLog.warn(TAG, "DownloadTrafficHelperInDownloader.getTfStatus is empty");
                    tfstatus = "-1";
                }
                tf_status = tfstatus;
                CubeModel.setCubeParam("tf-status", tf_status);
                break;
            }
            default: {
                break;
            }
        }
        DebugLog.d(TAG, "setNetModel>>net_type = ", modeNet, "; tf-status:", tf_status);
    }
}
