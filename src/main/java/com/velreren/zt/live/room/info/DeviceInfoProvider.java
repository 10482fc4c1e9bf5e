/*
 * Contract for looking up device identifiers and one JSON bundle of device and account details.
 */
package com.velreren.zt.live.room.info;

import android.content.Context;

import org.json.JSONObject;

public interface DeviceInfoProvider {
    String getDeviceId(Context context);
    String getPlatformId(Context context);
    JSONObject getDeviceInfoJson(Context context);
}
