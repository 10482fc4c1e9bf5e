/*
 * Keeps a process-wide table from resource keys to file paths inside an unpacked offline H5
 * package. load posts a background job that finds the named subdirectory under a root, reads the
 * fnmap.json inside it and hands the parsed JSON to parseFiles. parseFiles copies the current
 * table, adds the entries of the "files" object and swaps the copy into the volatile field, so
 * getResMap callers see the whole old table or the whole new one.
 */
package org.velreren.basecore.widget.commonwebview.offline;

import com.velreren.baselib.utils.BaseUtils;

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

/**
 * h5离线包内容路径映射
 */
public class OfflineResMap {

	private static String logTag = "ResMap";
	private static OfflineResMap instance;
	/**
	 * Replaced as a whole by parseFiles, never edited in place; entries from earlier loads stay
	 * unless a later load uses the same key.
	 */
	private volatile HashMap<String, String> resMap;

	private OfflineResMap() {

		if (resMap == null) {
			resMap = new HashMap<>();
		}

	}

	private void scheduleLoad(final String dirPath, final String subDirName) {

		// An empty root or subdirectory name schedules nothing.
		if (!BaseUtils.isEmpty(dirPath) && !BaseUtils.isEmpty(subDirName)) {
			JobManagerUtils.postRunnable(new Runnable() {
				public void run() {
					File root = new File(dirPath);
					if (root.isDirectory()) {
						File[] files = root.listFiles();
						if (files == null) {
							return;
						}
						for (File f : files) {
							// Only the first directory with the exact name is used; the loop stops
							// after it even when it holds no fnmap.json.
							if (f.isDirectory() && f.getName().equals(subDirName)) {
								File[] subFiles = f.listFiles();
								if (subFiles == null) {
									return;
								}
								for (File subFile : subFiles) {
									if (subFile != null && subFile.getName().equals("fnmap.json")) {
										// Passes the subdirectory path, so mapped names resolve
										// under it rather than under the root.
										readFile(subFile, dirPath + File.separator + f.getName());
										break;
									}
								}
								break;
							}
						}
					}
				}
			}, "initH5Offline");
		}

	}

	public void load(String dirPath, String subDirName) {
		scheduleLoad(dirPath, subDirName);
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

	public synchronized static OfflineResMap getInstance() {
		if (instance == null) {
			instance = new OfflineResMap();
		}
		return instance;
	}

	/**
	 * With fpath "/d/pkg" and an entry "a.js": {"name": "x.js"}, the table gets "a.js" ->
	 * "/d/pkg/x.js". If an entry lacks "name", the finally block still publishes the entries added
	 * before it, and the JSONException skips the log and is dropped in readFile.
	 */
	private synchronized void parseFiles(JSONObject filesObj, String fpath) throws JSONException {
		HashMap<String, String> updated = new HashMap<>(resMap);
		try {
			JSONObject jo = filesObj.getJSONObject("files");
			Iterator<String> it = jo.keys();
			while (it.hasNext()) {
				String key = it.next();
				StringBuffer targetPath = new StringBuffer(fpath).append("/").append(jo.getJSONObject(key).getString("name"));
				updated.put(key, targetPath.toString());
			}
		} finally {
			resMap = updated;
		}
		DebugLog.log(logTag, (Object) ("resMap.size() ---- > " + resMap.size()));
	}

	/**
	 * Returns the live table itself, not a copy.
	 */
	public HashMap<String, String> getResMap() {
		return resMap == null ? new HashMap<String, String>() : resMap;
	}
}
