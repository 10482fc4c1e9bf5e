package com.velreren.baselib.cutout;

import android.view.View;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.HashSet;
import java.util.Set;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Cutout check of the current device.
 * Order:
 * 1.Model list check
 * 2.View check
 * 3.Cached preference check
 */
public class CutoutDeviceChecker {

    private static Set<String> cutoutModels = new HashSet<>();

    private static boolean hasCutout = false;
    private static boolean checked = false;

    static {
        cutoutModels.add("PAAT00");
        cutoutModels.add("PACM00");
        cutoutModels.add("PACT00");
        cutoutModels.add("PAAM00");
        cutoutModels.add("vivo X21");
        cutoutModels.add("vivo X21A");
        cutoutModels.add("vivo X21UD");
        cutoutModels.add("vivo X21UD A");
        cutoutModels.add("vivo Y85");
        cutoutModels.add("vivo Y85A");
        cutoutModels.add("ASUS_X00QD");
        cutoutModels.add("ZTE A2019 Pro");
        cutoutModels.add("SM-F9000");
    }

    /**
     * Returns true when the device model is in the list, when the view check matches,
     * or when the "cutout_device" preference is set; false otherwise.
     */
    public static boolean hasCutout(@NonNull View view) {
        // Matched exactly and case-sensitively against the set.
        String model = DeviceUtil.getDeviceModel();
        //1. model list
        if (cutoutModels.contains(model)) {
            // A listed model returns true without the view or preference check.
            return true;
        }

        //2. view check
        boolean hasCutoutView = DeviceCheck.hasCutout(view);
        if (hasCutoutView) {
            return true;
        }

        //3. cached preference, read once
        if (!checked) {
            hasCutout = SharedPreferencesFactory.getBoolean(view.getContext(), "cutout_device", false, "qy_media_player_sp");
            checked = true;
        }

        // When the preference is unset, its default of false makes this return false.
        return hasCutout;
    }
}
