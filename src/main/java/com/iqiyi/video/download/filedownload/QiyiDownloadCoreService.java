/*
 * Hosts the download core behind a bound Android service. onCreate initialises the
 * DownloadCoreManager singleton and onDestroy releases it. Clients bind to get a
 * FileDownloadService binder whose four calls (getMessage, sendMessage, registerCallback and
 * unregisterCallback) pass straight through to that manager. The manager is looked up through the
 * stored context, so the binder relies on onCreate having run first, which Android ensures before
 * onBind.
 */
package com.iqiyi.video.download.filedownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.ipc.aidl.DownloadCallback;
import com.iqiyi.video.download.filedownload.ipc.aidl.stub.FileDownloadService;

import org.velreren.android.corejar.debug.DebugLog;

public class QiyiDownloadCoreService extends Service {
    /**
     * Assigned in onCreate and read by each binder call to reach the manager.
     */
    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.log("QiyiDownloadCoreService", (Object) "QiyiDownloadCoreService onBind");
        // A new binder is built on each onBind call, but all of them delegate to the same manager
        // singleton.
        return createBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        // init runs here, not in onBind, so the manager is ready before any client call arrives.
        DownloadCoreManager.getInstance(this).init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("QiyiDownloadCoreService", (Object) "QiyiDownloadCoreService onDestroy");
        DownloadCoreManager.getInstance(this).release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.logInfo("QiyiDownloadCoreService", new Object[]{"QiyiDownloadCoreService onStartCommand,flags:", Integer.valueOf(flags), ",startId:", Integer.valueOf(startId)});
        // 2 is the value of Service.START_NOT_STICKY, so the system does not recreate the service
        // after killing it unless intents are still pending.
        return 2;
    }

    private FileDownloadService createBinder() {
        return new FileDownloadService() {
            @Override
            public FileDownloadExBean getMessage(FileDownloadExBean bean) throws RemoteException {
                // The request and reply are FileDownloadExBean objects, and the manager decides
                // what each message means.
                return DownloadCoreManager.getInstance(QiyiDownloadCoreService.this.context).getMessage(bean);
            }

            @Override
            public void registerCallback(DownloadCallback callback) throws RemoteException {
                // The callback is handed to the manager, which keeps it until unregisterCallback
                // is called.
                DownloadCoreManager.getInstance(QiyiDownloadCoreService.this.context).registerCallback(callback);
            }

            @Override
            public void sendMessage(FileDownloadExBean bean) throws RemoteException {
                DownloadCoreManager.getInstance(QiyiDownloadCoreService.this.context).sendMessage(bean);
            }

            @Override
            public void unregisterCallback(DownloadCallback callback) throws RemoteException {
                DownloadCoreManager.getInstance(QiyiDownloadCoreService.this.context).unregisterCallback(callback);
            }
        };
    }
}
