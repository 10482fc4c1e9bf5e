/*
 * Uploads a single local image or video file. It first fetches an access token from the matching
 * authorize endpoint, then hands the file to UploadManager and relays start, progress, failure and
 * success, keyed by the local path, to an UploadCallBack. The file path doubles as the
 * UploadManager observer key: it is stored in observerKey while that upload runs and removed in
 * onDestory. A separate helper registers image cache entries through FrescoUtil.
 */
package com.iqiyi.mall.rainbow.presenter;

import android.content.Context;
import android.text.TextUtils;

import c.e.i.b.a.a.UploadManager;

import com.iqiyi.mall.common.util.FileUtils;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.ResourceUtil;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.mine.AccessToken;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadData;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;

import java.util.List;

public class UploadMatterPresenter extends BasePresenter {
    /**
     * onStart, onProgress, onFail and onSucess are called here with the local path as the first
     * argument.
     */
    public interface UploadCallBack {
        void onStart(String path);
        void onFail(String path, String errCode, String msg);
        void onSucess(String path, UploadResult uploadResult);
        void onProgress(String path, int percent);
        public void onResUploadSucess(boolean isPic, String path);
    }

    protected Context context;
    /**
     * Local path of the latest upload still in flight; set when the upload starts and cleared when
     * that same path finishes.
     */
    protected String observerKey;
    /**
     * The private upload callback reads this field when each event fires, so a later uploadMatter
     * call sends events of earlier uploads to the newer callback.
     */
    protected UploadCallBack uploadCallBack;
    public UploadMatterPresenter(Context context) {
        this.context = context;
    }

    private void getFileAccessToken(boolean isPic, OnRequestDataListener<AccessToken> onRequestDataListener) {
        // isPic picks the image or the video authorize endpoint; the listener receives the
        // AccessToken.
        if (isPic) {
            RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getPicAuthorize().enqueue(new RetrofitCallbackWithStateNoCallback<>(onRequestDataListener));
        } else {
            RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getVideoAuthorize().enqueue(new RetrofitCallbackWithStateNoCallback<>(onRequestDataListener));
        }
    }

    protected void mapImageCache(List<String> names, List<String> uris) {
        // Pairs names and uris by index, so both lists must be non-empty and the same size, or
        // nothing is cached; pairs with an empty side are skipped.
        if (names == null || names.isEmpty() || uris == null || uris.isEmpty() || names.size() != uris.size())
            return;
        int length = names.size();
        for (int i = 0; i < length; i++) {
            String uri = uris.get(i);
            String name = names.get(i);
            if (uri != null && !TextUtils.isEmpty(uri) && !TextUtils.isEmpty(name)) {
                FrescoUtil.setCache(name, uri);
            }
        }
        return;
    }

    @Override
    public void onDestory() {
        // Only the latest in-flight upload's observer is removed; finished uploads have already
        // cleared observerKey.
        if (TextUtils.isEmpty(observerKey))
            return;
        UploadManager.getInstance().removeObserver(observerKey);
    }

    public void uploadMatter(String localPath, boolean isPic,
                             final UploadCallBack uploadCallBack) {
        this.uploadCallBack = uploadCallBack;
        final String file = localPath;
        getFileAccessToken(isPic, new OnRequestDataListener<AccessToken>() {

            @Override
            public void returnDataSuccess(AccessToken successResponse) {
                // onStart fires before the null check, so a null token response gives onStart with
                // no later event.
                UploadMatterPresenter.this.uploadCallBack.onStart(file);
                if (successResponse != null) {
                    uploadMatter(file, isPic, successResponse.getAccess_token());
                }
            }

            @Override
            public void returnDataFailed(String code, String message) {
                // On token failure only a toast is shown; the UploadCallBack gets no onFail.
                ToastUtils.showText(context, message);
            }
        });
    }

    private void uploadMatter(String localPath, boolean isPic, String accessToken) {
        String busioType = isPic ? "image" : "video";
    
        UploadData uploadData = new UploadData();
        uploadData.setLocalFilePath(localPath);
        uploadData.setBusiType(busioType);
        if (isPic)
            uploadData.setUploadStrategy(1);
        else
            uploadData.setUploadStrategy(2);
        uploadData.setFromType("4");
        uploadData.setShareType("external");
        // When the path has no extension the type falls back to mp4 for video and jpg for image.
        String suffix = FileUtils.getFileExtension(localPath);
        if (TextUtils.isEmpty(suffix)) {
            if ("video" == busioType)
                suffix = "mp4";
            else
                suffix = "jpg";
        }
        // The local path serves as the observer key, which is why onDestory can remove it by
        // observerKey.
        uploadData.setObserverKey(localPath);
        uploadData.setFileType(suffix);
        uploadData.setAccessToken(accessToken);
        final String file = localPath;
        observerKey = localPath;
        UploadManager.getInstance().upload(context, uploadData, new c.e.i.b.a.a.b.UploadCallback() {
            @Override
            public void onProgress(int percent) {
                uploadCallBack.onProgress(file, percent);
            }


            @Override
            public void onFail(int code, String msg) {
                LogUtils.i("UploadFile", msg);
                // Clears the key only if no newer upload has replaced it, so onDestory still
                // removes the newer observer.
                if (TextUtils.equals(file, observerKey))
                    observerKey = null;
                // The SDK message is only logged; the caller gets the numeric code as a string and
                // the localized fail tip.
                uploadCallBack.onFail(file, code+"", ResourceUtil.getString(R.string.upload_fail_tip));
            }

            @Override
            public void onSuccess(UploadData uploadData, UploadResult uploadResult) {
                if (TextUtils.equals(file, observerKey))
                    observerKey = null;
                uploadCallBack.onSucess(file, uploadResult);
            }
        });
    }
}
