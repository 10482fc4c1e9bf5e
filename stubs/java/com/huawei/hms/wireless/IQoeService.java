/* Stand-in for Huawei HMS Wireless Kit (com.huawei.hms:wireless, served only from Huawei's own repository). */
package com.huawei.hms.wireless;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQoeService extends IInterface {
    int registerNetQoeCallBack(String packageName, IQoeCallBack callback) throws RemoteException;

    int unRegisterNetQoeCallBack(String packageName, IQoeCallBack callback) throws RemoteException;

    abstract class Stub {
        /** The binder of a service in this process that implements IQoeService, else null. */
        public static IQoeService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.huawei.hms.wireless.IQoeService");
            return local instanceof IQoeService ? (IQoeService) local : null;
        }
    }
}
