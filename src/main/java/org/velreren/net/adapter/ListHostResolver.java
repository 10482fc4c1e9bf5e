package org.velreren.net.adapter;

import java.net.InetAddress;
import java.util.List;

/**
 * A host resolver that gives several addresses.
 */
public interface ListHostResolver extends HostResolver {
    List<InetAddress> resolveAll(String host);
}
