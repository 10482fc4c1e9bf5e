package org.velreren.basecore.config;

/** Process-wide settings of the base core. */
public class BaseCoreConfig {
    /** When set, web views keep the default data directory instead of one per process. */
    public static boolean lockDataDirectory;
}
