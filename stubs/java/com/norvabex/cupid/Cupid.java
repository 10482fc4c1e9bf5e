// Stand-in for the ad engine com.norvabex.cupid.Cupid (native libcupid.so; served by no registry).
// It loads no library. A page opened for a video (initCupidPage) asks the ad server - the local
// server, at the rbw.server.url setting - for the video's ad slots (GET /cupid/slots?video=) on a
// thread of its own and hands each slot's JSON to the JSON delegate registered for the page, on the
// main thread, as the engine would. It keeps what it is told (member status, SDK status, ad and
// creative events) and reports the ad events to the server (POST /cupid/event). After a pre-roll
// slot it sends the "show pre-ad guide" callback (14) for each of its ads that comes with a skip
// roll ("hasSkipRoll"), to the page's ad callback delegate, with the ad's id.
package com.norvabex.cupid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidMemberParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Cupid {
    private static Context context;
    private static CupidInitParam initParam;
    private static CupidMemberParam memberParam;
    private static final List<String> sdkStatus = new ArrayList<>();
    private static final List<int[]> adEvents = new ArrayList<>();
    private static final List<String> adEventInfo = new ArrayList<>();
    private static final List<int[]> creativeEvents = new ArrayList<>();
    private static final ExecutorService network = Executors.newSingleThreadExecutor();
    private static final Map<Integer, IAdJsonDelegate> jsonDelegates = new HashMap<>();
    private static final Map<Integer, IAdCallbackDelegate> callbackDelegates = new HashMap<>();
    private static int lastVvId;

    private Cupid() {
    }

    /** There is no native library to load here. */
    public static boolean loadLibCurl(String path) {
        return false;
    }

    /** There is no native library to load here. */
    public static boolean loadAllLibCupid(HashMap<String, String> libPaths) {
        return false;
    }

    public static synchronized void initialise(Context ctx) {
        context = ctx;
    }

    public static synchronized void createCupid(CupidInitParam param) {
        initParam = param;
    }

    public static synchronized boolean setMemberStatus(CupidMemberParam param) {
        memberParam = param;
        return initParam != null;
    }

    public static synchronized void setSdkStatus(String json) {
        sdkStatus.add(json);
    }

    public static void onAdEvent(int adId, int event) {
        onAdEvent(adId, event, "");
    }

    /** An event with what the app adds to it (click area, changed info, ...) as JSON. */
    public static void onAdEvent(final int adId, final int event, String json) {
        final String info = json == null ? "" : json;
        synchronized (Cupid.class) {
            adEvents.add(new int[]{adId, event});
            adEventInfo.add(info);
        }
        network.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    http("POST", "/cupid/event", "adId=" + adId + "&event=" + event + "&info=" + URLEncoder.encode(info, "UTF-8"));
                } catch (Exception ignored) {
                    // The server keeps no record then; the engine goes on.
                }
            }
        });
    }

    /** How loading an ad's creative went (CreativeEvent value), with its info as JSON. */
    public static synchronized void onCreativeEvent(int adId, int creativeEvent, String json) {
        creativeEvents.add(new int[]{adId, creativeEvent});
    }

    /** The creative events reported so far, each as {adId, creativeEvent}. */
    public static synchronized List<int[]> getCreativeEvents() {
        return new ArrayList<>(creativeEvents);
    }

    /** The JSON given with each event of getAdEvents, "" where none was. */
    public static synchronized List<String> getAdEventInfo() {
        return new ArrayList<>(adEventInfo);
    }

    /**
     * Opens an ad page for one play of a video and returns its vv id. The video's slots come from
     * the ad server and go to the page's JSON delegate (registered with registerJsonDelegate).
     */
    public static int initCupidPage(final String videoId) {
        final int vvId;
        synchronized (Cupid.class) {
            vvId = ++lastVvId;
        }
        network.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> slots = new ArrayList<>();
                try {
                    String body = http("GET", "/cupid/slots?video=" + URLEncoder.encode(videoId == null ? "" : videoId, "UTF-8"), null);
                    JSONArray array = new JSONObject(body).optJSONArray("slots");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        slots.add(array.get(i).toString());
                    }
                } catch (Exception e) {
                    // No answer: the video has no ads this time.
                    return;
                }
                if (slots.isEmpty()) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        IAdJsonDelegate delegate;
                        IAdCallbackDelegate callbackDelegate;
                        synchronized (Cupid.class) {
                            delegate = jsonDelegates.get(vvId);
                            callbackDelegate = callbackDelegates.get(vvId);
                        }
                        if (delegate == null) {
                            return;
                        }
                        for (String slot : slots) {
                            delegate.OnSlotReady(slot);
                            if (callbackDelegate != null) {
                                sendPreAdGuides(slot, callbackDelegate);
                            }
                        }
                    }
                });
            }
        });
        return vvId;
    }

    /** A pre-roll's ads that come with a skip roll get their guide shown. */
    private static void sendPreAdGuides(String slot, IAdCallbackDelegate delegate) {
        try {
            JSONObject json = new JSONObject(slot);
            JSONArray ads = json.optJSONArray("ads");
            for (int i = 0; json.optInt("slotType", -1) == 0 && ads != null && i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                if (ad.optBoolean("hasSkipRoll")) {
                    delegate.OnAdCallback(14, String.valueOf(ad.optInt("adId")));
                }
            }
        } catch (Exception ignored) {
            // A slot the engine cannot read asks for no guide.
        }
    }

    private static String http(String method, String path, String form) throws Exception {
        String base = System.getProperty("rbw.server.url", "http://127.0.0.1:18080");
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod(method);
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    public static synchronized void registerJsonDelegate(int vvId, IAdJsonDelegate delegate) {
        jsonDelegates.put(vvId, delegate);
    }

    /** Where the page's ad callbacks (the engine's ADCallback types with their data) go. */
    public static synchronized void registerAdCallbackDelegate(int vvId, IAdCallbackDelegate delegate) {
        callbackDelegates.put(vvId, delegate);
    }

    /** The page's play ended: its delegates get nothing more. */
    public static synchronized void uninitCupidPage(int vvId) {
        jsonDelegates.remove(vvId);
        callbackDelegates.remove(vvId);
    }

    /** The events reported so far, each as {adId, event}. */
    public static synchronized List<int[]> getAdEvents() {
        return new ArrayList<>(adEvents);
    }

    public static boolean isAdDomainMapped() {
        return false;
    }

    public static String getSdkVersion() {
        return "";
    }

    public static String getRequestAppendString() {
        return "";
    }

    /** No ad came from this engine, so no ad has extra info. */
    public static String getAdExtraInfo(int adId) {
        return "";
    }
}
