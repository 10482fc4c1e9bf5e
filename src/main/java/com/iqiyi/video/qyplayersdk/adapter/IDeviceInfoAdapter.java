/*
 * Host-filled source of device identifiers, versions and network addresses for the player. Most
 * getters take a Context; getSid, getMkey, getGrayVersion, getMod and getIrSDKVersion do not.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

/** Player SDK adapter slot that the host app fills (see PlayerDeviceInfoAdapter). */
public interface IDeviceInfoAdapter {
    String getGPS(Context context);

    String getUniqid(Context context);

    String getPlatform(Context context);

    String getApkVersion(Context context);

    String getResolution(Context context);

    String getMacAddressForVv(Context context);

    String getDeviceId(Context context);

    String getOpenUdid(Context context);

    String getQyidV2(Context context);

    String getIdfv(Context context);

    /**
     * Separate from ICommonParameter.getDfp, which is the one PlayerInfoAdapter.getDfp reads.
     */
    String getDfp(Context context);

    String getSid();

    String getAqyid(Context context);

    String getIqid(Context context);

    String getBiqid(Context context);

    String getMkey();

    String getGrayVersion();

    String getMod();

    String getIrSDKVersion();

    String getWlanMacAddress(Context context);

}
