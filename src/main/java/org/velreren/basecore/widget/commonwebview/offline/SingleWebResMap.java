/*
 * Keeps a process-wide table from resource keys to file paths for a single web package stored in a
 * versioned directory. init must run before any scan, since it creates the table that parseFiles
 * copies; it then builds the root as the "singleWeb/<versionName>" storage directory and posts a
 * background scan. The scan reads each fnmap.json directly in that root, and parseFiles merges its
 * "files" entries into a copy that replaces the volatile table.
 */
package org.velreren.basecore.widget.commonwebview.offline;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageDirs;

/**
 * h5离线包内容路径映射
 */
public class SingleWebResMap {

	private static String subDirName = "singleWeb";
	private static String logTag = "ResMap";
	private static SingleWebResMap instance;
	private volatile HashMap<String, String> resMap;
	/**
	 * Empty until init sets it; calling init again with another version rescans under the new root
	 * but keeps entries already loaded.
	 */
	private String rootPath = "";

	private SingleWebResMap() {

	}

	public synchronized static SingleWebResMap getInstance() {
		if (instance == null) {
			instance = new SingleWebResMap();
		}
		return instance;
	}

	public void init(Context context, String versionName) {

		if (resMap == null) {
			resMap = new HashMap<>();
		}

		rootPath = StorageDirs.getStorageDir(context, subDirName + File.separator + versionName).getAbsolutePath();

		scanDirectory(rootPath);
	}

	private void scanDirectory(final String dirPath) {
		JobManagerUtils.postRunnable(new Runnable() {
			public void run() {
				File root = new File(dirPath);
				if (root.isDirectory()) {
					File[] files = root.listFiles();
					if (files == null) {
						return;
					}
					for (File f : files) {
						// The root itself is passed as fpath, so mapped names resolve directly
						// under the versioned directory.
						if (f != null && f.isFile() && f.getName().equals("fnmap.json")) {
							readFile(f, dirPath);
						}
					}
				}
			}
		}, "initH5Offline");
	}

	private void readFile(File f, String fpath) {
		if (!f.exists()) {
			return;
		}
		InputStream instream = null;
		try {
			instream = new FileInputStream(f);
			byte[] buffer = new byte[instream.available()];
			instream.read(buffer);
			String jsonStr = new String(buffer, "UTF-8");

			JSONObject jsonObject = new JSONObject(jsonStr);

			parseFiles(jsonObject, fpath);
		} catch (IOException | JSONException e) {
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
				}
			}
		}

	}

	private synchronized void parseFiles(JSONObject filesObj, String fpath) throws JSONException {
		// Read before the copy is made, so a file without a "files" object leaves the table
		// unchanged, while a bad entry later still publishes the entries added before it.
		JSONObject jo = filesObj.getJSONObject("files");
		HashMap<String, String> newMap = new HashMap<>(resMap);
		try {
			Iterator<String> it = jo.keys();
			while (it.hasNext()) {
				String key = it.next();
				StringBuffer targetPath = new StringBuffer(fpath).append("/").append(jo.getJSONObject(key).getString("name"));
				newMap.put(key, targetPath.toString());
			}
		} finally {
			resMap = newMap;
		}
		DebugLog.log(logTag, (Object) ("SpecialResMap size() ---- > " + resMap.size()));
	}

	public HashMap<String, String> getResMap() {
		return resMap == null ? new HashMap<String, String>() : resMap;
	}
}
