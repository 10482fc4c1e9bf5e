// Stand-in for the ad engine com.norvabex.cupid.Cupid (native libcupid.so; served by no registry).
// It loads no library and requests no ads from a network: the ad slots of a video are the ones put
// here (setSlots, by a test or a run); a page opened for that video (initCupidPage) hands each of
// them to the JSON delegate registered for the page, on the main thread, as the engine would. It
// keeps what it is told (member status, SDK status, ad events).
package com.norvabex.cupid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidMemberParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Cupid {
    private static Context context;
    private static CupidInitParam initParam;
    private static CupidMemberParam memberParam;
    private static final List<String> sdkStatus = new ArrayList<>();
    private static final List<int[]> adEvents = new ArrayList<>();
    private static final List<String> adEventInfo = new ArrayList<>();
    private static final List<int[]> creativeEvents = new ArrayList<>();
    private static final Map<String, List<String>> slotsByVideo = new HashMap<>();
    private static final Map<Integer, IAdJsonDelegate> jsonDelegates = new HashMap<>();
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

    public static synchronized void onAdEvent(int adId, int event) {
        adEvents.add(new int[]{adId, event});
        adEventInfo.add("");
    }

    /** An event with what the app adds to it (click area, changed info, ...) as JSON. */
    public static synchronized void onAdEvent(int adId, int event, String json) {
        adEvents.add(new int[]{adId, event});
        adEventInfo.add(json == null ? "" : json);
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

    /** The ad slots (slot JSON, one per slot) that pages opened for this video get; none clears them. */
    public static synchronized void setSlots(String videoId, String... slotJsons) {
        List<String> slots = new ArrayList<>();
        for (String json : slotJsons) {
            slots.add(json);
        }
        slotsByVideo.put(videoId, slots);
    }

    /**
     * Opens an ad page for one play of a video and returns its vv id. The video's slots go to the
     * page's JSON delegate once the main thread runs again (after registerJsonDelegate).
     */
    public static int initCupidPage(String videoId) {
        final int vvId;
        final List<String> slots;
        synchronized (Cupid.class) {
            vvId = ++lastVvId;
            List<String> given = slotsByVideo.get(videoId);
            slots = given == null ? new ArrayList<String>() : new ArrayList<>(given);
        }
        if (slots.isEmpty()) {
            return vvId;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IAdJsonDelegate delegate;
                synchronized (Cupid.class) {
                    delegate = jsonDelegates.get(vvId);
                }
                if (delegate == null) {
                    return;
                }
                for (String slot : slots) {
                    delegate.OnSlotReady(slot);
                }
            }
        });
        return vvId;
    }

    public static synchronized void registerJsonDelegate(int vvId, IAdJsonDelegate delegate) {
        jsonDelegates.put(vvId, delegate);
    }

    /** The page's play ended: its delegate gets nothing more. */
    public static synchronized void uninitCupidPage(int vvId) {
        jsonDelegates.remove(vvId);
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
