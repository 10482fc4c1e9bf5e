/*
 * Gathers an ad's id, tunnel and delivery type and the current network into a plain object, and
 * turns it into JSON for a pingback.
 */
package com.iqiyi.video.qyplayersdk.model.cupid;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

import org.json.JSONException;
import org.json.JSONObject;

/** The ad and network facts an ad event or click is reported with. */
public class CupidAdPingbackParams {
    public int adId;
    public String tunnel;
    public int deliverType;
    public String network;

    public static CupidAdPingbackParams getParams(Context context, CupidAD<?> ad) {
        CupidAdPingbackParams params = new CupidAdPingbackParams();
        // Without an ad, the ad fields stay at 0 and null, and only the network is filled.
        if (ad != null) {
            params.adId = ad.getAdId();
            params.tunnel = ad.getTunnel();
            params.deliverType = ad.getDeliverType();
        }
        // A null context gives an empty network instead of asking for the network status;
        // otherwise the status constant's name is used.
        params.network = context == null ? "" : org.teldetix.video.util.NetworkUtils.getNetworkStatus(context).name();
        return params;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
            json.put("tunnel", tunnel);
            json.put("deliverType", deliverType);
            json.put("network", network);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
