package org.velreren.basecore.storage;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {
    /** Free bytes on the internal data partition. */
    public static long getInternalAvailableSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }
}
