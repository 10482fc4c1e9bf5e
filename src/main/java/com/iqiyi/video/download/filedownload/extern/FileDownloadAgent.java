/*
 * Static entry point for file downloads. Each added task is first reported to the TaskListener,
 * then the download service is bound, and the task is routed either to the installed
 * DownloadDispatcher (cube) or to the universal downloader as a 1001 message through
 * DownloadServiceBinder. Bulk clear, resume and delete are sent as action-ID messages without
 * binding first. The static ConfigProvider, ValueProvider, DownloadDispatcher and TaskListener
 * held here are shared with other code; CubeModel reads the first two.
 */
package com.iqiyi.video.download.filedownload.extern;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.ipc.BindListener;
import com.iqiyi.video.download.filedownload.ipc.DownloadServiceBinder;
import com.iqiyi.video.download.filedownload.service.FileDownloadServiceHelper;
import com.iqiyi.video.download.filedownload.utils.DownloadLogger;
import com.iqiyi.video.download.filedownload.utils.DownloadUtils;
import com.iqiyi.video.download.filedownload.utils.ExceptionHelper;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class FileDownloadAgent {

    private static ConfigProvider configProvider;
    private static ValueProvider valueProvider;
    private static DownloadDispatcher dispatcher;
    private static TaskListener taskListener;

    public static void addJumpQueueTask(Context context, FileDownloadObject obj,
            final FileDownloadCallback listener) {
        // A null context or object is ignored without telling the callback; otherwise the task
        // takes the normal addDownloadTask path with queue jumping enabled.
        if (context == null || obj == null) {
            return;
        }
        obj.getDownloadConfig().supportJumpQueue = true;
        addDownloadTask(context, obj, listener);
    }

    private static void addUniversalTask(FileDownloadObject downloadObject,
            FileDownloadCallback listener) {
        // Wraps the object and callback in action 1001 for the download service; the logged
        // elapsed time runs from the start of this method.
        long startExecuteTime = System.currentTimeMillis();
        FileDownloadExBean exBean = new FileDownloadExBean(1001);
        exBean.setDownloadObject(downloadObject);
        exBean.setCallback(listener);
        DownloadServiceBinder.getInstance().sendMessage(exBean);
        DownloadLogger.debug("FileDownloadAgent",
                "add file download task\uff1a",
                DownloadUtils.formatFileName(downloadObject.getFileName()),
                DownloadUtils.formatElapsedTime(startExecuteTime),
                DownloadUtils.getThreadInfo()
        );
    }

    public static void clearAllTasks() {
        // Sent straight to DownloadServiceBinder with no payload and no bind step, unlike
        // addDownloadTask; 1014 below does the same for resuming.
        FileDownloadExBean exBean = new FileDownloadExBean();
        exBean.setActionId(1013);
        DownloadServiceBinder.getInstance().sendMessage(exBean);
    }

    public static void resumeAllTasks() {
        FileDownloadExBean exBean = new FileDownloadExBean();
        exBean.setActionId(1014);
        DownloadServiceBinder.getInstance().sendMessage(exBean);
    }

    public static void addDownloadTask(final Context context, final FileDownloadObject object,
            final FileDownloadCallback callback) {

        // The listener hears about the task before binding, so it is told even of tasks that later
        // fail to bind or are rejected for lacking an ID. A null context makes the bind step
        // return without calling either callback, so such a task is dropped silently.
        notifyTaskListener(object);
        bindDownloadService(context, new BindCallback() {
            @Override
            public void onBindSuccess() {
                // The object is initialised only after a successful bind, right before routing.
                DownloadUtils.initDownloadObject(context, object);
                dispatchDownloadTask(object, callback);
            }

            @Override
            public void onBindFailed() {
                DownloadLogger.log("FileDownloadAgent", "add file download task failed,"
                        + "for bind failed");
            }
        });
    }

    private static void dispatchDownloadTask(FileDownloadObject object,
            FileDownloadCallback callback) {
        if (object != null) {
            // A null object reaches callback.onError as null. An empty ID sets the error text
            // "file id is null" before onError. Otherwise useCubeDownload picks the route from the
            // file name and business type.
            if (!TextUtils.isEmpty(object.getId())) {
                if (DownloadUtils.useCubeDownload(object.getFileName(),
                        object.getBizType())) {
                    DownloadLogger.log("FileDownloadAgent", "add file download task,"
                            + "use cube to download");
                    FileDownloadAgent.getDispatcher().dispatch(object, callback);
                } else {
                    DownloadLogger.log("FileDownloadAgent", "add file download task,"
                            + "use universal downloader to download");
                    addUniversalTask(object, callback);
                }
            } else {
                DownloadLogger.log("FileDownloadAgent", "add file download task failed,"
                        + "file id is null");
                if (callback != null) {
                    object.setErrorInfo("file id is null");
                    callback.onError(object);
                }
            }
        } else {
            DownloadLogger.log("FileDownloadAgent", "add file download task failed,"
                    + "file download object is null");
            if (callback != null) {
                callback.onError(object);
            }
        }
    }

    public static void deleteTaskById(String id) {
        // Sends action 1005 carrying the ID; an empty or null ID sends nothing.
        if (!TextUtils.isEmpty(id)) {
            FileDownloadExBean exBean = new FileDownloadExBean();
            exBean.setActionId(1005);
            exBean.setStringValue(id);
            DownloadServiceBinder.getInstance().sendMessage(exBean);
        }
    }

    public static synchronized ConfigProvider getConfigProvider() {
        return configProvider;
    }

    private static void bindDownloadService(final Context context, final BindCallback callback) {
        // If the service is already bound, onBindSuccess runs at once on the caller's thread;
        // otherwise it runs from the BindListener once binding succeeds.
        if (context == null) {
            return;
        }
        try {
            if (!DownloadServiceBinder.getInstance().isBound()) {
                DownloadLogger.debug("FileDownloadAgent", "file download service is not bind");
                DownloadServiceBinder.getInstance().bindService(context, new BindListener() {
                    @Override
                    public void onSuccess() {
                        DownloadLogger.debug("FileDownloadAgent", "file download service bindSuccess");
                        if (callback != null) {
                            callback.onBindSuccess();
                            // Runs after the task's onBindSuccess, and only when a callback was
                            // given.
                            FileDownloadServiceHelper.onServiceBound();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        DownloadLogger.debug("FileDownloadAgent", "file download service bindFail");
                        if (callback != null) {
                            callback.onBindFailed();
                        }
                    }
                });
            } else if (callback != null) {
                callback.onBindSuccess();
            }
        } catch (VerifyError ve) {
            ExceptionHelper.printStackTrace(ve);
        }
    }

    private static void notifyTaskListener(FileDownloadObject object) {
        // The field is read once into a local, so a change between the null check and the call
        // cannot cause a NullPointerException.
        TaskListener listener = taskListener;
        if (listener != null) {
            listener.onTaskReceived(object);
        }
    }

    public static ValueProvider getValueProvider() {
        return valueProvider;
    }

    public synchronized static DownloadDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Outcome of bindDownloadService, reported either at once when already bound or from the
     * BindListener.
     */
    public interface BindCallback {
        void onBindSuccess();

        void onBindFailed();
    }

}
