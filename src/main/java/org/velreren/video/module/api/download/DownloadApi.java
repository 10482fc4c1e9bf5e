/*
 * Declares the download module's contract, keyed mostly by album id and tvid strings. Queries
 * return DownloadObject lists or single objects, booleans for downloading or finished state, and
 * cache reads, while update, remove and pause calls change entries. Starting a cube download needs
 * a file object, but the ext bean and the callback are both marked @Nullable and may be omitted.
 */
package org.velreren.video.module.api.download;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.List;

import org.velreren.video.module.download.exbean.DownloadFileObjExtBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.Callback;

public interface DownloadApi {
    void startCubeDownload(Context context, DownloadFileObjForCube downloadFileObj, @Nullable DownloadFileObjExtBean downloadFileObjExtBean, @Nullable Callback<Void> callback);

    List<String> filterUnDownloadTvidList(List<String> tvidList);

    List<DownloadObject> getDownloadObjects(String albumId);

    void updateDownloadCache(String albumId, String tvid, Object value);

    boolean isDownloading(String albumId);

    /**
     * Keyed by a single qipuId rather than the album id and tvid pair the neighbouring checks
     * take.
     */
    boolean isDownloadFinished(String qipuId);

    boolean isEpisodeDownloading(String albumId, String tvid);

    void pauseDownload(String albumId, String tvid);

    /**
     * Returns an untyped Object, so callers must cast to whatever the implementation stores;
     * updateDownloadCache likewise accepts any Object value.
     */
    Object getObjectFromCache(String albumId, String tvid, boolean fromDb);

    DownloadObject getDownloadObject(String albumId, String tvid);

    List<DownloadObject> getDownloadObjectsByAlbum(String albumId);

    boolean checkTVHasDownloadFinish(String pu, String ntvi);

    void deliverDownloadQosForErrorCode(String downloadErrorCode);

    boolean checkDownloadedByAid(String albumId);

    boolean checkDownloadedByAidTvid(String albumId, String tvId);

    boolean checkDownloadedByClm(String clm);

    List<DownloadObject> getFinishedVideosByAid(String albumId);

    DownloadObject getFinishedVideoByAidTvid(String albumId, String tvId);

    List<DownloadObject> getFinishedVideosByPlistId(String plistId);

    void removeDownloadCache(String albumId, String tvId);
}
