/*
 * Runs one publish of either an image post or a video post. It rotates and downscales local images
 * on a background pool, uploads the media one file at a time, then sends the publish request and
 * reports the result to registered listeners. start() sets the status to UPLOADING and hands
 * rotation to the pool. The upload chain is then posted through the UiHandler, and each upload
 * callback raises totalProgress. A separate timer thread moves fadeProgress toward totalProgress
 * and passes it to listeners. For video, the cover is uploaded first and fills the first tenth of
 * the bar. status, isCancel, totalProgress and fadeProgress are read and written from the timer
 * thread, the pool task and the upload callbacks.
 */
package com.iqiyi.mall.rainbow.beans.publish;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.ImageUtils;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.view.recyclerview.JsonUtil;
import com.iqiyi.mall.common.view.recyclerview.UiHandler;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.RBWApplication;
import com.iqiyi.mall.rainbow.beans.Target;
import com.iqiyi.mall.rainbow.imagecache.StringArrayCache;
import com.iqiyi.mall.rainbow.presenter.PublishPresenter;
import com.iqiyi.mall.rainbow.presenter.UploadMatterPresenter;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//界面发布的封装类
public class UiPublishTask {
    /**
     * Limit for both dimensions. An image whose width or height reaches this value is scaled to
     * fit within MAX_WIDTH by MAX_WIDTH in rotateImage.
     */
    private final int MAX_WIDTH = 4096;
    public ArrayList<UiMediaInfo> files;
    public ArrayList<String> topics;
    public String title;
    public String content;
    public String contentType = "0";
    /**
     * Selects the flow. True uploads the cover, then files.get(0), and publishes a video. False
     * uploads each entry of files as an image.
     */
    public boolean isVideo;
    public ArrayList<String> tagIds;
    /**
     * Used by the video flow only, though start() rotates it in both flows.
     */
    public UiMediaInfo cover = new UiMediaInfo();
    public String packageId;
    public String contentId; //内容Id
    public Target target;
    /**
     * Once set, startUploadFile stops the chain and progress callbacks are ignored. Nothing in
     * this class clears it.
     */
    public boolean isCancel;
    /**
     * Rotated or scaled copies of images are written here, each named by the current time in
     * milliseconds.
     */
    private final String CACHE_PATH =  MallBaseApplication.getInstance().getExternalCacheDir() +  File.separator  + "publish";
    /**
     * Only runs the rotation work queued by start().
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Moves IDLE to UPLOADING to SUCCESS or FAIL. cancel() returns UPLOADING to IDLE, and the
     * timer thread stops on any status other than UPLOADING or SUCCESS.
     */
    private Status status = Status.IDLE;
    /**
     * Progress and failure go to listeners in list order. Success is delivered in reverse order.
     */
    public final ArrayList<UploadListener> listeners = new ArrayList<>();

    public enum Status {
        IDLE, UPLOADING, SUCCESS, FAIL
    }

    private void logDebug(String msg) {
        LogUtils.d("UiPublishTask", msg);
    }


    /**
     * isShowing() on any listener suppresses the generic result toast; see showResultToast.
     */
    public interface UploadListener {
        boolean isShowing();

        void onProgress(int progress);

        void onFail();

        void onSuccess(String contentId, Target target);
    }

    public void addListener(UploadListener l) {
        listeners.add(l);
    }

    public void removeListener(UploadListener l) {
        listeners.remove(l);
    }

    /**
     * Only flags the task and detaches it from PublishPresenter; an upload already in flight keeps
     * running. Moving UPLOADING to IDLE makes the timer thread return on its next tick.
     */
    public void cancel() {
        isCancel = true;
        if (status == Status.UPLOADING) {
            status = Status.IDLE;
        }
        PublishPresenter.getInstance().getPublishTasks().remove(this);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Target progress from uploads. It is capped at 99 until publish succeeds, which sets it to
     * 100.
     */
    private int totalProgress;//实际进度
    /**
     * Progress shown to listeners. It eases toward totalProgress one tick at a time.
     */
    private int fadeProgress;//渐变进度
    private UiHandler handler = new UiHandler();
    /**
     * Sleep per tick: 50 ms while fadeProgress trails totalProgress, 1000 ms otherwise.
     */
    private int delay;//渐变时间

    public long draftId;
    public long lastDraftId;
    public boolean isSetLiking;
    public boolean liked;
    public int likedCount;
    public String nickname;
    public String userIcon;
    private Thread thread;

    /**
     * The loop returns in three cases: when status leaves UPLOADING/SUCCESS, when the network
     * drops during upload (reporting failure), or once fadeProgress reaches 100 with SUCCESS.
     * Progress changes run inside posts to handler, not on this thread.
     */
    private void startTimer() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    //刷新频率
                    if (fadeProgress < totalProgress) {
                        delay = 50;
                    } else {
                        delay = 1000;
                    }
                    if (status == Status.UPLOADING || status == Status.SUCCESS) {
                        // Checked on every tick, so losing the network mid-upload fails the task
                        // even if the upload callbacks have not reported an error.
                        if (status == Status.UPLOADING && !DeviceUtil.isNetworkConnected()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showText(MallBaseApplication.getInstance().getApplicationContext(), R.string.no_network_tip);
                                    status = Status.FAIL;
                                    showResultToast(false);
                                    for (int i = 0; i < listeners.size(); i++) {
                                        listeners.get(i).onFail();
                                    }
                                }
                            });
                            return;
                        }
                        //停止在99%
                        if (fadeProgress == 99 && status == Status.UPLOADING) {
                            try {
                                Thread.sleep(delay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (fadeProgress < 100) {
                                        // Jumps to the next multiple of ten while a whole ten
                                        // behind, then steps by one. Example: fade 23, total 57
                                        // gives 30, 40, 50, then 51, 52 and so on. Once caught up
                                        // it still rises by one per tick, only slower.
                                        if (fadeProgress / 10 < totalProgress / 10) {
                                            fadeProgress = ((fadeProgress + 10) / 10) * 10;
                                        } else {
                                            fadeProgress++;
                                        }
                                        for (int i = 0; i < listeners.size(); i++) {
                                            listeners.get(i).onProgress(fadeProgress);
                                        }
                                        // Fires once, on the tick that makes fadeProgress exactly
                                        // 100 after publish succeeded. Iterating backwards keeps
                                        // indexes valid if a listener removes itself in onSuccess.
                                        if (fadeProgress == 100 && status == Status.SUCCESS) {
                                            showResultToast(true);
                                            for (int i = listeners.size() - 1; i >= 0; i--) {
                                                listeners.get(i).onSuccess(contentId, target);
                                            }
                                        }
                                    }
                                }
                            });
                            // Reads fadeProgress right after posting. The posted step may not have
                            // run yet, so the return can come a tick later.
                            if (fadeProgress >= 100 && status == Status.SUCCESS) {
                                return;
                            }
                        }

                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        return;
                    }
                }
            }

        });
        thread.start();
    }

    /**
     * Ignored while uploading or already successful, so a task in FAIL or IDLE can be restarted.
     * Files that already have a url or fileId from an earlier run are skipped in startUploadFile.
     */
    public void start() {
        if (status != Status.UPLOADING && status != Status.SUCCESS) {
            if (!DeviceUtil.isNetworkConnected()) {
                ToastUtils.showText(MallBaseApplication.getInstance().getApplicationContext(), R.string.no_network_tip);
                status = Status.FAIL;
                showResultToast(false);
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onFail();
                }
                return;
            }
            status = Status.UPLOADING;
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the pool thread because it decodes and re-encodes bitmaps. Uploading
                    // starts only after rotation finishes, through a post to handler.
                    rotateImage(cover);
                    if (isVideo) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                uploadVideoCover();
                            }
                        });
                    } else {
                        for (int i = 0; i < files.size(); i++) {
                            rotateImage(files.get(i));
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startUploadFile(0);
                            }
                        });
                    }
                }
            });
            // Only fadeProgress is reset. totalProgress keeps its previous value until the first
            // upload callback.
            delay = 1000;
            fadeProgress = 0;
            startTimer();
        }
    }

    public int getProgress() {
        return fadeProgress;
    }


    /**
     * Rewrites the image only when ImageUtils reports a non-zero rotation or a dimension reaches
     * MAX_WIDTH. In that case info.path, width and height are replaced with those of the new JPG.
     * An exception is printed and leaves info with whatever was already assigned.
     */
    private void rotateImage(UiMediaInfo info) {
        if (info != null && info.path != null) {
            try {
                int degree = ImageUtils.getBitmapDegree(info.path);
                if (degree != 0 || info.width >= MAX_WIDTH || info.height >= MAX_WIDTH) {
                    Bitmap bitmap = ImageUtils.scaleImage(info.path, MAX_WIDTH, MAX_WIDTH);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    // 创建新的图片
                    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // A millisecond timestamp names each copy, so the cover and images from one
                    // run get separate files unless two saves land in the same millisecond.
                    String path = CACHE_PATH + File.separator + System.currentTimeMillis();
                    ImageUtils.saveBitmapAsJPG(resizedBitmap, new File(path));
                    info.path = path;
                    int[] wh = ImageUtils.getImageWidthAndHeight(info.path);
                    info.width = wh[0];
                    info.height = wh[1];
                    resizedBitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drives the sequential upload; each success callback calls this with the next index. If the
     * entry at index already has a url or fileId, the index advances by one and the entry there is
     * uploaded. Past the end, it recurses into the publish branch.
     */
    private void startUploadFile(int index) {
        if (isCancel) {
            return;
        }
        if (index < files.size()) {
            if (WeightedStringUtils.isNotBlank(files.get(index).url) || WeightedStringUtils.isNotBlank(files.get(index).fileId)) {
                index++;
            }
            if (index < files.size()) {
                uploadFile(index, files.get(index).path);
            } else {
                startUploadFile(index);
            }
        } else {
            // All files are handled, so the publish request is sent.
            publish();
        }
    }

    private void uploadFile(final int index, final String path) {
        UploadMatterPresenter uploadMatterPresenter = new UploadMatterPresenter(MallBaseApplication.getInstance());
        // The second argument is true for images and false for video files.
        uploadMatterPresenter.uploadMatter(path, !isVideo, new UploadMatterPresenter.UploadCallBack() {
            @Override
            public void onStart(String filePath) {
                if (status == Status.FAIL || isCancel) {
                    return;
                }
                status = Status.UPLOADING;
                logDebug("onStart:filePath = " + filePath);
            }

            @Override
            public void onProgress(String filePath, int progress) {
                logDebug("onProgress:filePath = " + filePath + ",progress = " + progress);
                if (status == Status.FAIL || isCancel) {
                    return;
                }
                status = Status.UPLOADING;
                // Spreads per-file progress across the whole bar. Example: 3 images, index 1,
                // progress 50 gives (100 + 50) / 3 = 50. For video with one file, progress 50
                // gives (10 + 45) / 1 = 55, continuing on from the 10 the cover used.
                totalProgress = (index * 100 + progress) / files.size();
                if (isVideo) {
                    totalProgress = (10 + progress * 9 / 10) / files.size();
                }
                // Leaves 100 for publish success, which the timer uses to fire onSuccess.
                if (totalProgress >= 100) {
                    totalProgress = 99;
                }
            }

            @Override
            public void onSucess(String filePath, UploadResult result) {
                logDebug("onSucess:filePath = " + filePath + ",uploadResult = " + JsonUtil.toJsonString(result));
                // Images keep the inner URL and videos keep the file id. These are the fields
                // startUploadFile checks to skip already uploaded files on a retry.
                if (!isVideo) {
                    files.get(index).url = result.getInnerUrl();
                } else {
                    files.get(index).fileId = result.getFileId();
                }
                startUploadFile(index + 1);
            }


            @Override
            public void onFail(String filePath, String errorCode, String s) {
                logDebug("onFail:filePath = " + filePath + ",code = " + errorCode + ",s = " + s);
                // FAIL also stops the timer thread and makes later progress callbacks ignored. The
                // toast text joins the file path and the server message.
                status = Status.FAIL;
                showResultToast(false,filePath + s);
                RBWApplication.bizParams.put("ex_uploadFile","onFail:filePath = " + filePath + ",code = " + errorCode + ",s = " + s);
                RBWApplication.reportError(RBWApplication.bizParams, "publish");
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onFail();
                }
            }

            @Override
            public void onResUploadSucess(boolean isSuccess, String errorMsg) {
                logDebug("onResUploadSucess:isSucess = " + isSuccess + ",errorMsg = " + errorMsg);
            }
        });
    }


    /**
     * On a retry where the cover already has a url, its upload is skipped. Progress jumps to 10,
     * then either the video is uploaded or, if it already has a fileId, publish runs at 99.
     */
    private void uploadVideoCover() {
        if (WeightedStringUtils.isNotBlank(cover.url)) {
            status = Status.UPLOADING;
            totalProgress = 10;
            if (!WeightedStringUtils.isNotBlank(files.get(0).fileId)) {
                startUploadFile(0);
            } else {
                totalProgress = 99;
                publish();
            }
            return;
        }
        UploadMatterPresenter uploadMatterPresenter = new UploadMatterPresenter(MallBaseApplication.getInstance());
        uploadMatterPresenter.uploadMatter(cover.path, true, new UploadMatterPresenter.UploadCallBack() {
            @Override
            public void onStart(String filePath) {
                if (status == Status.FAIL || isCancel) {
                    return;
                }
                status = Status.UPLOADING;
                logDebug("onStart:filePath = " + filePath);
            }

            @Override
            public void onProgress(String filePath, int progress) {
                logDebug("uploadVideoCover onProgress:filePath = " + filePath + ",progress = " + progress);
                if (status == Status.FAIL || isCancel) {
                    return;
                }
                status = Status.UPLOADING;
                // Maps cover progress 0..100 onto 0..10 of the bar; for example, 70 gives 7.
                totalProgress = progress / 10;
            }

            @Override
            public void onSucess(String filePath, UploadResult uploadResult) {
                logDebug("uploadVideoCover onSucess:filePath = " + filePath + ",uploadResult = " + JsonUtil.toJsonString(uploadResult));
                logDebug("uploadVideoCover onSucess:filePath = " + filePath + ",uploadResult.getInnerURL() = " + uploadResult.getInnerUrl());

                cover.url = uploadResult.getInnerUrl();
                cover.fileId = uploadResult.getFileId();
                // The cover is done, so the video at index 0 is uploaded next.
                startUploadFile(0);
            }

            @Override
            public void onFail(String filePath, String errorCode, String s) {
                status = Status.FAIL;
                showResultToast(false);
                logDebug("uploadVideoCover onFail:filePath = " + filePath + ",code = " + errorCode + ",s = " + s);
                RBWApplication.bizParams.put("ex_uploadVideoCover","uploadVideoCover onFail:filePath = " + filePath + ",code = " + errorCode + ",s = " + s);
                RBWApplication.reportError(RBWApplication.bizParams, "publish");
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onFail();
                }
            }

            @Override
            public void onResUploadSucess(boolean isSuccess, String errorMsg) {
                logDebug("onResUploadSucess:isSucess = " + isSuccess + ",errorMsg = " + errorMsg);
            }
        });
    }

    /**
     * A null tag list gives an empty list. isRight is sent as "1" or "0".
     */
    private ArrayList<PublishTagBean> parseTagBean(ArrayList<UiMediaInfo.TagInfo> tags) {
        ArrayList<PublishTagBean> list = new ArrayList<>();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                UiMediaInfo.TagInfo tagI = tags.get(i);
                list.add(new PublishTagBean(tagI.id, tagI.x, tagI.y, tagI.isRight ? "1" : "0"));
            }
        }
        return list;
    }


    /**
     * Builds the video or image request from the uploaded ids and urls. Success sets SUCCESS and
     * totalProgress 100, so the timer finishes the bar and calls onSuccess. Failure notifies
     * listeners at once.
     */
    private void publish() {
        PublishPresenter.Callback callback = new PublishPresenter.Callback() {
            @Override
            public void onFinished(boolean isSucess, Object object) {
                if (isSucess) {
                    status = Status.SUCCESS;
                    totalProgress = 100;
                    if (object != null) {
                        PublishBean bean = (PublishBean) object;
                        contentId = bean.contentId;
                        target = bean.target;
                        //缓存contentId和图片路径
                        String[] imgUrls = new String[files.size()];
                        for (int i = 0; i < files.size(); i++) {
                            imgUrls[i] = files.get(i).path;
                        }
                        StringArrayCache.getInstance().put(contentId,imgUrls);
                    }
                } else {
                    status = Status.FAIL;
                    showResultToast(false);
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onFail();
                    }
                    RBWApplication.bizParams.put("ex_publish","publish_api_return_failed");
                    RBWApplication.reportError(RBWApplication.bizParams, "publish");
                }
            }
        };
        if (isVideo) {
            PublishVideoReq req = new PublishVideoReq();
            req.video = new PublishVideoReq.VideoBean();
            req.video.authorId = UserInfoGetter.getInstance().getUserId();
            req.video.title = title;
            req.video.copyrightType = contentType;
            req.video.text = content;
            // The video is always files.get(0); its duration is sent as a string.
            req.video.duration = files.get(0).duration + "";

            req.video.fileId = files.get(0).fileId;
            PublishImageBean bean = new PublishImageBean();
            bean.url = cover.url;
            bean.width = cover.width + "";
            bean.height = cover.height + "";
            bean.size = cover.size + "";
            bean.fileId = cover.fileId + "";
            req.video.cover = bean;

            // Always sends a non-null topic list, empty when topics is null. tagIds is passed as
            // is.
            req.video.topicIds = new ArrayList<>();
            req.video.tagIds = tagIds;
            if (topics != null) {
                req.video.topicIds.addAll(topics);
            }
            req.video.packageId = packageId;
            PublishPresenter.getInstance().publishVideo(req, callback);
        } else {
            PublishPicsReq req = new PublishPicsReq();
            req.article = new PublishPicsReq.Article();
            req.article.authorId = UserInfoGetter.getInstance().getUserId();
            req.article.title = title;
            req.article.copyrightType = contentType;
            req.article.text = content;
            req.article.images = new ArrayList<>();//图片
            req.article.topicIds = new ArrayList<>();//话题
            req.article.tags = new ArrayList<>();//标签贴片
            if (topics != null) {
                req.article.topicIds.addAll(topics);
            }
            req.article.packageId = packageId;
            for (int i = 0; i < files.size(); i++) {
                PublishImageBean bean = new PublishImageBean();
                bean.url = files.get(i).url;
                bean.width = files.get(i).width + "";
                bean.height = files.get(i).height + "";
                bean.tags = new ArrayList<>();
                // Each image carries its own sticker tags with positions, converted by
                // parseTagBean.
                bean.tags.addAll(parseTagBean(files.get(i).tags));
                req.article.images.add(bean);
            }
            PublishPresenter.getInstance().publishPics(req, callback);
        }
    }


    private void showResultToast(boolean isSucess) {
        showResultToast(isSucess,null);
    }

    /**
     * When no listener is showing, a generic success or failure text is shown. When one is
     * showing, only a non-empty failure detail in str is shown, and success shows nothing.
     */
    private void showResultToast(boolean isSucess,String str) {
        boolean isShowing = false;
        for(int i = 0; i < listeners.size(); i++) {
            if(listeners.get(i).isShowing()) {
                isShowing = true;
                break;
            }
        }
        if (!isShowing) {
            String resultStr;
            if (isSucess) {
                resultStr = MallBaseApplication.getInstance().getString(R.string.publish_success_tips);
            } else {
                resultStr = MallBaseApplication.getInstance().getString(R.string.publish_fail_tips);
            }
            ToastUtils.showText(MallBaseApplication.getInstance(),resultStr);
        } else if(!isSucess && !TextUtils.isEmpty(str)){
            ToastUtils.showText(MallBaseApplication.getInstance(),str);
        }
    }

}
