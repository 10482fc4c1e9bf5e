/*
 * Static shortcut for Pingback.isHighPriority.
 */
package org.velreren.android.pingback.util;

import org.velreren.android.pingback.Pingback;

public final class PingbackPriority {
    public static boolean isPriority(Pingback pingback) {
        return pingback.isHighPriority();
    }
}
