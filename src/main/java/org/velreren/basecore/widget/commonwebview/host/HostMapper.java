/*
 * Rewrites URLs using a host map and a scheme map supplied by a ConfigSource. replaceHost looks up
 * the URL's host and, when it finds a non-empty replacement, may first upgrade http to https. The
 * scheme map sets the upgrade per host and defaults to upgrading; then the host is swapped for its
 * replacement. The single shared instance is created lazily under a lock. Both map getters fall
 * back to a new empty map when no provider or map exists, so they never return null.
 */
package org.velreren.basecore.widget.commonwebview.host;

import android.text.TextUtils;

import com.velreren.baselib.utils.BaseUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.net.RequestLog;

public class HostMapper {

    /**
     * Supplies host-to-replacement and host-to-scheme maps; either may be null.
     */
    public interface ConfigSource {
        Map<String, String> getHostMap();

        Map<String, Integer> getSchemeMap();
    }

    private ConfigSource provider;
    private static HostMapper instance;

    private HostMapper() {

    }

    /**
     * Returns originUrl unchanged when its host is empty, unmapped, or mapped to an empty value.
     */
    public static String replaceHost(String originUrl) {
        String host = BaseUtils.getUrlHost(originUrl);
        if (TextUtils.isEmpty(host)) {
            return originUrl;
        }
        Map<String, String> hostMap = HostMapper.getInstance().getHostMap();
        if (hostMap == null) {
            return originUrl;
        }
        String replaceValue = hostMap.get(host);
        if (TextUtils.isEmpty(replaceValue)) {
            return originUrl;
        }

        Map<String, Integer> schemeMap = HostMapper.getInstance().getSchemeMap();
        // 1 means the url is upgraded to https
        int scheme = 1;
        if (schemeMap != null && !schemeMap.isEmpty()) {
            Integer schemeObject = schemeMap.get(host);
            // A host missing from a non-empty scheme map still gets 1; any other stored value,
            // such as 0, skips the upgrade.
            scheme = schemeObject != null ? schemeObject : 1;
        }

        String finalUrl = originUrl;
        if (scheme == 1 && originUrl.startsWith("http://")) {
            if (RequestLog.isDebug) {
                RequestLog.log("replace to https: %s", originUrl);
            }
            finalUrl = originUrl.replaceFirst("http", "https");
        }
        if (!host.equals(replaceValue)) {
            if (RequestLog.isDebug) {
                RequestLog.log("replace host: %s to %s", host, replaceValue);
            }
            finalUrl = finalUrl.replaceFirst(host, replaceValue);
        }
        return finalUrl;
    }

    /**
     * Being synchronized, concurrent first calls still create only one instance.
     */
    public static synchronized HostMapper getInstance() {
        if (instance == null) {
            instance = new HostMapper();
        }
        return instance;
    }

    /**
     * Returns the provider's map itself when there is one; the empty fallback is a fresh map on
     * each call.
     */
    public Map<String, Integer> getSchemeMap() {
        Map<String, Integer> schemeMap = provider != null ? provider.getSchemeMap() : null;
        return schemeMap == null ? new HashMap<String, Integer>() : schemeMap;
    }

    public Map<String, String> getHostMap() {
        Map<String, String> map = provider != null ? provider.getHostMap() : null;
        return map == null ? new HashMap<String, String>() : map;
    }
}
