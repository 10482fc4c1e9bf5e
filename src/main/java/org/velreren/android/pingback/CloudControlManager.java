/*
 * Holds static per-feature allow-lists that gate pingback features. The lists come either lazily
 * from a private file or from a remote switch response. isAllowed starts a one-time background
 * read of the saved file through loadCloudControlAsync. That read, requestSwitch and applyJson all
 * feed applyConfig, which fills ruleMap and, for remote data, writes the raw JSON back to the file
 * for later reads. All state is static and shared by every caller. Allow-list rules are only read
 * or applied while cloudControlEnabled is true, but session-id settings from a switch response are
 * applied regardless.
 */
package org.velreren.android.pingback;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.IHttpCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.pingback.context.AppContext;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.SessionIdConfig;
import org.velreren.android.pingback.internal.executor.PingbackExecutor;
import org.velreren.android.pingback.internal.log.PingbackLog;
import org.velreren.android.pingback.internal.utils.EncodeUtils;
import org.velreren.android.pingback.utils.DeviceUtils;
import org.velreren.android.pingback.utils.FileUtils;

public class CloudControlManager {
    /**
     * Only these keys are read as rules; each maps to a comma-separated list of allowed values, so
     * any other key in the JSON is ignored for rules.
     */
    private static final String[] cloudControlKeys = new String[] {
            "startupexit_pbcldctr",
            "player_pbcldctr",
            "act_pbcldctr",
            "ins_pbcldctr",
            "qos_pbcldctr",
            "evt_pbcldctr",
            "backtrace"
    };
    /**
     * A key gets an entry only after some applied config carried a non-empty list for it; until
     * then isAllowed returns false for that key.
     */
    private static final HashMap<String, CloudControlRule> ruleMap = new HashMap<>(cloudControlKeys.length);
    private static String storagePrefer = "";
    private static String useMmkv = "";
    /**
     * Set once the saved file has been read or a config applied; together with loading it stops
     * isAllowed from starting a second file read.
     */
    private static boolean cloudControlLoaded = false;
    private static boolean loading = false;
    private static boolean cloudControlEnabled = false;
    /**
     * Switch requests default to on, while cloud control stays off until an initializer turns it
     * on.
     */
    private static boolean switchEnabled = true;
    private static boolean switchRequested = false;

    public static void setSwitchEnabled(boolean enabled) {
        switchEnabled = enabled;
    }

    public static void setCloudControlEnabled(boolean enabled) {
        cloudControlEnabled = enabled;
    }

    public static String getUseMmkv() {
        return useMmkv;
    }

    public static boolean isCloudControlEnabled() {
        return cloudControlEnabled;
    }

    private static void loadCloudControlAsync() {
        // Set before the task is queued, so isAllowed calls arriving in the meantime do not queue
        // another read.
        loading = true;
        PingbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File configFile = getCloudControlFile();
                String config = null;
                if (configFile != null) {
                    config = FileUtils.readString(configFile);
                }

                if (!TextUtils.isEmpty(config)) {
                    try {
                        // save is false because the data was just read from the file, so writing
                        // it back is not needed.
                        applyConfig(new JSONObject(config), false);
                    } catch (JSONException e) {
                        PingbackLog.debug("PingbackManager.CloudControlManager", e);
                    }
                }
                // Marked loaded even when the file is missing, empty or unparsable, so a failed
                // read is not retried.
                cloudControlLoaded = true;
                loading = false;
            }
        });
    }

    static void requestSwitch() {
        if (!switchEnabled) {
            return;
        }
        if (switchRequested) {
            return;
        }
        // Flagged before the platform-id check, so a call made while the platform id is still
        // empty uses up the single request.
        switchRequested = true;
        AppContext appContext = DefaultPingback.getManager().getPingbackContext();
        if (TextUtils.isEmpty(appContext.getPlatformId())) {
            return;
        }
        HttpRequest.Builder builder = new HttpRequest.Builder<>();
        builder.method(HttpRequest.Method.GET);
        builder.url("https://iface.switch.example/fusion/3.0/switch/ext");
        builder.addParam("content", "pingback_ctrl,pingback");
        builder.addParam("platform_id", appContext.getPlatformId());
        builder.addParam("qyid", appContext.getQiyiId());
        builder.addParam("app_k", appContext.getQyAppId());
        builder.addParam("app_v", appContext.getClientVersion());
        builder.addParam("dev_os", Build.VERSION.RELEASE);
        builder.addParam("dev_ua", EncodeUtils.encode(DeviceUtils.getUserAgent()));
        builder.retryOnFail(false);
        builder.responseType(String.class);
        builder.build().sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject content = parseContent(response);
                if (content != null) {
                    if (cloudControlEnabled) {
                        // The response content has two sections: pingback_ctrl holds the
                        // allow-lists and is applied and saved only when cloud control is on,
                        // while pingback holds session-id settings and is always applied.
                        applyConfig(content.optJSONObject("pingback_ctrl"), true);
                    }
                    applySidConfig(content.optJSONObject("pingback"));
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                if (exception != null) {
                    PingbackLog.error("PingbackManager.CloudControlManager", exception);
                } else {
                    PingbackLog.warn("PingbackManager.CloudControlManager", "Failed to request Switch.");
                }
            }
        });
    }

    /**
     * Accepts either a switch-style object with a pingback_ctrl section, whose pingback section is
     * then applied as well, or a bare allow-list object; for example {"act_pbcldctr":"a,b"} has no
     * pingback_ctrl and goes straight to applyConfig.
     */
    static void applyJson(JSONObject json) {
        if (json.has("pingback_ctrl")) {
            if (cloudControlEnabled) applyConfig(json.optJSONObject("pingback_ctrl"), true);
            applySidConfig(json.optJSONObject("pingback"));
        } else {
            if (cloudControlEnabled) applyConfig(json, true);
        }
    }

    @Nullable
    private static JSONObject parseContent(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            // Only the content object is returned; a response without one yields null and nothing
            // is applied.
            return new JSONObject(response).optJSONObject("content");
        } catch (JSONException e) {
            PingbackLog.error("PingbackManager.CloudControlManager", e);
        }
        return null;
    }

    private static void applySidConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        // Missing, zero or negative values are ignored, keeping the current session-id settings.
        int intervalHours = config.optInt("sid_hot_interval", -1);
        if (intervalHours > 0) {
            SessionIdConfig.setHotInterval(intervalHours);
        }
        int counter = config.optInt("sid_total", -1);
        if (counter > 0) {
            SessionIdConfig.setTotal(counter);
        }
    }

    static boolean isAllowed(String featureKey, String featureValue) {
        if (featureKey == null || featureValue == null) return false;
        if (!cloudControlEnabled) return false;
        // The first check starts the file read but does not wait for it, so checks made before it
        // finishes see only rules already in ruleMap.
        if (!cloudControlLoaded && !loading) {
            loadCloudControlAsync();
        }

        CloudControlRule rule = ruleMap.get(featureKey);
        // Matching is exact against the split list: with "a, b" stored, the second value is " b",
        // so isAllowed(key, "b") is false.
        return rule != null && rule.contains(featureValue);
    }

    public static String getStoragePrefer() {
        return storagePrefer;
    }

    private static void applyConfig(JSONObject config, boolean save) {
        if (!cloudControlEnabled) {
            return;
        }
        // Counts as loaded even for a null or empty config, so the lazy file read in isAllowed is
        // skipped afterwards.
        cloudControlLoaded = true;
        // Each listed key with a non-empty value replaces its rule, and keys absent from this
        // config keep any rule set earlier.
        if (config != null && config.length() > 0) {
            for (int i=0; i<cloudControlKeys.length; i++) {
                String key = cloudControlKeys[i];
                Set<String> rule = parseSet(config, key);
                if (rule != null && !rule.isEmpty()) {
                    ruleMap.put(key, new CloudControlRule(key, rule));
                }
            }
            // Both strings are overwritten on every non-empty config and become empty when their
            // key is absent.
            storagePrefer = config.optString("storage_prefer", "");
            useMmkv = config.optString("use_mmkv", "");
            if (save) {
                saveConfig(config.toString());
            }
        } else {
            if (save) {
                // A null or empty remote config empties the saved file but leaves rules already in
                // memory untouched.
                saveConfig("");
            }
        }
    }

    /**
     * Backtrace permission reuses the allow-list mechanism, with the business key as the value
     * checked.
     */
    static boolean isBacktraceAllowed(String bizKey) {
        return isAllowed("backtrace", bizKey);
    }

    @Nullable
    private static File getCloudControlFile() {
        // Returns null when no data directory is available; readers and savers then skip the file.
        File parent = FileUtils.getDataDir(PingbackContextHolder.getAppContext());
        if (parent != null) {
            return new File(parent, "pb_cloud_control");
        }
        return null;
    }

    @Nullable
    private static Set<String> parseSet(@NonNull JSONObject object, String key) {
        String value = object.optString(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // Splits on commas without trimming; "a,,b" yields the set {"a", "", "b"}, and duplicates
        // collapse.
        return new HashSet<>(Arrays.asList(value.split(",")));
    }

    private static void saveConfig(String config) {
        File file = getCloudControlFile();
        if (file != null) {
            FileUtils.writeString(config == null ? "" : config, file);
        }
    }

    private static class CloudControlRule {
        final Set<String> allowedValues;

        CloudControlRule(String configKey, @Nullable Set<String> allows) {
            allowedValues = allows;
        }

        /**
         * Returns false for a null set, so a rule built without values allows nothing.
         */
        boolean contains(String value) {
            return allowedValues != null && allowedValues.contains(value);
        }
    }
}
