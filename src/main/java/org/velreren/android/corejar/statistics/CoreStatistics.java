package org.velreren.android.corejar.statistics;

import org.velreren.android.corejar.log.CoreLog;

/**
 * In-app event counter of the core library: records the event in the core log.
 */
public final class CoreStatistics {
    public static void onEvent(String category, String action, String label) {
        CoreLog.debug("CoreStatistics", category, " ", action, " ", label);
    }
}
