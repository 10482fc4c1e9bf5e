package com.iqiyi.video.download.filedownload.ipc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.utils.DownloadLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velreren.net.NetworkConfig;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * The file-download service, run in the app's own process: binding always succeeds, and each added
 * task is fetched over HTTP on a worker thread (through the server that rbw.server.url names), with
 * its progress reported on the main thread.
 */
public class DownloadServiceBinder {
    private static final DownloadServiceBinder INSTANCE = new DownloadServiceBinder();

    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "FileDownload");
        t.setDaemon(true);
        return t;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<FileDownloadObject, FileDownloadCallback> tasks = new ConcurrentHashMap<>();
    private volatile boolean bound;

    public static DownloadServiceBinder getInstance() {
        return INSTANCE;
    }

    public boolean isBound() {
        return bound;
    }

    public void bindService(Context context, BindListener listener) {
        bound = true;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void sendMessage(FileDownloadExBean exBean) {
        if (exBean == null) {
            return;
        }
        switch (exBean.getActionId()) {
            case 1001:
                if (exBean.getDownloadObject() != null) {
                    start(exBean.getDownloadObject(), exBean.getCallback());
                }
                break;
            case 1005:
                for (FileDownloadObject object : tasks.keySet()) {
                    if (TextUtils.equals(exBean.getStringValue(), object.getId())
                            || TextUtils.equals(exBean.getStringValue(), object.getGroupName())) {
                        abort(object);
                    }
                }
                break;
            case 1013:
                for (FileDownloadObject object : tasks.keySet()) {
                    abort(object);
                }
                break;
            default:
                break;
        }
    }

    private void abort(final FileDownloadObject object) {
        final FileDownloadCallback callback = tasks.remove(object);
        if (callback != null && object.getDownloadConfig().isNeedAbortCallback()) {
            mainHandler.post(() -> callback.onAbort(object));
        }
    }

    private void start(final FileDownloadObject object, final FileDownloadCallback callback) {
        tasks.put(object, callback != null ? callback : new NoCallback());
        executor.execute(() -> download(object));
    }

    private void download(final FileDownloadObject object) {
        int retries = Math.max(0, object.getDownloadConfig().maxRetryTimes);
        for (int attempt = 0; ; attempt++) {
            try {
                fetch(object);
                post(object, 2);
                tasks.remove(object);
                return;
            } catch (Exception e) {
                DownloadLogger.log("DownloadServiceBinder", "download failed ", object.getDownloadUrl(), " ", e);
                if (attempt >= retries || !tasks.containsKey(object)) {
                    object.setErrorCode(e instanceof HttpStatusException ? String.valueOf(((HttpStatusException) e).code) : "-1");
                    object.setErrorInfo(String.valueOf(e.getMessage()));
                    post(object, 3);
                    tasks.remove(object);
                    return;
                }
            }
        }
    }

    private void fetch(FileDownloadObject object) throws Exception {
        URL url = new URL(toServer(object.getDownloadUrl()));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new HttpStatusException(code);
            }
            object.setFileSize(conn.getContentLengthLong());
            object.setCompleteSize(0);
            post(object, 0);
            File file = new File(object.getDownloadPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (!tasks.containsKey(object)) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    object.setCompleteSize(object.getCompleteSize() + n);
                    post(object, 1);
                }
            }
            if (object.getFileSize() <= 0) {
                object.setFileSize(object.getCompleteSize());
            }
        } finally {
            conn.disconnect();
        }
    }

    /** The server's scheme, host and port replace the URL's, like every other request of the app. */
    private static String toServer(String downloadUrl) throws Exception {
        URL original = new URL(downloadUrl);
        URL server = new URL(NetworkConfig.getServerUrl());
        String file = original.getFile();
        return new URL(server.getProtocol(), server.getHost(), server.getPort(), file.isEmpty() ? "/" : file).toString();
    }

    /** state: 0 start, 1 downloading, 2 complete, 3 error. */
    private void post(final FileDownloadObject object, final int state) {
        final FileDownloadCallback callback = tasks.get(object);
        if (callback == null) {
            return;
        }
        FileDownloadObject.DownloadConfig config = object.getDownloadConfig();
        if ((state == 0 && !config.isNeedStartCallback()) || (state == 1 && !config.isNeedDownloadingCallback())
                || (state == 3 && !config.isNeedErrorCallback())) {
            return;
        }
        mainHandler.post(() -> {
            switch (state) {
                case 0:
                    callback.onStart(object);
                    break;
                case 1:
                    callback.onDownloading(object);
                    break;
                case 2:
                    callback.onComplete(object);
                    break;
                default:
                    callback.onError(object);
                    break;
            }
        });
    }

    private static final class HttpStatusException extends Exception {
        final int code;

        HttpStatusException(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    private static final class NoCallback implements FileDownloadCallback {
        @Override
        public void onStart(FileDownloadObject object) {
        }

        @Override
        public void onDownloading(FileDownloadObject object) {
        }

        @Override
        public void onComplete(FileDownloadObject object) {
        }

        @Override
        public void onError(FileDownloadObject object) {
        }

        @Override
        public void onAbort(FileDownloadObject object) {
        }
    }
}
