package com.iqiyi.video.qyplayersdk.cupid.report;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports what happens to an ad (events, clicks, changed info) to the ad engine, which tracks
 * them, and tells the player's ad side (observers) about events that change the ad's course.
 */
public final class CupidAdEventReporter {
    /** Told of every ad event reported, on the caller's thread. */
    public interface AdEventObserver {
        void onAdEvent(int adId, AdEvent event);
    }

    private static final List<AdEventObserver> observers = new CopyOnWriteArrayList<>();

    private CupidAdEventReporter() {
    }

    public static void addObserver(AdEventObserver observer) {
        observers.add(observer);
    }

    public static void removeObserver(AdEventObserver observer) {
        observers.remove(observer);
    }

    public static void onAdEvent(int adId, AdEvent event) {
        PlayerLog.debug("PLAY_SDK_AD_CORE", "{CupidAdEventReporter}", " onAdEvent adId:", adId, " event:", event);
        Cupid.onAdEvent(adId, event.value());
        for (AdEventObserver observer : observers) {
            observer.onAdEvent(adId, event);
        }
    }

    public static void onAdEventWithParams(int adId, AdEvent event, CupidAdPingbackParams params) {
        onAdEventWithJson(adId, event, params == null ? "" : params.toJson().toString());
    }

    public static void sendAdEvent(int adId, AdEvent event, CupidAdPingbackParams params) {
        onAdEventWithParams(adId, event, params);
    }

    public static void onAdEventWithJson(int adId, AdEvent event, String json) {
        Cupid.onAdEvent(adId, event.value(), json);
        for (AdEventObserver observer : observers) {
            observer.onAdEvent(adId, event);
        }
    }

    public static void reportEvent(int adId, AdEvent event) {
        onAdEvent(adId, event);
    }

    public static void reportEventWithParams(int adId, AdEvent event, CupidAdPingbackParams params) {
        onAdEventWithParams(adId, event, params);
    }

    /** How loading the ad's creative went (loading, loaded, failed), with its url. */
    public static void reportCreativeEvent(int adId, CreativeEvent event, int index, String url) {
        JSONObject json = new JSONObject();
        try {
            json.put("creativeEvent", event.value());
            json.put("index", index);
            json.put("url", url);
        } catch (JSONException ignored) {
        }
        Cupid.onCreativeEvent(adId, event.value(), json.toString());
    }

    /** One property of the ad's info changed (e.g. how an easter egg was shown). */
    public static void updateAdInfo(int adId, AdEvent event, String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
        Cupid.onAdEvent(adId, event.value(), json.toString());
    }

    /** A click on the ad, with the clicked area and where on the ad view it was. */
    public static void onAdClick(int adId, String clickArea, CupidAdPingbackParams params, Map<String, Object> locations) {
        JSONObject json = params == null ? new JSONObject() : params.toJson();
        try {
            json.put("clickArea", clickArea == null ? "" : clickArea);
            if (locations != null) {
                for (Map.Entry<String, Object> entry : locations.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException ignored) {
        }
        onAdEventWithJson(adId, AdEvent.AD_EVENT_CLICK, json.toString());
    }

    public static void reportClick(int adId, String clickArea, CupidAdPingbackParams params, Map<String, Object> locations) {
        onAdClick(adId, clickArea, params, locations);
    }

    public static void reportClick(int adId, String clickArea) {
        onAdClick(adId, clickArea, null, null);
    }

    public static void reportClick(int adId, String clickArea, CupidAdPingbackParams params) {
        onAdClick(adId, clickArea, params, null);
    }

    /** A click that changes one property of the ad (e.g. its sound turned on or off). */
    public static void reportClick(int adId, String clickArea, String key, String value) {
        Map<String, Object> property = new java.util.HashMap<>();
        property.put(key, value);
        onAdClick(adId, clickArea, null, property);
    }

    /** How far (ms) the ad's own video has played. */
    public static void reportProgress(int adId, int progress) {
        updateAdInfo(adId, AdEvent.AD_EVENT_UPDATE_INFO, "progress", String.valueOf(progress));
    }
}
