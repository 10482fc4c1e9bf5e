package com.iqiyi.video.qyplayersdk.adapter.qoe;

import org.json.JSONObject;

/** Told the network quality a vendor's monitor measured (delays, bandwidth, loss). */
public interface IQoeListener {
    void onQoeChanged(String vendor, JSONObject data);
}
