package org.velreren.context.mode;

/**
 * The client's area mode. This app ships for the mainland only: area mode 0 (mainland),
 * mode "cn_s", language "zh_CN".
 */
public class AreaModeHelper {
    public static final int AREA_MAINLAND = 0;

    public static int getAreaMode() {
        return AREA_MAINLAND;
    }

    public static String getMode() {
        return "cn_s";
    }

    public static String getModeString() {
        return getMode();
    }

    public static String getLang() {
        return "zh_CN";
    }

    public static boolean isDomestic() {
        return getAreaMode() == AREA_MAINLAND;
    }

    public static boolean isAreaMode() {
        return !isDomestic();
    }

    public static boolean isForeignMode() {
        return !isDomestic();
    }

    public static boolean isTaiwanMode() {
        return false;
    }

    /** The player kernel's area code: "0" for the mainland. */
    public static String getLongyuanMod() {
        return String.valueOf(getAreaMode());
    }
}
