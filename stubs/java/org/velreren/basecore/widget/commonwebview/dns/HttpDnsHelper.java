// Stands in for the maker's HTTP DNS SDK (host-to-IP answers from its DNS service). There is no
// such service here, so no host has an IP of its own and pages load by their host names.
package org.velreren.basecore.widget.commonwebview.dns;

public class HttpDnsHelper {
    private static final HttpDnsHelper INSTANCE = new HttpDnsHelper();

    public static HttpDnsHelper getInstance() {
        return INSTANCE;
    }

    /** The IP the DNS service gave for host, or null when it gave none. */
    public String getIpByHost(String host) {
        return null;
    }
}
