/*
 * Handles a web-page bridge call that downloads a video URL into the app cache, copies it into the
 * device gallery and reports back through the bridge callback. handle checks write-storage
 * permission; when it is missing, the callback, URL and activity are parked in fields and
 * permission is requested. onRequestPermissionsResult must then be called with the outcome: it
 * either resumes the download or reports denial, and then clears the fields. Download events map
 * to data.state codes (2 progress, 1 complete, 3 error, 4 denied), and buildResponse wraps every
 * reply.
 */
package app.bridge.download;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.gallery.GalleryUtils;
import app.jsbridge.core.JsBridgeConfig;
import app.log.AppLog;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.iqiyi.webcontainer.webview.JsApiRegistry;
import com.iqiyi.webcontainer.webview.JsBridgeRequest;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.JsonUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class JsDownloadVideo implements JsApiRegistry.JsApiHandler {

    /**
     * Key under which register adds the handler; it depends on the configured prefix.
     */
    public static final String BRIDGE_NAME = JsBridgeConfig.getPrefix() + "DOWNLOAD_VIDEO";

    /**
     * The three pending fields hold one request that is waiting for permission; a second handle
     * call before the result arrives overwrites them.
     */
    private JsBridgeRequest pendingCallback;
    private String pendingUrl;
    private Activity pendingActivity;

    /**
     * Returns the registered instance so the host can later forward permission results to it.
     */
    public static JsDownloadVideo register(JsApiRegistry registry) {
        JsDownloadVideo downloadVideo = new JsDownloadVideo();
        registry.register(BRIDGE_NAME, downloadVideo);
        return downloadVideo;
    }

    @Override
    public void handle(final Activity context, WebContainerView view, JSONObject params, JsBridgeRequest callback) {
        // A null params object yields an empty URL, which the next check turns into an error
        // reply.
        String url = params != null ? params.optString("url") : "";

        if (BaseUtils.isEmpty(url)) {
            // Reports state 3 with empty code and message fields and result 0.
            sendError(callback, "", "", "");
            return;
        }

        if (hasStoragePermission(context)) {
            downloadVideo(url, callback, context);
        } else {
            // Stored so that onRequestPermissionsResult can finish this request after the system
            // dialog returns.
            pendingCallback = callback;
            pendingUrl = url;
            pendingActivity = context;
            requestStoragePermission(context);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Nothing is pending, so the result is ignored.
        if (pendingCallback == null || BaseUtils.isEmpty(pendingUrl) || pendingActivity == null) {
            return;
        }
        // requestCode is not compared; only the first grant result decides, which matches the
        // single permission requested.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadVideo(pendingUrl, pendingCallback, pendingActivity);
        } else {
            sendPermissionDenied(pendingCallback);
        }
        // Cleared after either branch so a later permission result cannot rerun or re-answer this
        // request.
        pendingCallback = null;
        pendingUrl = null;
        pendingActivity = null;
    }

    private boolean hasStoragePermission(Activity context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission(Activity context) {
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                106);
    }

    private void sendPermissionDenied(JsBridgeRequest callback) {
        // Denial replies with data {state: 4}, an empty msg and result 0.
        JSONObject errData = JsonUtils.build(Collections.singletonList("state"),
                Collections.singletonList(4));
        callback.sendResult(buildResponse(errData, "", 0), true);
    }

    private void downloadVideo(String url,
                               final JsBridgeRequest callback, final Activity activity) {
        // The timestamp keeps repeated downloads of the same URL in separate files.
        final long currentTimeMillis = System.currentTimeMillis();
        String suffix = MimeTypeMap.getFileExtensionFromUrl(url);
        if (BaseUtils.isEmpty(suffix)) {
            suffix = "";
        }
        // For example, ".../clip.mp4" gives suffix "mp4" and the name "<hash><millis>.mp4"; a URL
        // without an extension still gets the trailing dot.
        String filename = BaseUtils.hash(url) + currentTimeMillis + "." + suffix;
        File dir = activity.getCacheDir();
        final File file = new File(dir, filename);
        // Removes any leftover file with the same name before the download writes to that path.
        if (file.exists()) {
            file.delete();
        }
        FileDownloadObject obj = new FileDownloadObject(file.getAbsolutePath(), filename, file.getAbsolutePath());
        obj.setDownloadUrl(url);
        obj.getDownloadConfig().allowedInMobile = true;
        obj.getDownloadConfig().needVerify = false;
        obj.getDownloadConfig().priority = 10;
        FileDownloadAgent.addJumpQueueTask(activity, obj, new FileDownloadCallback() {
            @Override
            public void onError(FileDownloadObject wrapper) {
                AppLog.info("JsBridgeDownloadVideo", "onError");
                // Download failures pass the wrapper's error code and info into data.error, with
                // an empty top-level msg.
                sendError(callback,
                        "",
                        wrapper.getErrorCode(),
                        wrapper.getErrorInfo());
            }

            @Override
            public void onStart(FileDownloadObject wrapper) {
                AppLog.info("JsBridgeDownloadVideo", "onStart");
            }

            @Override
            public void onAbort(FileDownloadObject wrapper) {
                AppLog.info("JsBridgeDownloadVideo", "onAbort");
                // Abort replies with empty data and result 2, unlike the other outcomes.
                sendAborted(callback);
            }

            @Override
            public void onComplete(FileDownloadObject wrapper) {
                AppLog.info("JsBridgeDownloadVideo", "onComplete");
                // Copy the downloaded file into the gallery, then drop the cached copy
                if (GalleryUtils.insertVideo(activity.getContentResolver(), file.getPath(), "")) {
                    // The cached copy is deleted only after a successful gallery insert; on
                    // failure it stays in the cache directory.
                    sendCompleted(callback);
                    file.delete();
                } else {
                    // A fixed message goes into the top-level msg, and the error code and info are
                    // left empty.
                    sendError(callback, "保存到相册时失败", "", "");
                }
            }

            @Override
            public void onDownloading(FileDownloadObject wrapper) {
                // Sent on each downloading callback, so the page can get many progress replies
                // before the final one.
                sendProgress(callback, wrapper.getDownloadPercent());
            }
        });
    }

    /**
     * msg fills the envelope's msg, while code and errMsg are nested as data.error = {code, msg}
     * with state 3 and result 0.
     */
    private void sendError(JsBridgeRequest callback, String msg, String code, String errMsg) {
        JSONObject err = JsonUtils.build(Arrays.asList("code", "msg"),
                Arrays.asList(code, errMsg));
        JSONObject data = JsonUtils.build(Arrays.asList("state", "error"),
                Arrays.asList(3, err));
        callback.sendResult(buildResponse(data, BaseUtils.isEmpty(msg) ? "" : msg, 0), true);
    }

    private void sendAborted(JsBridgeRequest callback) {
        JSONObject data = new JSONObject();
        callback.sendResult(buildResponse(data, "", 2), true);
    }

    private void sendProgress(JsBridgeRequest callback, float percent) {
        JSONObject data = JsonUtils.build(Arrays.asList("state", "downloadPercent"),
                Arrays.asList(2, percent));
        callback.sendResult(buildResponse(data, "", 1), true);
    }

    private void sendCompleted(JsBridgeRequest callback) {
        // Completion always reports 100 percent, with state 1 and result 1.
        JSONObject data = JsonUtils.build(Arrays.asList("state", "downloadPercent"),
                Arrays.asList(1, 100));
        callback.sendResult(buildResponse(data, "", 1), true);
    }

    // Wraps the payload into the bridge's {data, msg, result} envelope
    private JSONObject buildResponse(JSONObject data, String msg, int result) {
        return JsonUtils.build(Arrays.asList("data", "msg", "result"),
                Arrays.asList(data, msg, result));
    }

}
