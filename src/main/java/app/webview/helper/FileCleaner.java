package app.webview.helper;

import com.velreren.baselib.utils.BaseUtils;

import java.io.File;

import app.jsbridge.core.JsBridgeConfig;

/** Clears the shared offline packages' folder of packages the latest list no longer names. */
public class FileCleaner {

    /** Keeps each listed package's folder and zip (named by the hash of its id); deletes the rest. */
    public static void clean(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String key = file.getName().endsWith(".zip")
                    ? file.getName().substring(0, file.getName().length() - 4) : file.getName();
            boolean listed = false;
            for (String id : JsBridgeConfig.sOverallIdList) {
                if (BaseUtils.hash(id).equals(key)) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                delete(file);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
