/*
 * Supplies the player SDK with device identity values from DeviceInfo and a latitude/longitude
 * pair parsed from LocationHelper's stored value, all using the application context.
 */
package org.teldetix.video.adapter.sdk;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceLocationAdapter;
import com.velreren.baselib.privacy.h.DeviceInfo;

import org.velreren.android.gps.LocationHelper;
import org.velreren.context.QyContext;

public class PlayerLocationAdapter implements IDeviceLocationAdapter {
    @Override
    public String getDeviceId() {
        return DeviceInfo.getDeviceId(QyContext.getAppContext());
    }

    @Override
    public int getVersion() {
        return DeviceInfo.getVersion();
    }

    @Override
    public String getDeviceSerial() {
        return DeviceInfo.getDeviceSerial(QyContext.getAppContext());
    }

    @Override
    public String[] getLocation() {
        // Defaults to two empty strings, which callers get whenever nothing usable is stored.
        String lbs[] = new String[] { "", "" };
        String lbsStr = LocationHelper.getStoredValue(QyContext.getAppContext(), "PlayerLocationAdapter");
        if (!TextUtils.isEmpty(lbsStr)) {
            String[] tempLbs = lbsStr.split(",");
            // Exactly two comma-separated parts are accepted. Example: "31.2,121.4" gives those
            // two values, while "31.2" or "1,2,3" keeps the defaults. Java's split drops trailing
            // empty parts, so "31.2," also keeps the defaults.
            if (tempLbs.length == 2) {
                // 目前只添加经纬度信息
                lbs = tempLbs;
            }
        }
        return lbs;
    }

}
