package com.iqiyi.passportsdk.config;

/**
 * The passport pages' look the host app may set; the defaults are the SDK's own.
 */
public class UIConfig {
    private static final UIConfig INSTANCE = new UIConfig();
    private final ColorConfig colorConfig = new ColorConfig();

    public static UIConfig getInstance() {
        return INSTANCE;
    }

    public ColorConfig getColorConfig() {
        return colorConfig;
    }

    public static class ColorConfig {
        public String dialogBgColor = "#FFFFFFFF";
    }
}
