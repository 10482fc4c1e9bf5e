package org.velreren.net.adapter.dns;

import java.net.InetAddress;
import java.util.List;

/**
 * Told of every host the DNS resolved.
 */
public interface DnsCacheListener {
    void onResolved(List<InetAddress> addresses, String hostname);
}
