/*
 * Holds the process-wide IPv6 settings: the on switch, the connection timeout, the maximum failure
 * rate, the host list and the stamp of the settings version. init, called through the Builder,
 * picks a storage and a fetcher, using shared-preferences and HTTP defaults, and loads the stored
 * JSON into the fields. refresh asks the fetcher for remote settings, and onSuccess saves a
 * response whose stamp is newer than the loaded one. applyConfig accepts only its first payload,
 * so saved settings reach the fields only when a new instance loads them from storage.
 */
package org.velreren.android.network.share.ipv6.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.velreren.android.network.share.util.JsonUtils;

public class IPv6Config implements IPv6FetchCallback {
    private static IPv6Config instance;

    private Context appContext;
    private IPv6KeyValueStore storage;
    private IPv6ConfigFetcher fetcher;

    private int timeout = 0;
    private double failRate = 0;
    private boolean enabled = false;
    private Set<String> domains = new HashSet<String>();
    private long updateStamp = 0;
    /**
     * Set after the first successful applyConfig; later payloads are ignored while it is true.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Collects the collaborators for init; any that are left null are replaced by defaults there.
     */
    public static class Builder {

        public IPv6Config.Builder setStorage(IPv6KeyValueStore storage) {
            this.storage = storage;
            return this;
        }

        public IPv6Config.Builder setFetcher(IPv6ConfigFetcher fetcher) {
            this.fetcher = fetcher;
            return this;
        }

        public IPv6Config.Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        private IPv6ConfigFetcher fetcher = null;
        private IPv6KeyValueStore storage = null;
        private Context context = null;
    }

    public static IPv6Config getInstance() {
        if (instance == null) {
            synchronized (IPv6Config.class) {
                if (instance == null) {
                    instance = new IPv6Config();
                }
            }
        }

        return instance;
    }

    private IPv6Config() {
    }

    public void init(Builder builder) {
        // A non-null appContext marks the config as initialized, so later Builders are ignored. A
        // Builder without a context leaves the instance open to another init.
        if (appContext != null) {
            return;
        }
        this.appContext = builder.context;

        if (builder.storage == null) {
            this.storage = new IPv6SharedPrefsStorage(appContext);
        } else {
            this.storage = builder.storage;
        }

        if (builder.fetcher == null) {
            this.fetcher = new IPv6HttpClient(appContext);
        } else {
            this.fetcher = builder.fetcher;
        }

        loadStoredConfig();
    }

    private void loadStoredConfig() {
        if (storage != null) {
            String configStr = storage.get("key_network_ipv6_configuration_info");
            IPv6Logger.log("IPv6Configuration", configStr);
            // Nothing stored, or an empty string, leaves the defaults: disabled, timeout 0, fail
            // rate 0 and an empty domain set. Malformed JSON is printed and otherwise ignored in
            // the same way.
            if (TextUtils.isEmpty(configStr)) {
                return;
            }
            try {
                JSONObject configJson = new JSONObject(configStr);
                applyConfig(configJson);
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
    }

    public Set<String> getDomains() {
        return domains;
    }

    public double getFailRate() {
        return failRate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void refresh() {
        if (fetcher != null) {
            // The fetcher reports back through this instance's onSuccess or onError.
            fetcher.fetch("https://api.example/fusion/3.0/https/ipv6", this);
        }
    }

    private void storeConfig(JSONObject configJson) {
        if (configJson != null && storage != null) {
            storage.put("key_network_ipv6_configuration_info",
                    configJson.toString());
        }
    }

    public int getTimeout() {
        return timeout;
    }

    // A newer remote config is only stored here; it takes effect when loaded on the next init.
    @Override
    public void onSuccess(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            int code = JsonUtils.optInt(dataJson, "code", -1);
            // The whole response is stored, not just the ipv6 object, because applyConfig reads
            // content.ipv6 from that same shape.
            if (code == 0) {
                JSONObject contentJson = JsonUtils.optJsonObject(dataJson, "content");
                if (contentJson != null) {
                    JSONObject ipv6Json = JsonUtils.optJsonObject(contentJson, "ipv6");
                    if (ipv6Json != null) {
                        long upstamp = JsonUtils.optLong(ipv6Json, "upstamp", 0L);
                        // Example: with a loaded upstamp of 100, a response stamped 120 is stored
                        // and one stamped 100 is not. updateStamp is not raised here, so every
                        // later response above 100 is stored again.
                        if (upstamp > updateStamp) {
                            storeConfig(dataJson);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
    }

    public void applyConfig(JSONObject configJson) {
        if (configJson != null && !loaded.get()) {
            JSONObject contentJson = JsonUtils.optJsonObject(configJson, "content");
            if (contentJson != null) {
                JSONObject ipv6Json = JsonUtils.optJsonObject(contentJson, "ipv6");
                if (ipv6Json != null) {
                    // Only an ipv6 value of exactly 1 turns the feature on; any other value leaves
                    // it off.
                    int enable = JsonUtils.optInt(ipv6Json, "ipv6", 0);
                    int timeout = JsonUtils.optInt(ipv6Json, "ipv6_conn_timeout", 0);
                    double failRate = JsonUtils.optDouble(ipv6Json, "ipv6_fail_rate", 0.0);
                    JSONArray domainJson = JsonUtils.optJsonArray(ipv6Json, "ipv6_domains");
                    Set<String> domainSet = parseDomains(domainJson);
                    long upstamp = JsonUtils.optLong(ipv6Json, "upstamp", 0L);

                    // All fields change together under the lock, and loaded is set last inside it.
                    synchronized (this) {
                        this.enabled = (enable == 1);
                        this.timeout = timeout;
                        this.failRate = failRate;
                        this.domains = domainSet;
                        this.updateStamp = upstamp;

                        loaded.set(true);
                    }
                }
            }
        }
    }

    private Set<String> parseDomains(JSONArray domainJsonArray) {
        // Returns null, not an empty set, when the array is missing or empty; duplicate names
        // collapse into one entry in the set.
        if (domainJsonArray != null && domainJsonArray.length() > 0) {
            Set<String> arr = new HashSet<String>();
            for (int i = 0; i < domainJsonArray.length(); i++) {
                arr.add(domainJsonArray.optString(i));
            }
            return arr;
        }

        return null;
    }
}
