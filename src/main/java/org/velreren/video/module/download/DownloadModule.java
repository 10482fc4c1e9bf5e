/*
 * DownloadModule is an InvocationHandler that dispatches proxy calls by method name alone, so
 * every overload with a given name shares one branch. Arguments are cast by position. Its one map
 * holds both the bucket/key entries of getObjectFromCache and updateDownloadCache and the episodes
 * under "DOWNLOAD/albumId~tvId". Writes through updateDownloadCache under the DOWNLOAD bucket are
 * therefore seen by the episode checks.
 */
package org.velreren.video.module.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.utils.DownloadLogger;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;

/**
 * The download module on the module bus: "download" (DownloadApi), "download_service"
 * (DownloadListener2) and the first bus's download module (DownloadExBean 804 fills the cache,
 * 805 clears it). Cube downloads (the player's kernel) go to the file-download service through
 * FileDownloadAgent. The episodes the module knows are the DownloadObjects in its cache under
 * "DOWNLOAD" ("albumId~tvId"); one is downloaded when the service has written its file. A method
 * answered here by nothing gives its return type's empty value.
 */
public class DownloadModule implements InvocationHandler, ICommunication<DownloadExBean> {
    private static final String DOWNLOAD = "DOWNLOAD";

    /**
     * A ConcurrentHashMap rejects null values, which is why each put skips null ones.
     */
    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "startCubeDownload":
                // The third argument is passed on only when it is a FileDownloadCallback;
                // otherwise progress events go nowhere. The fourth is cast unchecked.
                startCubeDownload((Context) args[0], (DownloadFileObjForCube) args[1],
                        args[2] instanceof FileDownloadCallback ? (FileDownloadCallback) args[2] : null, (Callback<Void>) args[3]);
                return null;
            case "checkDownloadedByAid":
                // Scans every cached value; TextUtils.equals tolerates a null albumId. The first
                // episode of the album whose file exists gives true.
                for (Object value : cache.values()) {
                    if (value instanceof DownloadObject && TextUtils.equals(((DownloadObject) value).albumId, (String) args[0])
                            && isDownloaded((DownloadObject) value)) {
                        return true;
                    }
                }
                return false;
            case "checkDownloadedByAidTvid":
            case "checkTVHasDownloadFinish":
                return isDownloaded(episode((String) args[0], (String) args[1]));
            case "getFinishedVideoByAidTvid":
                // Looks the episode up twice; it returns the episode only when its file exists,
                // and null otherwise.
                return isDownloaded(episode((String) args[0], (String) args[1])) ? episode((String) args[0], (String) args[1]) : null;
            case "getObjectFromCache":
                // The key is bucket + "/" + key. ("DOWNLOAD", "12~34") reads "DOWNLOAD/12~34", the
                // same entry that episode("12", "34") finds.
                return cache.get(args[0] + "/" + args[1]);
            case "updateDownloadCache":
                if (args[2] != null) cache.put(args[0] + "/" + args[1], args[2]);
                return null;
            case "removeDownloadCache":
                // Removes exactly the episode key for args[0] and args[1]. Unlike episode(), it
                // has no fallback for an empty tvId.
                cache.remove(DOWNLOAD + "/" + args[0] + "~" + args[1]);
                return null;
            case "deliverDownloadQosForErrorCode":
                DownloadLogger.log("DownloadModule", "download error ", args[0]);
                return null;
            case "onDownloadProgress":
                // the kernel downloader's cancelAll names its tag here: that group's tasks are dropped
                FileDownloadAgent.deleteTaskById((String) args[0]);
                return null;
            case "equals":
                // Identity equality and hash let the proxy sit in hash-based collections.
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                // boolean gives false, int gives 0, and every other return type gets null;
                // toString also ends up here.
                Class<?> type = method.getReturnType();
                if (type == boolean.class) return false;
                if (type == int.class) return 0;
                return null;
        }
    }

    /** The file goes to savePath/fileName (the URL's last segment when no name is given). */
    private void startCubeDownload(Context context, DownloadFileObjForCube cube, final FileDownloadCallback listener,
                                   final Callback<Void> callback) {
        String name = TextUtils.isEmpty(cube.fileName) ? Uri.parse(cube.downloadUrl).getLastPathSegment() : cube.fileName;
        File file = new File(cube.savePath, name);
        // An existing file is deleted first; the result of delete is not checked.
        if (cube.overwrite) {
            file.delete();
        }
        // Verification is on only when md5 is non-empty. retryCount sets both the maximum and the
        // starting retry count. The tag becomes the task's group name.
        FileDownloadObject object = new FileDownloadObject.Builder().url(cube.downloadUrl).filepath(file.getAbsolutePath())
                .verify(!TextUtils.isEmpty(cube.md5), 3, cube.md5).maxRetryTimes(cube.retryCount).retryTimes(cube.retryCount)
                .groupName(cube.tag).priority(cube.priority).allowedInMobile(cube.mobileNetworkAllowed)
                .needResume(cube.resumable).build();
        // Forwards each event to the listener when there is one. Only completion (onSuccess with
        // null) and error (onFail with the object) reach the callback.
        FileDownloadAgent.addDownloadTask(context, object, new FileDownloadCallback() {
            @Override
            public void onStart(FileDownloadObject o) {
                if (listener != null) listener.onStart(o);
            }

            @Override
            public void onDownloading(FileDownloadObject o) {
                if (listener != null) listener.onDownloading(o);
            }

            @Override
            public void onComplete(FileDownloadObject o) {
                if (listener != null) listener.onComplete(o);
                if (callback != null) callback.onSuccess(null);
            }

            @Override
            public void onError(FileDownloadObject o) {
                if (listener != null) listener.onError(o);
                if (callback != null) callback.onFail(o);
            }

            @Override
            public void onAbort(FileDownloadObject o) {
                if (listener != null) listener.onAbort(o);
            }
        });
    }

    private DownloadObject episode(String albumId, String tvId) {
        // An empty tvId falls back to albumId, so episode("12", "") reads "DOWNLOAD/12~12".
        Object value = cache.get(DOWNLOAD + "/" + albumId + "~" + (TextUtils.isEmpty(tvId) ? albumId : tvId));
        return value instanceof DownloadObject ? (DownloadObject) value : null;
    }

    private static boolean isDownloaded(DownloadObject object) {
        // A cache entry alone is not enough: both fields must be set and name an existing regular
        // file.
        return object != null && object.downloadFileDir != null && object.fileName != null
                && new File(object.downloadFileDir, object.fileName).isFile();
    }

    @Override
    public <V> V getDataFromModule(DownloadExBean bean) {
        return null;
    }

    @Override
    public void sendDataToModule(DownloadExBean bean) {
        // 805 clears every entry, including those written by updateDownloadCache under other
        // buckets. 804 stores each non-null value under "DOWNLOAD/" + key, e.g. "12~34" becomes
        // "DOWNLOAD/12~34". It replaces equal keys and keeps the rest. Other actions are ignored.
        if (bean.getAction() == 805) {
            cache.clear();
        } else if (bean.getAction() == 804 && bean.cacheMap != null) {
            for (Map.Entry<String, Object> entry : bean.cacheMap.entrySet()) {
                if (entry.getValue() != null) cache.put(DOWNLOAD + "/" + entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public <V> void sendDataToModule(DownloadExBean bean, Callback<V> callback) {
        // The callback is never invoked.
        sendDataToModule(bean);
    }

    @Override
    public <V> V getDataFromHostProcessModule(DownloadExBean bean) {
        return null;
    }

    @Override
    public void sendDataToHostProcessModule(DownloadExBean bean) {
        // A host-process send is handled in this instance exactly like a local one.
        sendDataToModule(bean);
    }
}
