package qiyi.extension;

import java.net.InetAddress;
import java.util.List;

/**
 * Addresses of a host and the source of the answer (e.g. 3 = given by a host resolver).
 */
public class DnsResult {
    private final List<InetAddress> addresses;
    private final int source;

    public DnsResult(List<InetAddress> addresses, int source) {
        this.addresses = addresses;
        this.source = source;
    }

    public List<InetAddress> getAddresses() {
        return addresses;
    }

    public int getSource() {
        return source;
    }
}
