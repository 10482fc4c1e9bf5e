/* Stand-in for Huawei HMS Wireless Kit (com.huawei.hms:wireless, served only from Huawei's own repository). */
package com.huawei.hms.wireless;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQoeCallBack extends IInterface {
    void callBack(int retCode, Bundle extraBundle) throws RemoteException;

    /** The callback's binder, which the QoE service is handed. */
    abstract class Stub extends Binder implements IQoeCallBack {
        public Stub() {
            attachInterface(this, "com.huawei.hms.wireless.IQoeCallBack");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
