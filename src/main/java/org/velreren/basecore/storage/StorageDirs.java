package org.velreren.basecore.storage;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folders: everything lives under the app's external files dir (or its
 * internal files dir when there is no external storage); sub paths are made on request.
 */
public class StorageDirs {

    public static File getStorageRoot(Context context, String type) {
        File root = context.getExternalFilesDir(type == null || type.isEmpty() ? null : type);
        if (root == null) root = context.getFilesDir();
        return root;
    }

    public static File ensureStorageDir(Context context, String type) {
        File root = getStorageRoot(context, type);
        if (!root.exists()) root.mkdirs();
        return root;
    }

    public static File getStorageDir(Context context, String subPath) {
        File dir = subPath == null || subPath.isEmpty() ? getStorageRoot(context, null) : new File(getStorageRoot(context, null), subPath);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public static File getDir(Context context, String subPath) {
        return getStorageDir(context, subPath);
    }

    public static File getPreferredStorageDir(Context context, String subPath) {
        return getStorageDir(context, subPath);
    }

    public static File getDownloadDir(Context context, String subPath) {
        return getStorageDir(context, subPath);
    }

    public static File getAppStorageDir(Context context, String subPath) {
        return getStorageDir(context, subPath);
    }
}
