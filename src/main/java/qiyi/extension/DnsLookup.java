package qiyi.extension;

import java.net.UnknownHostException;

import okhttp3.Dns;

/**
 * A {@link Dns} that also tells where its answer came from.
 */
public interface DnsLookup extends Dns {
    DnsResult lookupResult(String hostname) throws UnknownHostException;
}
