/*
 * A single shared instance binds the service and registers serviceCallback with it. It keeps a map
 * from task id to caller callback, filled when an add message (1001) is sent. Each answer from the
 * service is matched to its task's callback by id and filtered by that task's config flags, then
 * posted to the main looper. Messages sent before the bind completes are dropped without notice.
 */
package com.iqiyi.video.download.filedownload.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.QiyiDownloadCoreService;
import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.ipc.aidl.DownloadCallback;
import com.iqiyi.video.download.filedownload.ipc.aidl.stub.FileDownloadService;
import com.iqiyi.video.download.filedownload.utils.DownloadLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * The app's connection to the file-download service (QiyiDownloadCoreService): it binds the
 * service, sends it the agent's messages and hands the service's answers about each task to that
 * task's callback on the main thread.
 */
public class DownloadServiceBinder {
    private static final DownloadServiceBinder INSTANCE = new DownloadServiceBinder();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * sendMessage writes this map and serviceCallback reads and removes from it, so the two sides
     * share it.
     */
    private final Map<String, FileDownloadCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * This is null until the service connects and again after it disconnects; sendMessage copies
     * it once into a local before using it.
     */
    private volatile FileDownloadService service;

    private final DownloadCallback serviceCallback = new DownloadCallback() {
        @Override
        public void callback(final FileDownloadExBean bean) {
            final FileDownloadObject object = bean.getDownloadObject();
            // Answers without a task, or for a task whose callback was never registered or was
            // already removed, stop here.
            final FileDownloadCallback callback = object != null ? callbacks.get(object.getId()) : null;
            if (callback == null) {
                return;
            }
            FileDownloadObject.DownloadConfig config = object.getDownloadConfig();
            final int action = bean.getActionId();
            // Complete, failed and deleted are final answers, so the entry is removed before the
            // flag check; it is freed even when its callback is suppressed.
            if (action == 2003 || action == 2004 || action == 2005) {
                callbacks.remove(object.getId());
            }
            // Each of 2001, 2002, 2004 and 2005 is dropped when its config flag is off; 2003
            // always passes.
            if ((action == 2001 && !config.isNeedStartCallback()) || (action == 2002 && !config.isNeedDownloadingCallback())
                    || (action == 2004 && !config.isNeedErrorCallback()) || (action == 2005 && !config.isNeedAbortCallback())) {
                return;
            }
            // The action and callback were captured as finals, so the removal above does not stop
            // this delivery.
            mainHandler.post(() -> {
                switch (action) {
                    case 2001:
                        callback.onStart(object);
                        break;
                    case 2002:
                        callback.onDownloading(object);
                        break;
                    case 2003:
                        callback.onComplete(object);
                        break;
                    case 2004:
                        callback.onError(object);
                        break;
                    // Every code not matched above lands here, 2005 included.
                    default:
                        callback.onAbort(object);
                        break;
                }
            });
        }
    };

    public static DownloadServiceBinder getInstance() {
        return INSTANCE;
    }

    public boolean isBound() {
        return service != null;
    }

    /**
     * Uses the application context for the binding; the listener may be null. onFail comes at once
     * if bindService returns false, or later if the binder is not a FileDownloadService.
     */
    public void bindService(Context context, final BindListener listener) {
        Intent intent = new Intent(context, QiyiDownloadCoreService.class);
        boolean binding = context.getApplicationContext().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                FileDownloadService bound = FileDownloadService.asInterface(binder);
                if (bound == null) {
                    if (listener != null) {
                        listener.onFail("no file download service");
                    }
                    return;
                }
                try {
                    // A failure here is only logged; the service is still stored and onSuccess
                    // still called.
                    bound.registerCallback(serviceCallback);
                } catch (RemoteException e) {
                    DownloadLogger.log("DownloadServiceBinder", "registerCallback failed ", e);
                }
                // The service is stored before onSuccess so the listener can send messages right
                // away.
                service = bound;
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service is cleared; registered callbacks stay in the map.
                service = null;
            }
        }, Context.BIND_AUTO_CREATE);
        if (!binding && listener != null) {
            listener.onFail("bindService failed");
        }
    }

    /**
     * A null bean, or no bound service, returns without registering the callback or sending
     * anything.
     */
    public void sendMessage(FileDownloadExBean exBean) {
        FileDownloadService bound = service;
        if (exBean == null || bound == null) {
            return;
        }
        FileDownloadObject object = exBean.getDownloadObject();
        // Only an add with an id and a callback registers one; a second add with the same id
        // replaces the earlier callback. Registering before sending means an answer that arrives
        // during the send finds it.
        if (exBean.getActionId() == 1001 && object != null && object.getId() != null && exBean.getCallback() != null) {
            callbacks.put(object.getId(), exBean.getCallback());
        }
        try {
            bound.sendMessage(exBean);
        } catch (RemoteException e) {
            DownloadLogger.log("DownloadServiceBinder", "sendMessage failed ", e);
        }
    }
}
