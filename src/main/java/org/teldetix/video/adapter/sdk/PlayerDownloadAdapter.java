/*
 * Carries out the player's download queries and commands by handing them to the host's download
 * module. Most calls go through ModuleProvider.getDownload() or getDownloadService(), after a
 * debug log line. The two deprecated cache methods instead send numbered DownloadExBean actions
 * through the ICommunication download module, and error QoS goes through the v2 ModuleManager.
 * Keys are built here before the call is handed on: aid~tvid for download records and aid_tvid for
 * the dubi switch. The only asynchronous path is the preview-image download, whose completion is
 * reported back through the player's IDownloadCallback.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;

import java.util.LinkedHashMap;
import java.util.List;

import org.teldetix.video.adapter.module.ModuleProvider;
import org.teldetix.video.mode.PreviewImage;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.download.DownloadApi;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;

public class PlayerDownloadAdapter implements IDownloadAdapter {

    @Override
    public boolean checkHasDownloadedByAlbumid(String albumId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkDownloadedByAid");
        return ModuleProvider.getDownload().checkDownloadedByAid(albumId);
    }

    @Deprecated
    @Override
    public void clearDownloadCache() {
        ICommunication communication = ModuleManager.getInstance().getDownloadModule();
        // Action 805 carries no payload. The module returned by getDownloadModule is used without
        // a null check.
        DownloadExBean download = new DownloadExBean(805);
        communication.sendDataToModule(download);
    }


    @Override
    public void deliverDownloadQosForErrorCode(String errorCode) {
        DownloadApi downloadApi = org.velreren.video.module.v2.ModuleManager.getModule("download", DownloadApi.class);
        downloadApi.deliverDownloadQosForErrorCode(errorCode);
    }

    @Deprecated
    @Override
    public void putDownloadListToCache(LinkedHashMap<String, Object> downloadList) {
        ICommunication communication = ModuleManager.getInstance().getDownloadModule();
        DownloadExBean download = new DownloadExBean(804);
        // Action 804 assigns the caller's map to the bean's cacheMap before sending it.
        download.cacheMap = downloadList;
        communication.sendDataToModule(download);
    }

    @Override
    public void updateDownloadObject(@NonNull String albumId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:updateDownloadObject");
        ModuleProvider.getDownloadService().updateDownloadObject(albumId);
    }

    @Override
    public void updateDubiSwitch(String aid, String tvid, boolean on){
        // Both ids must be non-empty; otherwise the call does nothing. Example: aid "12" and tvid
        // "34" give the key "12_34".
        if(!TextUtils.isEmpty(aid)&&!TextUtils.isEmpty(tvid)) {
            String key = aid+"_"+tvid;
            DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:updateDubiSwitch");
            ModuleProvider.getDownloadService().updateDubiSwitch(key,on);
        }
    }

    @Override
    @Nullable
    public DownloadObject retrieveDownloadData(String atvid, String albumId) {
        // Passes its arguments on in order as aid and tvid, with useYonghuId set to false.
        return retrieveDownloadData(atvid, albumId, false);
    }

    @Override
    @Nullable
    public DownloadObject retrieveDownloadData(String aid, String tvid, boolean useYonghuId) {
        String key;

        // A missing or "0" tvid means the album itself is looked up, so the aid fills both halves.
        // Example: aid "100" with tvid "0" gives "100~100"; with tvid "200" it gives "100~200".
        if (TextUtils.isEmpty(tvid) || tvid.equals("0")) {
            key = aid + "~" + aid;
        } else {
            key = aid + "~" + tvid;
        }

        // Records are stored under the DOWNLOAD plugin key. A null cached value, or any value that
        // is not a DownloadObject, yields null.
        Object object = getObjectFromCache("DOWNLOAD", key, useYonghuId);
        DownloadObject result = object instanceof DownloadObject ? (DownloadObject)object: null;

        DebugLog.logConcat("PlayerDownloadAdapter", "; retrieve download data, albumId = ",  aid + ", tvId = ", tvid + ", result = ", result);
        return result;
    }

    @Override
    public boolean checkHasDownloadedByAlbumidAndTvId(String albumId, String tvId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkDownloadedByAidTvid");
        return ModuleProvider.getDownload().checkDownloadedByAidTvid(albumId, tvId);
    }

    @Override
    public boolean checkTVHasDownloadedByClm(String ctl) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkDownloadedByClm");
        return ModuleProvider.getDownload().checkDownloadedByClm(ctl);
    }

    @Override
    public boolean hasDownloadFinished(String albumId, String tvId) {
        // A real tvId checks that episode. An empty or "0" tvId falls back to looking for a
        // finished video of the album with an empty tvId.
        if (!TextUtils.isEmpty(tvId) && !tvId.equals("0")) {
            return checkTVHasDownloadFinish(albumId, tvId);
        }

        return (getFinishedDownloadObjectFromCache(albumId, "") != null);
    }

    @Override
    public List<DownloadObject> getFinishedDownloadListByAlbumId(String albumId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getFinishedVideosByAid");
        return ModuleProvider.getDownload().getFinishedVideosByAid(albumId);
    }

    @Override
    public boolean checkTVHasDownloadFinish(String albumId, String tvId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkTVHasDownloadFinish");
        return ModuleProvider.getDownload().checkTVHasDownloadFinish(albumId, tvId);
    }

    @Override
    public DownloadObject getFinishedDownloadObjectFromCache(String albumId, String tvId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getFinishedVideoByAidTvid");
        return ModuleProvider.getDownload().getFinishedVideoByAidTvid(albumId, tvId);
    }

    @Override
    public List<DownloadObject> getFinishedDownloadListByPlistId(String plistId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getFinishedVideosByPlistId");
        return ModuleProvider.getDownload().getFinishedVideosByPlistId(plistId);
    }

    @Override
    public void removeCache(String albumId, String tvId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:removeDownloadCache");
        ModuleProvider.getDownload().removeDownloadCache(albumId, tvId);
    }

    @Override
    @Nullable
    public Object getObjectFromCache(String pluginKey, String key) {
        // Sets useYonghuId to false.
        return getObjectFromCache(pluginKey, key, false);
    }

    @Override
    @Nullable
    public Object getObjectFromCache(String pluginKey, String key, boolean useYonghuId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getObjectFromCache");
        return ModuleProvider.getDownload().getObjectFromCache(pluginKey, key, useYonghuId);
    }

    @Override
    public void updateCache(String pluginKey, String key, Object obj) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:updateDownloadCache");
        ModuleProvider.getDownload().updateDownloadCache(pluginKey, key, obj);
    }

    @Override
    public List<String> filterUnDownloadTvidList(List<String> tvIdList) {
        List<String> resultList;
        DebugLog.log("PlayerDownloadAdapter", "filterUnDownloadList");
        // The filtering itself happens in the download module; this method only logs and returns
        // its list.
        resultList = ModuleProvider.getDownload().filterUnDownloadTvidList(tvIdList);
        return resultList;
    }

    @Override
    public void addFileDownloadTask(Context context, com.iqiyi.video.qyplayersdk.module.download.IDownloadCallback callback, PreviewImage previewImage, int imagePosition) {
        // A null preview image means there is nothing to download, and the callback is never
        // called.
        if (previewImage == null) {
            return;
        }

        // The URL, file name and save path all come from the same imagePosition of the preview
        // image.
        FileDownloadObject downloadObject = new FileDownloadObject(previewImage.getImageUrl(imagePosition),
                previewImage.getSaveImgName(imagePosition), previewImage.getSaveImgPath(imagePosition));

        // Grouping by pre_img_url puts every image of one preview under the same group name.
        downloadObject.setGroupName("play_preimg_" + previewImage.pre_img_url);
        // The task is set to priority 10 and type 11, and mobile-data downloads are allowed.
        // Progress, start, error and abort callbacks are switched off, so only completion is
        // delivered.
        downloadObject.getDownloadConfig().priority = 10;
        downloadObject.getDownloadConfig().allowedInMobile = true;
        downloadObject.getDownloadConfig().setNeedDownloadingCallback(false);
        downloadObject.getDownloadConfig().setNeedStartCallback(false);
        downloadObject.getDownloadConfig().setNeedErrorCallback(false);
        downloadObject.getDownloadConfig().setNeedAbortCallback(false);
        downloadObject.getDownloadConfig().type = 11;

        // Only completion is forwarded: the player callback receives the download URL and local
        // path. It is skipped if either the callback or the returned object is null, and the other
        // overrides do nothing.
        FileDownloadAgent.addDownloadTask(QyContext.getAppContext(), downloadObject, new FileDownloadCallback() {
            @Override
            public void onComplete(FileDownloadObject object) {
                if (callback != null && object != null) {
                     callback.onDownloaded(object.getDownloadUrl(), object.getDownloadPath());
                }
            }

            @Override
            public void onDownloading(FileDownloadObject object) {

            }

            @Override
            public void onError(FileDownloadObject object) {

            }

            @Override
            public void onStart(FileDownloadObject object) {

            }

            @Override
            public void onAbort(FileDownloadObject object) {

            }
        });
    }
}
