/*
 * Keeps the file-download service's tasks in a map by id, runs them on the download engine and
 * reports each change to the registered clients. Commands arrive through sendMessage as action
 * ids. add picks an M3U8 task when the url path ends in .m3u8 and a whole-file FileTask otherwise,
 * listens to it, and starts it if the network and free space allow. Task events come back here and
 * are broadcast through tell as codes 2001 to 2005.
 */
package com.iqiyi.video.download.filedownload;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.config.StorageConfig;
import com.iqiyi.video.download.filedownload.http.FileDownloader;
import com.iqiyi.video.download.filedownload.ipc.aidl.DownloadCallback;
import com.iqiyi.video.download.filedownload.m3u8.M3u8DownloadTask;
import com.iqiyi.video.download.filedownload.pool.DownloadThreadPool;
import com.iqiyi.video.download.filedownload.util.FileHelper;
import com.iqiyi.video.download.filedownload.utils.DownloadLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import downloader.engine.task.BaseDownloadTaskExecutor;
import downloader.engine.task.runnable.BaseTaskRunnable;

import org.teldetix.video.util.NetworkUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * The core of the file-download service: it holds the tasks by id, runs each on the download
 * engine (M3U8 playlists with their segments, other files whole) and tells the registered clients
 * of every change. A task not allowed on mobile data waits paused while the network is mobile.
 */
public class DownloadCoreManager implements BaseDownloadTaskExecutor.Listener<FileDownloadObject> {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DownloadCoreManager sInstance;

    private final Context context;
    /**
     * Keyed by the download object's id; concurrent so several threads can read and change it.
     */
    private final Map<String, BaseDownloadTaskExecutor<FileDownloadObject>> tasks = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lets tell remove a dead client while it is iterating the list.
     */
    private final List<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();

    private DownloadCoreManager(Context context) {
        // Holding the application context keeps the singleton from retaining the caller's context.
        this.context = context.getApplicationContext();
    }

    public static DownloadCoreManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadCoreManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadCoreManager(context);
                }
            }
        }
        return sInstance;
    }

    public void init() {
        DownloadLogger.debug("DownloadCoreManager", "init");
    }

    public void release() {
        // Tasks are paused but stay in the map, so a later resume-all can restart them; clients
        // are dropped.
        for (BaseDownloadTaskExecutor<FileDownloadObject> task : tasks.values()) {
            task.pause();
        }
        callbacks.clear();
    }

    public void registerCallback(DownloadCallback callback) {
        // A client registered twice is kept only once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(DownloadCallback callback) {
        callbacks.remove(callback);
    }

    /** Answers the task whose id the bean names, with its object as the service has it. */
    public FileDownloadExBean getMessage(FileDownloadExBean bean) {
        // Returns null for a null bean, a null id or an unknown id; the answer keeps the request's
        // action id.
        BaseDownloadTaskExecutor<FileDownloadObject> task = bean != null && bean.getStringValue() != null
                ? tasks.get(bean.getStringValue()) : null;
        if (task == null) {
            return null;
        }
        FileDownloadExBean answer = new FileDownloadExBean(bean.getActionId());
        answer.setDownloadObject(task.getBean());
        return answer;
    }

    /** 1001 add a task, 1005 delete the tasks with an id or group name, 1013 clear all, 1014 resume all. */
    public void sendMessage(FileDownloadExBean bean) {
        if (bean == null) {
            return;
        }
        switch (bean.getActionId()) {
            case 1001:
                add(bean.getDownloadObject());
                break;
            case 1005:
                // Walks a snapshot of the tasks so that delete's removals do not change the set
                // being walked.
                for (BaseDownloadTaskExecutor<FileDownloadObject> task : new ArrayList<>(tasks.values())) {
                    FileDownloadObject object = task.getBean();
                    // Matches by id or by group name, so a value naming a group deletes every task
                    // in it, plus any task whose id equals that value.
                    if (TextUtils.equals(bean.getStringValue(), object.getId())
                            || TextUtils.equals(bean.getStringValue(), object.getGroupName())) {
                        delete(task);
                    }
                }
                break;
            case 1013:
                for (BaseDownloadTaskExecutor<FileDownloadObject> task : new ArrayList<>(tasks.values())) {
                    delete(task);
                }
                break;
            case 1014:
                for (BaseDownloadTaskExecutor<FileDownloadObject> task : tasks.values()) {
                    int status = task.getStatus();
                    // Only waiting, paused or failed tasks allowed on the current network restart.
                    // Running ones are untouched, and unlike add there is no free-space check.
                    if ((status == BaseDownloadTaskExecutor.WAITING || status == BaseDownloadTaskExecutor.PAUSED
                            || status == BaseDownloadTaskExecutor.FAILED) && mayRun(task.getBean())) {
                        task.start();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void add(FileDownloadObject object) {
        // A null object or an empty id is ignored.
        if (object == null || TextUtils.isEmpty(object.getId())) {
            return;
        }
        BaseDownloadTaskExecutor<FileDownloadObject> old = tasks.get(object.getId());
        // A running task with the same id keeps running and the new object is dropped; any other
        // task under that id is replaced below.
        if (old != null && old.getStatus() == BaseDownloadTaskExecutor.RUNNING) {
            return;
        }
        // The query string is cut before the suffix check, so a path ending a.m3u8?t=1 gives
        // a.m3u8 and an M3U8 task. The check is case-sensitive.
        BaseDownloadTaskExecutor<FileDownloadObject> task = object.getDownloadUrl() != null
                && object.getDownloadUrl().split("\\?")[0].endsWith(".m3u8")
                ? new M3u8DownloadTask(context, object, null) : new FileTask(context, object);
        task.setListener(this);
        tasks.put(object.getId(), task);
        // The task is stored and listened to before this check, so a task held back on mobile data
        // can later start through action 1014.
        if (!mayRun(object)) {
            return;
        }
        File dir = new File(object.getSaveDir());
        // The directory is created first so its usable space can be measured. Below
        // StorageConfig.minFreeSpace, the task reports error -1 through onError instead of
        // starting.
        dir.mkdirs();
        if (dir.getUsableSpace() < StorageConfig.minFreeSpace) {
            onError(object, "-1");
            return;
        }
        task.start();
    }

    private boolean mayRun(FileDownloadObject object) {
        return object.getDownloadConfig().allowedInMobile || !NetworkUtils.isMobileNetWork(context);
    }

    private void delete(BaseDownloadTaskExecutor<FileDownloadObject> task) {
        FileDownloadObject object = task.getBean();
        // Clients get 2005 only after the task is gone from the map and both its partial and
        // finished files are deleted.
        task.cancel();
        tasks.remove(object.getId());
        new File(object.getDownloadingPath()).delete();
        new File(object.getDownloadPath()).delete();
        tell(2005, object);
    }

    private void tell(int action, FileDownloadObject object) {
        FileDownloadExBean bean = new FileDownloadExBean(action);
        bean.setDownloadObject(object);
        for (DownloadCallback callback : callbacks) {
            try {
                // A RemoteException drops that client so later broadcasts skip it; the remaining
                // clients are still told.
                callback.callback(bean);
            } catch (RemoteException e) {
                callbacks.remove(callback);
            }
        }
    }

    @Override
    public void onStart(FileDownloadObject object) {
        tell(2001, object);
    }

    @Override
    public void onProgress(FileDownloadObject object, long completeSize) {
        tell(2002, object);
    }

    @Override
    public void onComplete(FileDownloadObject object) {
        tell(2003, object);
    }

    @Override
    public void onError(FileDownloadObject object, String errorCode) {
        // The code is stored on the object before broadcasting, so clients receive it with the
        // 2004 message.
        object.setErrorCode(errorCode);
        tell(2004, object);
    }

    /** A file fetched whole, tried again up to its config's maxRetryTimes. */
    private static final class FileTask extends BaseDownloadTaskExecutor<FileDownloadObject> {
        private final Context context;
        private Work work;

        FileTask(Context context, FileDownloadObject object) {
            super(object);
            this.context = context;
        }

        @Override
        protected boolean startTask() {
            // Attempts equal retries plus one, with negatives treated as 0: maxRetryTimes 3 gives
            // 4, and -1 gives 1.
            work = new Work(Math.max(0, getBean().getDownloadConfig().maxRetryTimes) + 1L);
            DownloadThreadPool.execute(work);
            return true;
        }

        @Override
        public boolean cancel() {
            // work is null until startTask runs. A running Work is cancelled before the base class
            // cancels the task.
            if (work != null) {
                work.cancel();
            }
            return super.cancel();
        }

        @Override
        protected boolean onFileChecked(String path, boolean execNow) {
            return true;
        }

        @Override
        protected boolean supportsPause() {
            return true;
        }

        @Override
        protected boolean supportsResume() {
            return true;
        }

        @Override
        protected boolean supportsCancel() {
            return true;
        }

        private final class Work extends BaseTaskRunnable<FileDownloadObject> {
            /**
             * Starts as FAILED and holds the outcome of the latest attempt for onPostExecute.
             */
            private int result = FileDownloader.FAILED;

            Work(long tries) {
                super(tries);
            }

            @Override
            public long getProgressInterval(long writeToFileInterval) {
                return writeToFileInterval;
            }

            @Override
            public boolean onPreExecute(FileDownloadObject object) {
                return true;
            }

            @Override
            public boolean onRepeatExecute(FileDownloadObject object) {
                // Each call makes a new FileDownloader and reports progress through notifyProgress
                // at an interval of 500, which getProgressInterval passes through unchanged.
                result = new FileDownloader<FileDownloadObject>(context).download(object, getProgressInterval(500L),
                        bean -> notifyProgress(bean.getCompleteSize()));
                return result == FileDownloader.SUCCESS;
            }

            @Override
            public void onPostExecute(FileDownloadObject object) {
                // Completion needs both a successful download and the rename of the partial file
                // to the final path; if either fails, error -1 is reported.
                if (result == FileDownloader.SUCCESS
                        && FileHelper.renameFile(new File(object.getDownloadingPath()), new File(object.getDownloadPath()))) {
                    notifyProgress(object.getCompleteSize());
                    notifyComplete();
                } else {
                    notifyError("-1", true);
                }
            }

            @Override
            public void onExecuteError(FileDownloadObject object) {
                notifyError("-1", true);
            }

            @Override
            public void onCancelled(FileDownloadObject object) {
                new File(object.getDownloadingPath()).delete();
            }

            @Override
            public FileDownloadObject getBean() {
                // Work uses the enclosing task's object, so both see the same download state.
                return FileTask.this.getBean();
            }
        }
    }
}
