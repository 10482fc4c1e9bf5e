package com.iqiyi.passportsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.psdk.base.PassportBase;

/** The phone region the user picked last (area code and name), kept for the next page. */
public class RegionSpUtils {

    public static String getAreaCode() {
        return sp().getString("area_code", "");
    }

    public static String getRegionName() {
        return sp().getString("region_name", "");
    }

    public static void saveAreaCode(String areaCode) {
        sp().edit().putString("area_code", areaCode).apply();
    }

    public static void saveRegionName(String name) {
        sp().edit().putString("region_name", name).apply();
    }

    private static SharedPreferences sp() {
        return PassportBase.getContext().getSharedPreferences("psdk_region", Context.MODE_PRIVATE);
    }
}
