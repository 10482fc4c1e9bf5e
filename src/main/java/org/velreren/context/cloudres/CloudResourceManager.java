/*
 * Maps resource names to file paths inside a "cloud_res" storage directory, which is resolved once
 * when the lazily created singleton is built. Callers take the shared instance and then ask for a
 * name. The result joins the directory with that name's mapped relative entry, or is empty.
 */
package org.velreren.context.cloudres;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.StorageDirs;
import org.velreren.context.QyContext;

public class CloudResourceManager {
    private static volatile CloudResourceManager instance;
    public static final String TAG = "a";

    private String cloudResDir = "";
    /**
     * Being a ConcurrentHashMap, lookups from several threads need no extra locking.
     */
    private Map<String, String> resourcePaths = new ConcurrentHashMap<>();

    private CloudResourceManager() {
        cloudResDir = resolveCacheDir(QyContext.getAppContext());
    }

    public static CloudResourceManager getInstance() {
        if (instance == null) {
            synchronized (CloudResourceManager.class) {
                if (instance == null) {
                    DebugLog.log(TAG, "mInstance = null");
                    instance = new CloudResourceManager();
                }
            }
        }
        return instance;
    }

    public String getResourcePath(String resName) {
        DebugLog.log(TAG, (Object) ("MAP SIZE:" + resourcePaths.size()));
        // This check runs first, which keeps a null name away from ConcurrentHashMap.containsKey,
        // since that call throws on null.
        if (TextUtils.isEmpty(resName)) {
            return "";
        } else if (resourcePaths.containsKey(resName)) {
            // Example: a name mapped to "img/a.png" gives the storage directory, then "/", then
            // "img/a.png".
            return cloudResDir + File.separator + resourcePaths.get(resName);
        } else {
            return "";
        }
    }

    private String resolveCacheDir(Context context) {
        return StorageDirs.getStorageDir(context, "cloud_res").getAbsolutePath();
    }
}
