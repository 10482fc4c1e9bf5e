/*
 * Stand-in for the cloud upload SDK's uploader (c.e.i.b.a.a.UploadManager): getInstance() is the singleton,
 * upload(Context, UploadData, callback) sends the local file with its access token to the upload service,
 * removeObserver(String) drops the callback of an upload by its observer key. The service is reached through the
 * setting rbw.server.url (the local server's /cloudupload/v1/file).
 */
package c.e.i.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.sdk.cloud.upload.api.entity.UploadData;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();
    private final Map<String, c.e.i.b.a.a.b.UploadCallback> observers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the upload with this observer key: its callback hears nothing more. */
    public synchronized void removeObserver(String observerKey) {
        observers.remove(observerKey);
    }

    public void upload(Context context, final UploadData data, c.e.i.b.a.a.b.UploadCallback callback) {
        final String key = data.getObserverKey() == null ? data.getLocalFilePath() : data.getObserverKey();
        synchronized (this) {
            observers.put(key, callback);
        }
        new Thread(() -> {
            long start = System.currentTimeMillis();
            try {
                File file = new File(data.getLocalFilePath());
                if (!file.isFile()) {
                    fail(key, 404, "no such file: " + data.getLocalFilePath());
                    return;
                }
                String url = System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/cloudupload/v1/file"
                        + "?access_token=" + URLEncoder.encode(String.valueOf(data.getAccessToken()), "UTF-8")
                        + "&file_type=" + URLEncoder.encode(String.valueOf(data.getFileType()), "UTF-8")
                        + "&busi_type=" + URLEncoder.encode(String.valueOf(data.getBusiType()), "UTF-8");
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                conn.setFixedLengthStreamingMode(file.length());
                long sent = 0;
                int lastPercent = -1;
                try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                    byte[] buf = new byte[16384];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        sent += n;
                        int percent = file.length() == 0 ? 100 : (int) (sent * 100 / file.length());
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            progress(key, percent);
                        }
                    }
                }
                int status = conn.getResponseCode();
                InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while (body != null && (n = body.read(buf)) > 0) bo.write(buf, 0, n);
                JSONObject json = new JSONObject(bo.toString("UTF-8"));
                if (status >= 400 || !"A00000".equals(json.optString("code"))) {
                    fail(key, status, json.optString("msg"));
                    return;
                }
                JSONObject d = json.getJSONObject("data");
                final UploadResult result = new UploadResult();
                result.setFileId(d.optString("fileId"));
                result.setShareUrl(d.optString("url"));
                result.setSwiftUrl(d.optString("url"));
                result.setInnerUrl(d.optString("url"));
                result.setFileUrl(d.optString("url"));
                result.setObserverKey(key);
                result.setUploadStartTime(start);
                result.setUploadEndTime(System.currentTimeMillis());
                long ms = Math.max(1, System.currentTimeMillis() - start);
                result.setUploadSpeed(file.length() * 1000 / ms);
                main.post(() -> {
                    c.e.i.b.a.a.b.UploadCallback cb = take(key);
                    if (cb != null) cb.onSuccess(data, result);
                });
            } catch (Exception e) {
                fail(key, -1, String.valueOf(e.getMessage()));
            }
        }, "cloud-upload").start();
    }

    private synchronized c.e.i.b.a.a.b.UploadCallback take(String key) {
        return observers.remove(key);
    }

    private void progress(final String key, final int percent) {
        main.post(() -> {
            c.e.i.b.a.a.b.UploadCallback cb;
            synchronized (UploadManager.this) {
                cb = observers.get(key);
            }
            if (cb != null) cb.onProgress(percent);
        });
    }

    private void fail(final String key, final int code, final String msg) {
        main.post(() -> {
            c.e.i.b.a.a.b.UploadCallback cb = take(key);
            if (cb != null) cb.onFail(code, msg);
        });
    }
}
