/*
 * Implements the updater's HttpManager on one shared OkHttpClient. asyncGet and asyncPost build
 * requests whose url is rewritten by toServer, and enqueue sends them on OkHttp's threads. Every
 * outcome is posted to a main-looper Handler before the updater's callback runs. download streams
 * the body into path/fileName, reporting progress per chunk and then the finished file.
 */
package com.iqiyi.appupdater.http;

import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP side of the app updater on OkHttp. Every host goes to the server set by the system property
 * rbw.server.url (the url's path and query are kept); answers come back on the main thread.
 */
public class OkGoUpdateHttpUtil implements HttpManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Only scheme, host and port are replaced. A url with path /check and query v=1 keeps both and
     * goes to the property's server, or to the default when the property is unset. HttpUrl.get
     * throws on a malformed url.
     */
    static HttpUrl toServer(String url) {
        HttpUrl original = HttpUrl.get(url);
        HttpUrl server = HttpUrl.get(System.getProperty("rbw.server.url", "http://127.0.0.1:18080"));
        return original.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        // The params are added as encoded query parameters after any already in the url.
        HttpUrl.Builder b = toServer(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) b.addQueryParameter(e.getKey(), e.getValue());
        enqueue(new Request.Builder().url(b.build()).build(), callBack);
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        // Sent as a form-encoded POST body to the rewritten url.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        enqueue(new Request.Builder().url(toServer(url)).post(form.build()).build(), callBack);
    }

    private void enqueue(Request request, final Callback callBack) {
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(() -> callBack.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read here, on OkHttp's thread, because string() consumes it; only
                // the text is handed to the main thread.
                final String body = response.body() != null ? response.body().string() : "";
                MAIN.post(() -> {
                    // Any code outside 2xx becomes an error, and the body text is dropped.
                    if (code >= 200 && code < 300) callBack.onResponse(body);
                    else callBack.onError("HTTP " + code);
                });
            }
        });
    }

    @Override
    public void download(String url, final String path, final String fileName, final FileCallback callback) {
        // Posted before the call is enqueued, so onBefore runs on the main thread ahead of any
        // progress or result.
        MAIN.post(callback::onBefore);
        CLIENT.newCall(new Request.Builder().url(toServer(url)).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(() -> callback.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A failed response's body is closed before reporting, releasing the connection.
                if (!response.isSuccessful() || body == null) {
                    final int code = response.code();
                    if (body != null) body.close();
                    MAIN.post(() -> callback.onError("HTTP " + code));
                    return;
                }
                final File file = new File(path, fileName);
                // Creates the target folder when it does not yet exist.
                file.getParentFile().mkdirs();
                final long total = body.contentLength();
                long done = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        // A fraction from 0 to 1: 4096 of 8192 bytes gives 0.5. An unknown length,
                        // reported as -1, gives 0. Each chunk posts one message.
                        final float progress = total > 0 ? done / (float) total : 0f;
                        MAIN.post(() -> callback.onProgress(progress, total));
                    }
                } catch (IOException e) {
                    // A partly written file stays on disk, and only the error is reported.
                    MAIN.post(() -> callback.onError(String.valueOf(e.getMessage())));
                    return;
                }
                // Posted after both streams closed, so the file is complete when the callback gets
                // it.
                MAIN.post(() -> callback.onResponse(file));
            }
        });
    }
}
