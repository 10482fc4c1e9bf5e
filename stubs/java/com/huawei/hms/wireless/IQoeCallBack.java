/* Stand-in for Huawei HMS Wireless Kit (com.huawei.hms:wireless, served only from Huawei's own repository). */
package com.huawei.hms.wireless;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQoeCallBack extends IInterface {
    void callBack(int retCode, Bundle extraBundle) throws RemoteException;
}
