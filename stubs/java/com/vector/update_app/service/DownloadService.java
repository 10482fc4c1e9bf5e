/* Stand-in for the update-app library (com.vector.update_app): the service that downloads the
 * new apk through the app's HttpManager and reports progress to a callback. */
package com.vector.update_app.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.vector.update_app.HttpManager;
import com.vector.update_app.UpdateAppBean;

import java.io.File;

/**
 * Unlike the library's download service, this stub posts no progress notification and never
 * installs the finished apk itself. The boolean that onFinish returns is ignored, and
 * onInstallAppAndAppOnForeground is never called.
 */
public class DownloadService extends Service {
    /** True while a download runs. */
    public static boolean isRunning;

    public static void bindService(Context context, ServiceConnection connection) {
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Binds and downloads the notice's apk once bound. */
    public static void bindAndStart(Context context, final UpdateAppBean bean, final DownloadCallback callback) {
        bindService(context, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((DownloadBinder) service).start(bean, callback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    /** Binder: start a download, or stop it with a message. */
    public class DownloadBinder extends Binder {
        private volatile boolean cancelled;
        private DownloadCallback callback;

        public void start(UpdateAppBean bean, final DownloadCallback callback) {
            this.callback = callback;
            cancelled = false;
            isRunning = true;
            File target = com.vector.update_app.f.AppUpdateUtils.getAppFile(bean);
            if (callback != null) callback.onStart();
            bean.getHttpManager().download(bean.getApkFileUrl(), target.getParent(), target.getName(), new HttpManager.FileCallback() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onProgress(float progress, long total) {
                    if (!cancelled && callback != null) callback.onProgress(progress, total);
                }

                @Override
                public void onError(String error) {
                    isRunning = false;
                    if (!cancelled && callback != null) callback.onError(error);
                    stopSelf();
                }

                @Override
                public void onResponse(File file) {
                    isRunning = false;
                    if (!cancelled && callback != null) callback.onFinish(file);
                    stopSelf();
                }
            });
        }

        public void stop(String msg) {
            cancelled = true;
            isRunning = false;
            if (callback != null) callback.onError(msg);
            stopSelf();
        }
    }

    /** What a download reports: start, progress (0..1 of total), size, done (file), error. */
    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        void setMax(long total);

        boolean onFinish(File file);

        void onError(String msg);

        boolean onInstallAppAndAppOnForeground(File file);
    }
}
