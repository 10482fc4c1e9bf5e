package org.velreren.basecore.config;

/**
 * Look switches of the base widgets the host app sets at start-up.
 */
public class CoreFlags {
    /** Title bar icons keep their size, centred, with their own margins. */
    public static boolean adjustTitleBarIcons;
}
