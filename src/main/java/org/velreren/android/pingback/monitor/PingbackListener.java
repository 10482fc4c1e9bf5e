package org.velreren.android.pingback.monitor;

import org.velreren.android.pingback.Pingback;

/**
 * Told of each pingback once it was sent or failed.
 */
public interface PingbackListener {
    void onSent(Pingback pingback, boolean success);
}
