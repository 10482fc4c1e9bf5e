// Stand-in for the ad engine com.norvabex.cupid.Cupid (native libcupid.so; served by no registry).
// It loads no library and requests no ads: it keeps what it is told (member status, SDK status, ad
// events) and never reports a slot by itself.
package com.norvabex.cupid;

import android.content.Context;

import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidMemberParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Cupid {
    private static Context context;
    private static CupidInitParam initParam;
    private static CupidMemberParam memberParam;
    private static final List<String> sdkStatus = new ArrayList<>();
    private static final List<int[]> adEvents = new ArrayList<>();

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
