package org.velreren.basecore.config;

/**
 * How the host app runs its processes, set at start-up.
 */
public class ProcessConfig {
    /** The app runs web pages and others in processes of their own. */
    public static boolean isMultiProcess;
}
