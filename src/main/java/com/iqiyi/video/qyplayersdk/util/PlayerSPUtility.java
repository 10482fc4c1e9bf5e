/*
 * Reads and writes player settings kept in shared preferences: auto-rate mode, scale type, the
 * ad-silence and mute flags, and stored paths of downloaded apps. It also computes a
 * hardware-decode switch from the codec controller and PlayerConfig. The auto-rate and scale-type
 * methods use the application context from QyContext, while the others use the Context the caller
 * passes. Every boolean flag reads false, and the scale type reads 0, when nothing is stored.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerConfig;

import java.io.File;

import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PlayerSPUtility {

    public static boolean isHardwareDedoceSwitch() {
        boolean open = false;
        // Hardware decoding counts as on only when the codec controller reports hardware support
        // and PlayerConfig has not disabled it. Without that support, PlayerConfig is not
        // consulted at all.
        if (DLController.getInstance().isHardwareCodec()) {
            open = !PlayerConfig.isHardwareDecodeDisabled();
        }
        return open;
    }

    public static boolean getAutoRateMode() {
        return SharedPreferencesFactory
                .getBoolean(QyContext.getAppContext(), "SAVE_AUTO_RATE_MODE_STATE", false);
    }

    public static void saveAutoRateMode(boolean autoMode) {
        SharedPreferencesFactory
                .putBoolean(QyContext.getAppContext(), "SAVE_AUTO_RATE_MODE_STATE", autoMode);
    }

    public static int getCurrentScaleType() {
        return SharedPreferencesFactory.getInt(QyContext.getAppContext(), "KEY_VIDEO_SCALE_TYPE", 0);
    }

    public static void saveCurrentScaleType(int currentScaleType) {
        SharedPreferencesFactory.putInt(QyContext.getAppContext(), "KEY_VIDEO_SCALE_TYPE", currentScaleType, true);
    }

    /**
     * get the path for downLoadApp
     */
    public static String getDownLoadAppPath(Context context, String downloadKey) {
        // An empty or null key returns "" before any preference is read.
        if (TextUtils.isEmpty(downloadKey)) {
            return "";
        }
        String downLoadApkPath = "";
        // A read that throws is printed and treated as an unset path, which gives "".
        try {
            downLoadApkPath = SharedPreferencesFactory.getString(context, downloadKey, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty stored path is returned as it is. A non-empty path is returned only if a file
        // still exists there, so a stored path whose file has since been removed also yields "".
        if (TextUtils.isEmpty(downLoadApkPath)
                || new File(downLoadApkPath).exists()) {
            return downLoadApkPath;
        }
        return "";
    }

    /**
     * get the path for pre downLoadApp by the key
     */
    public static String getPreDownLoadAppPath(Context context, String downloadKey) {
        // The same lookup as getDownLoadAppPath, but without the file-existence check, so the
        // stored path is returned even when nothing exists at it.
        if (TextUtils.isEmpty(downloadKey)) {
            return "";
        }
        String downLoadApkPath = "";
        try {
            downLoadApkPath = SharedPreferencesFactory.getString(context, downloadKey, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downLoadApkPath;
    }

    /**
     * Ad silence and player mute use separate keys, so changing one flag leaves the other
     * unchanged.
     */
    public static void setAdsSilenceStatus(Context context, boolean isMute) {
        SharedPreferencesFactory
                .putBoolean(context, "KEY_PLAYER_ADS_SILENCE", isMute);
    }

    public static boolean isAdsSilenceStatus(Context context) {
        return SharedPreferencesFactory
                .getBoolean(context, "KEY_PLAYER_ADS_SILENCE", false);
    }

    public static void setPlayerMuteStatus(Context context, boolean isMute) {
        SharedPreferencesFactory
        .putBoolean(context, "KEY_PLAYER_MUTE", isMute);
    }
    
    public static boolean isPlayerMuteStatus(Context context) {
        return SharedPreferencesFactory
        .getBoolean(context, "KEY_PLAYER_MUTE", false);
    }
}
