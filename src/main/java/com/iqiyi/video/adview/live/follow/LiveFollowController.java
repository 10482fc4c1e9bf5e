/*
 * Posts a follow action as a form to the ad server, on one background thread shared by every
 * controller, then hands the result to the main thread. A generation counter ties each answer to
 * its request. request and cancel both bump the counter, and an answer is delivered only if the
 * counter still equals the value it had when that request started. So, of one controller's
 * requests, only the latest can be answered. An answer is a success only when its code field is
 * A00000.
 */
package com.iqiyi.video.adview.live.follow;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a live ad's follow requests to the ad server: 100 subscribes to the live programme, 101
 * cancels that, 102 follows the host, 103 unfollows. The answer comes back on the main thread; a
 * request cancelled meanwhile (a new ad, the ad hidden) gets none.
 */
public class LiveFollowController {
    /** Told how a request went. */
    public interface LiveFollowListener {
        void onSuccess(int action, LiveFollowInfo info);

        void onFailure(int action, LiveFollowInfo info, String errorMsg);
    }

    /**
     * Static, so requests from all controllers run one at a time in the order they were submitted.
     */
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LiveFollowListener listener;
    private int generation;

    public LiveFollowController(LiveFollowListener listener) {
        this.listener = listener;
    }

    public void request(final int action, final LiveFollowInfo info) {
        // For example, requests A then B get 1 and 2. When A's answer arrives the counter is 2, so
        // A's answer is dropped and only B reaches the listener.
        final int mine = ++generation;
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    // adId goes in as it is. The room, programme and anchor ids are URL-encoded,
                    // and a null one is sent as empty.
                    JSONObject answer = new JSONObject(post("action=" + action
                            + "&adId=" + info.adId
                            + "&roomId=" + encode(info.liveRoomQipuId)
                            + "&programId=" + encode(info.liveProgramQipuId)
                            + "&anchorId=" + encode(info.liveAnchorId)));
                    // A missing code reads as empty, which also fails. The msg field becomes the
                    // error, or "failed" when msg is absent.
                    if (!"A00000".equals(answer.optString("code"))) {
                        error = answer.optString("msg", "failed");
                    }
                } catch (Exception e) {
                    // Any network, HTTP or JSON error ends here. A null message becomes the text
                    // "null", so a failure always carries a non-null message.
                    error = String.valueOf(e.getMessage());
                }
                final String errorMsg = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Also drops the answer when the controller was made with no listener.
                        if (mine != generation || listener == null) {
                            return;
                        }
                        if (errorMsg == null) {
                            listener.onSuccess(action, info);
                        } else {
                            listener.onFailure(action, info, errorMsg);
                        }
                    }
                });
            }
        });
    }

    /** The request under way gets no answer. */
    public void cancel() {
        generation++;
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /**
     * The base address comes from the rbw.server.url property, with a local default, and the path
     * is fixed. Connect and read each time out after 5 seconds.
     */
    private static String post(String form) throws Exception {
        String base = System.getProperty("rbw.server.url", "http://127.0.0.1:18080");
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/cupid/live/follow").openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // getInputStream throws for a status of 400 or above, so that answer reaches request as an
        // exception and becomes a failure.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Stops when read returns 0 or -1.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            // Disconnects whether reading the answer succeeds or throws.
            conn.disconnect();
        }
    }
}
