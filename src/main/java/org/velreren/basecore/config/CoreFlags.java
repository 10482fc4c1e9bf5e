package org.velreren.basecore.config;

/** Switches of the base widgets. */
public class CoreFlags {
    /** Title-bar icons are scaled to fit and given their own margins (off by default). */
    public static boolean adjustTitleBarIcons;
}
