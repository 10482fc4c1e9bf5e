/*
 * Host-filled access to the downloaded-video store and its cache. It offers lookups by album, tv
 * or playlist id, cache reads and writes keyed by plugin key and key, and one entry point that
 * queues a preview-image file download. Overloads that take a boolean useYonghuId pick a variant
 * of the same lookup.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import java.util.LinkedHashMap;
import java.util.List;
import org.teldetix.video.mode.PreviewImage;
import org.velreren.video.module.download.exbean.DownloadObject;

/** Player SDK adapter slot that the host app fills (see PlayerDownloadAdapter). */
public interface IDownloadAdapter {
    boolean checkHasDownloadedByAlbumid(String albumId);

    void clearDownloadCache();

    void deliverDownloadQosForErrorCode(String errorCode);

    /**
     * Keys are strings and values are untyped Objects.
     */
    void putDownloadListToCache(LinkedHashMap<String, Object> downloadList);

    void updateDownloadObject(@NonNull String albumId);

    void updateDubiSwitch(String aid, String tvid, boolean on);

    /**
     * The first argument is named atvid here, while the overload below takes separate aid and tvid
     * plus the useYonghuId flag.
     */
    DownloadObject retrieveDownloadData(String atvid, String albumId);

    DownloadObject retrieveDownloadData(String aid, String tvid, boolean useYonghuId);

    boolean checkHasDownloadedByAlbumidAndTvId(String albumId, String tvId);

    boolean checkTVHasDownloadedByClm(String ctl);

    boolean hasDownloadFinished(String albumId, String tvId);

    List<DownloadObject> getFinishedDownloadListByAlbumId(String albumId);

    boolean checkTVHasDownloadFinish(String albumId, String tvId);

    DownloadObject getFinishedDownloadObjectFromCache(String albumId, String tvId);

    List<DownloadObject> getFinishedDownloadListByPlistId(String plistId);

    void removeCache(String albumId, String tvId);

    /**
     * Values come back as Object, so callers cast them to the type that updateCache stored under
     * the same pluginKey and key.
     */
    Object getObjectFromCache(String pluginKey, String key);

    Object getObjectFromCache(String pluginKey, String key, boolean useYonghuId);

    void updateCache(String pluginKey, String key, Object obj);

    List<String> filterUnDownloadTvidList(List<String> tvIdList);

    /**
     * The callback type is the IDownloadCallback of the module.download package, written fully
     * qualified; imagePosition is an index passed alongside previewImage.
     */
    void addFileDownloadTask(Context context, com.iqiyi.video.qyplayersdk.module.download.IDownloadCallback callback, PreviewImage previewImage, int imagePosition);

}
