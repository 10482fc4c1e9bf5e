/*
 * Keeps one Task per download url in a static map, so every instance of the module shares the same
 * state. Start requests go through start(), which checks the network and then runs download() on a
 * new thread. download() streams into a .part file beside the final APK, resumes it with a Range
 * request, and calls set() at each step to push a fresh AdAppDownloadBean to every registered
 * callback. Pause only raises a flag that the download loop reads. Lookups by bean go through
 * find(), first by url and then by package name.
 */
package app.download.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkUtil;
import com.velreren.baselib.utils.BaseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.file.FileUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.adappdownload.IAdAppDownloadSameProcess;
import org.velreren.video.module.download.callback.AppDownloadStatusCallback;
import org.velreren.video.module.icommunication.Callback;

/**
 * The app download module ("adappdownload"): downloads an ad's APK by its url into the app's files
 * ("apk/"), one download per url, and tells the registered callbacks each change of state
 * (-2 none, 0 waiting, 1 downloading, 2 downloaded, 3 paused, -1 failed, 6 installed). A download
 * on mobile data waits (paused, "network_no_wifi_stop") until mobile downloads are allowed.
 */
public class AdAppDownloadModule implements IAdAppDownload, IAdAppDownloadSameProcess {
    /**
     * Keyed by the exact download url string. Nothing in this class removes an entry, so a task
     * keeps its state and callbacks while the process lives.
     */
    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();

    private static class Task {
        final String url;
        volatile String packageName;
        /**
         * Starts at -2 and stays there until start() or a download step changes it.
         */
        volatile int status = -2;
        volatile String pauseReason = "";
        /**
         * Byte counts written by the download thread and read by bean() from any thread.
         */
        volatile long total;
        volatile long done;
        /**
         * Set by pauseDownloadTask and cleared by start(). The download loop checks it once per
         * chunk.
         */
        volatile boolean paused;
        /**
         * Holds both Callback and AppDownloadStatusCallback objects. The copy-on-write list lets
         * callbacks join or leave while set() iterates over its own snapshot.
         */
        final List<Object> callbacks = new CopyOnWriteArrayList<>();

        Task(String url) {
            this.url = url;
        }

        AdAppDownloadBean bean() {
            // Computed in long before the cast: done 2500 of total 10000 gives 25, and a total of
            // 0 gives 0.
            int progress = total > 0 ? (int) (done * 100 / total) : 0;
            return new AdAppDownloadBean(url, packageName, status, progress, pauseReason, total, done);
        }

        /**
         * Runs the callbacks synchronously on the calling thread. That is the download thread for
         * progress, and the caller of start() for the waiting and no-wifi states.
         */
        void set(int status, String pauseReason) {
            this.status = status;
            this.pauseReason = pauseReason;
            AdAppDownloadBean bean = bean();
            for (Object callback : callbacks) {
                // Anything that is not a Callback is cast to AppDownloadStatusCallback, the only
                // other type the register methods add.
                if (callback instanceof Callback) {
                    ((Callback<AdAppDownloadBean>) callback).onSuccess(bean);
                } else {
                    ((AppDownloadStatusCallback) callback).onStatusChanged(bean);
                }
            }
        }
    }

    /**
     * Gets or creates the task for the url. A non-empty package name replaces the stored one; an
     * empty one keeps it.
     */
    private static Task task(String url, String packageName) {
        Task task = TASKS.get(url);
        if (task == null) {
            task = new Task(url);
            TASKS.put(url, task);
        }
        if (!TextUtils.isEmpty(packageName)) {
            task.packageName = packageName;
        }
        return task;
    }

    private static Task find(AdAppDownloadExBean bean) {
        if (bean == null) {
            return null;
        }
        // A url match wins. Otherwise the first task with the same non-empty package name, in the
        // map's iteration order, is returned.
        if (bean.getDownloadUrl() != null && TASKS.containsKey(bean.getDownloadUrl())) {
            return TASKS.get(bean.getDownloadUrl());
        }
        for (Task task : TASKS.values()) {
            if (!TextUtils.isEmpty(bean.getPackageName()) && bean.getPackageName().equals(task.packageName)) {
                return task;
            }
        }
        return null;
    }

    /**
     * The name depends only on the url's hash, so one url always maps to the same file and its
     * .part sibling. mkdirs runs on each call so the folder exists before writing.
     */
    static File apkFile(Context context, String url) {
        File dir = new File(context.getFilesDir(), "apk");
        dir.mkdirs();
        return new File(dir, BaseUtils.hash(url) + ".apk");
    }

    @Override
    public void startDownloadTask(String url, Game game, String from, Activity activity) {
        startDownloadTask(url, game);
    }

    @Override
    public void startDownloadTask(String cid, Game game) {
        // The task is keyed by game.appDownloadUrl, and nothing happens without a game or that
        // url.
        if (game == null || TextUtils.isEmpty(game.appDownloadUrl)) {
            return;
        }
        start(task(game.appDownloadUrl, game.appPackageName));
    }

    @Override
    public void resumeDownloadTask(AdAppDownloadExBean bean, String from, Activity activity) {
        Task task = find(bean);
        // A bean that is unknown to the map but carries a url gets a fresh task, so resume also
        // works as a first start.
        if (task == null && bean != null && !TextUtils.isEmpty(bean.getDownloadUrl())) {
            task = task(bean.getDownloadUrl(), bean.getPackageName());
        }
        if (task != null) {
            start(task);
        }
    }

    @Override
    public void pauseDownloadTask(AdAppDownloadExBean bean) {
        Task task = find(bean);
        // Only a waiting or running task can be paused. Its status turns to 3 only when the
        // download loop next reads a chunk.
        if (task != null && (task.status == 1 || task.status == 0)) {
            task.paused = true;
        }
    }

    /** Opens the system installer on the downloaded APK. */
    @Override
    public void installApp(AdAppDownloadExBean bean) {
        Task task = find(bean);
        // Requires status 2, which is set only after the .part file was renamed to the final APK.
        if (task == null || task.status != 2) {
            return;
        }
        Context context = QyContext.getAppContext();
        File apk = apkFile(context, task.url);
        // NEW_TASK is needed because the intent starts from the application context rather than an
        // activity. The read grant lets the installer open the file uri.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileUtils.getFileUri(context, apk.getAbsolutePath()), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    @Override
    public AdAppDownloadBean getDataByUrlOrPackageName(AdAppDownloadExBean bean) {
        Task task = find(bean);
        return task == null ? null : task.bean();
    }

    @Override
    public AdAppDownloadBean registerCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback) {
        // With a url, the task is created if absent, so callers can register before any download
        // starts. Without a url, only an existing task found by package name is used.
        Task task = bean == null || bean.getDownloadUrl() == null ? find(bean) : task(bean.getDownloadUrl(), bean.getPackageName());
        if (task == null) {
            return null;
        }
        task.callbacks.add(callback);
        // The current state is returned so the caller can show it before any change is pushed.
        return task.bean();
    }

    @Override
    public void unRegisterCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback) {
        Task task = find(bean);
        if (task != null) {
            task.callbacks.remove(callback);
        }
    }

    @Override
    public void registerCallbackNew(AdAppDownloadExBean bean, AppDownloadStatusCallback callback) {
        // Same lookup as registerCallback, but the state is not returned.
        Task task = bean == null || bean.getDownloadUrl() == null ? find(bean) : task(bean.getDownloadUrl(), bean.getPackageName());
        if (task != null) {
            task.callbacks.add(callback);
        }
    }

    @Override
    public void unRegisterCallbackNew(AdAppDownloadExBean bean, AppDownloadStatusCallback callback) {
        Task task = find(bean);
        if (task != null) {
            task.callbacks.remove(callback);
        }
    }

    private static void start(final Task task) {
        // Waiting, running and finished tasks are left alone. Only other statuses, such as -2, 3
        // or -1, go on to a new thread.
        if (task.status == 1 || task.status == 0 || task.status == 2) {
            return;
        }
        final Context context = QyContext.getAppContext();
        // On mobile data without permission, the task parks in 3 with this reason, and a later
        // start checks again.
        if (NetworkUtil.isMobileNetwork(context) && !QyContext.isMobileDownloadAllowed()) {
            task.set(3, "network_no_wifi_stop");
            return;
        }
        // The flag is cleared first so an earlier pause does not stop the new run at its first
        // chunk.
        task.paused = false;
        task.set(0, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(context, task);
            }
        }, "AdAppDownload").start();
    }

    /** Continues a partial file with a range request; a server that ignores it starts over. */
    private static void download(Context context, Task task) {
        File file = apkFile(context, task.url);
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            // The bytes already in the .part file are the resume offset: 4000 bytes sends Range
            // bytes=4000-.
            long offset = part.length();
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                throw new java.io.IOException("HTTP " + code);
            }
            // A 206 means the range was honoured, so bytes are appended and counted from the
            // offset. A 200 resends the whole file, so the .part is overwritten and counting
            // starts at 0. Offset 4000 with a 206 of length 6000 gives done 4000, total 10000 and
            // 40%.
            boolean append = code == 206;
            task.done = append ? offset : 0;
            task.total = task.done + connection.getContentLength();
            task.set(1, "");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part, append)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Returning here closes both streams and keeps the .part file for the next
                    // start to resume from.
                    if (task.paused) {
                        task.set(3, "");
                        return;
                    }
                    out.write(buffer, 0, n);
                    task.done += n;
                    task.set(1, "");
                }
            }
            // The final name appears only after the whole body was written, and status 2 only
            // after that.
            if (!part.renameTo(file)) {
                throw new java.io.IOException("cannot keep " + file);
            }
            task.set(2, "");
        } catch (Exception e) {
            task.set(-1, "");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
