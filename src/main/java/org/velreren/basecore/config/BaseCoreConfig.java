package org.velreren.basecore.config;

/**
 * Base settings the host app sets at start-up.
 */
public class BaseCoreConfig {
    /**
     * True once the process has fixed its WebView data directory; web pages then leave it as it
     * is instead of giving the process its own suffix.
     */
    public static boolean lockDataDirectory;
}
