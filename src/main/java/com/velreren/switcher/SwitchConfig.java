package com.velreren.switcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Feature switches by name, as the switch service delivers them; a switch never delivered reads "".
 */
public final class SwitchConfig {
    private static final SwitchConfig INSTANCE = new SwitchConfig();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public String getValue(String key) {
        String value = key == null ? null : values.get(key);
        return value == null ? "" : value;
    }
}
