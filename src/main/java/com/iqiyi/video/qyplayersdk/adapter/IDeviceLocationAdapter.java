package com.iqiyi.video.qyplayersdk.adapter;


/** Player SDK adapter slot that the host app fills (see PlayerLocationAdapter). */
public interface IDeviceLocationAdapter {
    String getDeviceId();

    int getVersion();

    String getDeviceSerial();

    String[] getLocation();

}
