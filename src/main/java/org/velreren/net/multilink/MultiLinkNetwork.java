package org.velreren.net.multilink;

/**
 * A second network link (e.g. cellular beside Wi-Fi) that requests may fall back to.
 */
public interface MultiLinkNetwork {
    boolean isAvailable();

    MultiLinkNetwork getMultiLinkNetwork();

    void connect();
}
