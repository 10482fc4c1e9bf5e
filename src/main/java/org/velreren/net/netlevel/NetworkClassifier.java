package org.velreren.net.netlevel;

/**
 * Rates the current network (level 0 = unknown); a level for which requests retry with default headers.
 */
public interface NetworkClassifier {
    int getNetworkLevel();

    boolean shouldRetryLevel(int level);

    void addListener(NetworkClassListener listener);
}
