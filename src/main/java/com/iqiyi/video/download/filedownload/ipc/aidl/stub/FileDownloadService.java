package com.iqiyi.video.download.filedownload.ipc.aidl.stub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.ipc.aidl.DownloadCallback;

/**
 * The binder QiyiDownloadCoreService hands out. The service runs in the app's process, so a bound
 * client gets this object itself and calls it directly, as a local AIDL binder is called.
 */
public abstract class FileDownloadService extends Binder implements IInterface {
    public static FileDownloadService asInterface(IBinder binder) {
        return binder instanceof FileDownloadService ? (FileDownloadService) binder : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public abstract FileDownloadExBean getMessage(FileDownloadExBean bean) throws RemoteException;

    public abstract void registerCallback(DownloadCallback callback) throws RemoteException;

    public abstract void sendMessage(FileDownloadExBean bean) throws RemoteException;

    public abstract void unregisterCallback(DownloadCallback callback) throws RemoteException;
}
